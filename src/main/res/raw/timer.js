// Checks the connection and moves the animation on, each at its own interval.
function startTimers() {
    setInterval(checkConnection, CONNECTION_CHECK_INTERVAL);
    setInterval(animate, ANIMATION_INTERVAL);
}
