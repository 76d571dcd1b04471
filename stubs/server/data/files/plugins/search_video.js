// Search script: turns a keyword into the video site's search page.
(function (wd) { return 'http://video.cast.example/search?q=' + encodeURIComponent(wd); })
