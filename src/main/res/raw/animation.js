// Cycles the state image through the frames of the current state. The frames are loaded at the
// start, so that the error frames show while the phone cannot be reached.
var animationFrame = 0;
var loadedImages = [];

function loadAnimationImages() {
    $.each(CONNECTING_IMAGES.concat(CONNECTING_ERROR_IMAGES), function(i, name) {
        var image = new Image();
        image.src = name;
        loadedImages.push(image);
    });
}

function animate() {
    var images = [CONNECTING_OFF_IMAGE];
    if (connectionState == STATE_CONNECTED) {
        images = CONNECTING_IMAGES;
    } else if (connectionState == STATE_ERROR) {
        images = CONNECTING_ERROR_IMAGES;
    }
    animationFrame = (animationFrame + 1) % images.length;
    $("#state_image").attr("src", images[animationFrame]);
}
