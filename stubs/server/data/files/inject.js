// Script the app injects into every page it finishes loading (served by the local API server).
(function () {
    var videos = document.getElementsByTagName('video');
    for (var i = 0; i < videos.length; i++) {
        if (videos[i].src && window.ddcast) { window.ddcast.enableCastBtn(videos[i].src); }
    }
})();
