// The words that the page shows.
var WORDS = {
    title: "Wi-Fi Keyboard",
    clear: "Clear",
    off: "Connecting...",
    connected: "Connected to the phone",
    error: "Not connected",
    errorMessage: "The phone cannot be reached. Check that it is on the same network "
        + "and that Wi-Fi Keyboard is the phone's input method."
};
