/*
 * WebViewClient that screens each resource request a page makes. Ad URLs get an empty response,
 * URLs carrying the tcast marker get a page supplied by ScriptHelper, and all other URLs are
 * checked for .m3u8 or .mp4 links. Matching links go into the caller's shared set and are passed
 * to onVideoUrlFound. Navigating to an http link sets refererUrl and host, which later drive ad
 * matching and the Referer header on refetched resources. Each page start clears the shared set,
 * and each finished page gets the ScriptHelper script injected.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Set;
import java.util.regex.Pattern;

import org.yy.cast.GUApp;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoWebViewClient extends WebViewClient {

    public static final Pattern imagePattern = Pattern.compile(".*?(gif|jpeg|png|jpg|bmp).*");
    /**
     * Owned by the caller, which sees each recorded video URL; the set is emptied at every page
     * start.
     */
    public Set<String> interceptedUrls;
    public String videoUrl;
    public String host;
    public ScriptHelper scriptHelper;
    public AdFilter adFilter;

    /**
     * Both flags start false, so ad blocking and refetching stay off until their setters are
     * called.
     */
    public boolean adBlockEnabled;
    public boolean interceptEnabled;
    /**
     * Last http URL navigated to, sent as the Referer header; the page URL itself is never
     * refetched.
     */
    public String refererUrl;

    public VideoWebViewClient(Set<String> interceptedUrls) {
        this.interceptedUrls = interceptedUrls;
        scriptHelper = ScriptHelper.getInstance();
        adFilter = GUApp.cacheManager;
    }

    public String getHost() {
        return host;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Blocks only when ad blocking is on and the cache manager has no result for the current host;
     * adFilter is that same cacheManager object.
     */
    public final boolean isAdUrl(String url) {
        if (adBlockEnabled && !GUApp.cacheManager.hasResult(getHost())) {
            boolean matched = adFilter.shouldBlock(url, getHost());
            if (matched) {
                LogUtil.d("matchAd url=" + url);
            }
            return matched;
        }
        return false;
    }

    // Re-fetches the resource itself so that the page URL is sent as Referer.
    public final WebResourceResponse fetchWithReferer(String url) {
        // A null return tells shouldInterceptRequest to let the WebView load the URL itself. That
        // happens when interception is off, the URL is null, equals the page URL or is not
        // http(s), or the request throws IOException.
        if (interceptEnabled) {
            if (url != null && !url.equals(refererUrl) && url.startsWith("http")) {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request.Builder requestBuilder = new Request.Builder().url(url);
                    // Before any navigation, refererUrl is null and an empty Referer is sent.
                    String referer = refererUrl == null ? "" : refererUrl;
                    Response response = client.newCall(requestBuilder.header("Referer", referer).build()).execute();
                    // MIME type and charset come from the response's Content-Type; the charset
                    // defaults to "utf-8".
                    MediaType type = response.body().contentType();
                    // For example, "text/html; charset=gbk" gives mimeType "text/html" and charset
                    // "gbk"; with no Content-Type the MIME type is null.
                    String mimeType = type == null ? null : type.type() + "/" + type.subtype();
                    String charset = type == null || type.charset() == null ? "utf-8" : type.charset().name();
                    // The body stream goes to the WebView to read; this method does not close the
                    // response.
                    WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, charset, response.body().byteStream());
                    return webResourceResponse;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        return null;
    }

    public void onVideoUrlFound(String url) {

    }

    public void recordVideoUrl(String url) {
        if (url.endsWith(".js") || url.endsWith(".css")) {
            return;
        }
        if (imagePattern.matcher(url).matches()) {
            return;
        }
        if (!url.contains(".m3u8") && !url.contains(".mp4")) {
            return;
        }
        LogUtil.d("findSubVideoUrl------- " + url);
        String subVideoUrl = VideoUrlUtil.findSubVideoUrl(url);
        // A non-empty inner URL from VideoUrlUtil replaces the original and is what gets stored
        // and reported.
        if (!TextUtils.isEmpty(subVideoUrl)) {
            url = subVideoUrl;
        }
        LogUtil.d("after findSubVideoUrl-------- " + url);
        videoUrl = url;
        interceptedUrls.add(videoUrl);
        LogUtil.i("interceptVideoUrl = " + videoUrl);
        onVideoUrlFound(videoUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops loading any page whose certificate fails.
        handler.cancel();
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setAdBlockEnabled(boolean enabled) {
        adBlockEnabled = enabled;
    }

    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every finished page; the second script logs the page's window.MediaSource
        // through window.ddcast.log.
        view.loadUrl("javascript:" + scriptHelper.getInjectScript());
        view.loadUrl("javascript:(function() {\n    window.ddcast.log(\"onPageFinished MediaSource:\"+ window.MediaSource);\n})();");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Clearing here keeps the set to URLs from the current page only.
        interceptedUrls.clear();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LogUtil.d("shouldInterceptRequest " + url);

        if (isAdUrl(url)) {
            LogUtil.d("found ad");
            // An empty response replaces the ad, which is neither recorded nor refetched.
            return new WebResourceResponse(null, null, null);
        } else if (url.matches(".*tDivType=tcast.*")) {
            // Serve the locally provided page instead of the requested one.
            String script = scriptHelper.getCastPage();
            ByteArrayInputStream htmlStream = new ByteArrayInputStream(script.getBytes());
            return new WebResourceResponse("text/html", "utf-8", htmlStream);
        }

        // Recording runs even with interception off, so video detection does not depend on
        // interceptEnabled.
        recordVideoUrl(url);
        WebResourceResponse response = fetchWithReferer(url);
        return response == null ? super.shouldInterceptRequest(view, url) : response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.v("shouldOverrideUrlLoading " + url + ",curent host=" + getHost());
        super.shouldOverrideUrlLoading(view, url);
        // http and https links load in the WebView (false), after becoming the referer and the
        // host that isAdUrl checks.
        if (url.startsWith("http")) {
            refererUrl = url;
            setHost(Uri.parse(url).getHost());
            return false;
        } else if (url.startsWith("tbopen")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return true;
        }
    }

}
