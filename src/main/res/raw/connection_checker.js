// Asks the phone whether it can be reached; its answer also sets its number back to 0. A check is
// skipped while a text is in flight, so that it cannot reset the number under that text.
function checkConnection() {
    if (requestBusy) {
        return;
    }
    requestBusy = true;
    $.ajax({
        url: getImeServerUrl(CONNECTION_CHECK_PATH),
        cache: false,
        timeout: CONNECTION_CHECK_INTERVAL,
        success: function() {
            resetAttachedNumber();
            changeState(STATE_CONNECTED);
        },
        error: function() { changeState(STATE_ERROR); },
        complete: requestDone
    });
}
