// Plugin: plays the first video of the page full screen.
(function () {
    var v = document.querySelector('video');
    if (v && v.requestFullscreen) { v.requestFullscreen(); }
})();
