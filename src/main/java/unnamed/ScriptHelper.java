package unnamed;

/**
 * Scripts the browser puts into pages. The inject script reports the page's video sources and
 * its shortcut icon to the "ddcast" bridge; the cast page is served for links marked
 * tDivType=tcast and casts the video named in their "url" parameter.
 */
public class ScriptHelper {
    public static ScriptHelper instance;

    public static synchronized ScriptHelper getInstance() {
        if (instance == null) {
            instance = new ScriptHelper();
        }
        return instance;
    }

    public String getInjectScript() {
        return "(function() {\n" +
                "    if (!window.ddcast) return;\n" +
                "    var icon = document.querySelector(\"link[rel~='icon']\");\n" +
                "    if (icon && icon.href) window.ddcast.receiveShortcutIconUrl(icon.href);\n" +
                "    var videos = document.querySelectorAll('video');\n" +
                "    for (var i = 0; i < videos.length; i++) {\n" +
                "        var v = videos[i];\n" +
                "        var src = v.currentSrc || v.src;\n" +
                "        if (!src) { var s = v.querySelector('source'); if (s) src = s.src; }\n" +
                "        if (!src) continue;\n" +
                "        if (src.indexOf('blob:') == 0) { window.ddcast.reportBlob(); continue; }\n" +
                "        window.ddcast.enableCastBtn(src);\n" +
                "        return;\n" +
                "    }\n" +
                "})();";
    }

    public String getCastPage() {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><script>\n" +
                "var m = /[?&]url=([^&]*)/.exec(location.search);\n" +
                "if (m && window.ddcast) window.ddcast.vCast(decodeURIComponent(m[1]));\n" +
                "</script></body></html>";
    }
}
