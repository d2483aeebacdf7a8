// Sends the whole text; the phone replaces the text of its focused field with it. While a request
// is in flight, only the newest text waits and goes when it ends.
function sendText(text) {
    if (requestBusy) {
        pendingText = text;
        return;
    }
    requestBusy = true;
    $.ajax({
        type: "POST",
        url: getImeServerUrl(SEND_PATH),
        data: ATTACHED_NUMBER_KEY + nextAttachedNumber() + " " + encodeURIComponent(text),
        contentType: "text/plain; charset=UTF-8",
        timeout: CONNECTION_CHECK_INTERVAL,
        error: function() { changeState(STATE_ERROR); },
        complete: requestDone
    });
}

function requestDone() {
    requestBusy = false;
    if (pendingText !== null) {
        var text = pendingText;
        pendingText = null;
        sendText(text);
    }
}
