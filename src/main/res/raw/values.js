// The page's state: the number the next text goes with, the state of the connection, and the
// request in flight (one at a time, so the phone takes the texts in order).
var attachedNumber = 1;
var connectionState = STATE_OFF;
var requestBusy = false;
var pendingText = null;
