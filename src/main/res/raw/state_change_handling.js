// Shows the state of the connection: off before the first answer, connected, or failing.
function changeState(state) {
    connectionState = state;
    if (state == STATE_CONNECTED) {
        $("#state_text").text(WORDS.connected);
        hideErrorDialog();
    } else if (state == STATE_ERROR) {
        $("#state_text").text(WORDS.error);
        showErrorDialog();
    } else {
        $("#state_text").text(WORDS.off);
    }
}
