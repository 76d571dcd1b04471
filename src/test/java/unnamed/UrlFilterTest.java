/*
 * Exercises the ad-block filter held in GUApp.cacheManager. rulesLoaded waits until the filter's
 * database has a rule for ads.cast.example. The tests then check three things. VideoWebViewClient
 * answers a matching request with an empty response until the page's host is passed to clearEntry.
 * A pattern decides on the whole URL, not just the host. clearAll drops hosts that clearEntry
 * recorded.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.yy.cast.GUApp;

/** Ad blocking: the rules the app downloads at start (files of the local API server) and the white list. */
@RunWith(RobolectricTestRunner.class)
public class UrlFilterTest {

    private UrlFilter rulesLoaded() {
        UrlFilter filter = GUApp.cacheManager;
        // The rules arrive asynchronously, so this polls findBlock, idling the main looper, and
        // fails after 20 s with the TV log attached.
        TvRig.waitFor("the block rules", () -> filter.dbHelper.findBlock("ads.cast.example") != null);
        return filter;
    }

    @Test
    public void blockRuleEmptiesTheRequestUnlessTheHostIsWhiteListed() {
        UrlFilter filter = rulesLoaded();
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        VideoWebViewClient client = new VideoWebViewClient(new HashSet<>());
        client.setAdBlockEnabled(true);
        client.setHost("news.cast.example");

        // A non-null response with null data is the empty answer; a null response would let the
        // WebView load the request.
        WebResourceResponse blocked = client.shouldInterceptRequest(view, "http://ads.cast.example/banner.js");
        assertNotNull(blocked);
        assertNull(blocked.getData());

        // After clearEntry with the page's host, the same request gives null, so it goes through.
        filter.clearEntry("news.cast.example");
        assertNull(client.shouldInterceptRequest(view, "http://ads.cast.example/banner.js"));
    }

    @Test
    public void patternsOfAKeyMatchTheWholeUrl() {
        UrlFilter filter = rulesLoaded();
        assertTrue(filter.shouldBlock("http://tracker.cast.example/pixel.gif?u=1", "news.cast.example"));
        // Same host for both URLs; only the path and query differ, so the match rests on more than
        // the host.
        assertFalse(filter.shouldBlock("http://tracker.cast.example/page.html", "news.cast.example"));
    }

    @Test
    public void clearingTheWhiteListAlsoForgetsCachedHosts() {
        // This test doesn't wait for the rules, since it only looks at the host list.
        UrlFilter filter = GUApp.cacheManager;
        filter.clearEntry("news.cast.example");
        assertTrue(filter.hasResult("news.cast.example"));
        filter.clearAll();
        assertFalse(filter.hasResult("news.cast.example"));
    }
}
