/*
 * Checks two things VideoWebViewClient does in shouldInterceptRequest. First, it records a video
 * address taken from a player URL's url query parameter, both in the set given to its constructor
 * and in getVideoUrl. Second, with interception enabled and a page loaded through
 * shouldOverrideUrlLoading, it answers a request to the local API server with its own response,
 * carrying a MIME type, an encoding and a body.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the browser's WebViewClient does with a page's requests. */
@RunWith(RobolectricTestRunner.class)
public class VideoWebViewClientTest {

    @Test
    public void videoRequestsAreRecordedWithTheAddressAPlayerCarries() {
        Set<String> found = new HashSet<>();
        VideoWebViewClient client = new VideoWebViewClient(found);
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        client.shouldInterceptRequest(view, "http://video.cast.example/app.js");
        // ".mp4" only inside an image's query isn't taken as video, and neither is the script
        // above, so the set stays empty.
        client.shouldInterceptRequest(view, "http://video.cast.example/cover.jpg?v=1.mp4");
        assertTrue(found.isEmpty());

        // The url parameter is percent-encoded; the expected address is its decoded form, %3A to
        // ":" and %2F to "/".
        client.shouldInterceptRequest(view, "http://video.cast.example/player?url=http%3A%2F%2Fcdn.cast.example%2Fa.mp4&t=1");
        assertEquals("http://cdn.cast.example/a.mp4", client.getVideoUrl());
        assertTrue(found.contains("http://cdn.cast.example/a.mp4"));
    }

    @Test
    public void nativeLoadRefetchesWithTheResponsesOwnType() throws Exception {
        VideoWebViewClient client = new VideoWebViewClient(new HashSet<>());
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        // The base URL is joined straight to "files/inject.js", so the property's value must end
        // with a slash.
        String server = System.getProperty("api.server.url");
        // Before interception is enabled and a page is loaded, the client returns null and leaves
        // the request to the WebView.
        assertNull(client.shouldInterceptRequest(view, server + "files/inject.js"));

        client.setInterceptEnabled(true);
        // A page load through shouldOverrideUrlLoading comes before the intercepted request; the
        // assertions below rely on that order.
        client.shouldOverrideUrlLoading(view, "http://video.cast.example/play.html");
        WebResourceResponse response = client.shouldInterceptRequest(view, server + "files/inject.js");
        assertEquals("application/javascript", response.getMimeType());
        // Upper-cased, so "utf-8" passes as well.
        assertEquals("UTF-8", response.getEncoding().toUpperCase());
        // read() gives -1 at end of stream, so this proves the body isn't empty and its first byte
        // isn't zero.
        assertTrue(response.getData().read() > 0);
    }
}
