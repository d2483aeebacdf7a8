// The clear button empties the text box and the phone's field.
function clearTextBox() {
    $("#text_box").val("").focus();
    sendText("");
}

function initClearButton() {
    $("#clear_button").text(WORDS.clear).click(clearTextBox);
}
