// Requests go to the phone's server: the host that served this page.
function getImeServerUrl(path) {
    return "http://" + location.host + path;
}
