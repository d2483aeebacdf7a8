// Constants of the page: what the requests say, how often things happen, the images' names.
var ATTACHED_NUMBER_KEY = "ATTACHED_NUMBER=";
var SEND_PATH = "/";
var CONNECTION_CHECK_PATH = "/ConnectionCheck";
var CONNECTION_CHECK_INTERVAL = 3000;
var ANIMATION_INTERVAL = 300;
var STATE_OFF = 0;
var STATE_CONNECTED = 1;
var STATE_ERROR = 2;
var CONNECTING_IMAGES = ["connecting0.png", "connecting1.png", "connecting2.png",
    "connecting3.png", "connecting4.png", "connecting5.png"];
var CONNECTING_ERROR_IMAGES = ["connecting_error1.png", "connecting_error2.png",
    "connecting_error3.png", "connecting_error4.png", "connecting_error5.png"];
var CONNECTING_OFF_IMAGE = "connecting_off.png";
