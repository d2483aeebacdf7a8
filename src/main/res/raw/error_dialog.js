// The message shown while the phone cannot be reached.
function showErrorDialog() {
    $("#error_dialog").text(WORDS.errorMessage).show();
}

function hideErrorDialog() {
    $("#error_dialog").hide();
}
