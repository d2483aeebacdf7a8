// Joins the parts once the page has loaded.
$(function() {
    document.title = WORDS.title;
    $("#title").text(WORDS.title);
    changeState(STATE_OFF);
    initClearButton();
    initTextBox();
    loadAnimationImages();
    checkConnection();
    startTimers();
});
