// The text box: its text is sent on each change.
function getTextBoxText() {
    return $("#text_box").val();
}

function initTextBox() {
    $("#text_box").bind("input", function() { sendText(getTextBoxText()); }).focus();
}
