// Each text goes with a number one above the last; the phone drops a text with an older number.
function nextAttachedNumber() {
    return attachedNumber++;
}

// A connection check sets the phone's number back to 0, so the page starts again at 1.
function resetAttachedNumber() {
    attachedNumber = 1;
}
