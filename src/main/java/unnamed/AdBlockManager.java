/*
 * Keeps the ad selectors in a list guarded by the object's lock, and keeps the selecting flag,
 * which shouldBlock reads, outside that lock. startSelection clears the list, raises the flag and
 * injects a page script that installs a capturing click listener. exitSelection removes that
 * listener, and undo pops both the last selector and the page's last hidden element. addSelector
 * keeps selectors in arrival order without duplicates, and getSelectors hands out a copy.
 */
package unnamed;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Marking ads by hand. While selecting, a tap on the page hides the tapped element instead of
 * following it and the page reports the element's CSS selector through ddcast.markAd.
 */
public class AdBlockManager {
    public WebView webView;
    public boolean selecting;
    public List<String> selectors = new ArrayList<>();

    public AdBlockManager(WebView webView) {
        this.webView = webView;
    }

    public synchronized void addSelector(String selector) {
        if (!selectors.contains(selector)) {
            selectors.add(selector);
        }
    }

    public synchronized Set<String> getSelectors() {
        // A new ordered copy lets callers iterate without holding the lock while markAd adds
        // entries.
        return new LinkedHashSet<>(selectors);
    }

    /**
     * Navigation started by a tap is cancelled while elements are being selected.
     */
    public boolean shouldBlock(String url) {
        // The url is not looked at: while selecting, every navigation is cancelled.
        return selecting;
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void startSelection() {
        synchronized (this) {
            selectors.clear();
        }
        selecting = true;
        // The __ddMark guard keeps a second run from adding another listener. path climbs to the
        // nearest ancestor with an id, or up to body, and at each step adds tag:nth-child(n),
        // where n counts all preceding element siblings. For example, a div that is the third
        // child of #main gives "#main > div:nth-child(3)". A chain without an id gets "body > " in
        // front. The listener runs in the capture phase and prevents the default, so page handlers
        // and links never see the tap.
        webView.loadUrl("javascript:(function() {\n" +
                "    if (window.__ddMark) return;\n" +
                "    var path = function(e) {\n" +
                "        var parts = [];\n" +
                "        while (e && e.nodeType == 1 && e != document.body) {\n" +
                "            if (e.id) { parts.unshift('#' + e.id); break; }\n" +
                "            var i = 1, s = e;\n" +
                "            while ((s = s.previousElementSibling)) i++;\n" +
                "            parts.unshift(e.tagName.toLowerCase() + ':nth-child(' + i + ')');\n" +
                "            e = e.parentElement;\n" +
                "        }\n" +
                "        return (parts.length && parts[0].charAt(0) == '#' ? '' : 'body > ') + parts.join(' > ');\n" +
                "    };\n" +
                "    window.__ddHidden = [];\n" +
                "    window.__ddMark = function(ev) {\n" +
                "        ev.preventDefault(); ev.stopPropagation();\n" +
                "        var t = ev.target;\n" +
                "        window.__ddHidden.push([t, t.style.display]);\n" +
                "        t.style.display = 'none';\n" +
                "        window.ddcast.markAd(path(t));\n" +
                "    };\n" +
                "    document.addEventListener('click', window.__ddMark, true);\n" +
                "})();");
    }

    public void exitSelection() {
        selecting = false;
        // __ddHidden is kept, so hidden elements stay hidden and undo still works after leaving
        // selection; nulling __ddMark lets a later start install the listener again.
        webView.loadUrl("javascript:(function() {\n" +
                "    if (!window.__ddMark) return;\n" +
                "    document.removeEventListener('click', window.__ddMark, true);\n" +
                "    window.__ddMark = null;\n" +
                "})();");
    }

    /**
     * Shows the element hidden last again and forgets its selector.
     */
    public void undo() {
        synchronized (this) {
            if (!selectors.isEmpty()) {
                // The Java list and the page's hidden stack are popped separately, each only if
                // non-empty.
                selectors.remove(selectors.size() - 1);
            }
        }
        webView.loadUrl("javascript:(function() {\n" +
                "    var h = window.__ddHidden && window.__ddHidden.pop();\n" +
                "    if (h) h[0].style.display = h[1];\n" +
                "})();");
    }
}
