/*
 * Finds video addresses by watching the requests a page makes. parse drops any earlier WebView and
 * loads the page in a new one with JavaScript on. Each intercepted request whose url looks like a
 * video goes to onVideoUrl. When loading finishes, onParsed gets a Video with the page title and
 * the requested url, followed by onDone. release stops and destroys the current WebView.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.yy.cast.player.bean.Video;

/**
 * Loads a web page in a hidden WebView and reports each video url (.m3u8/.mp4) the page
 * requests, then the page's title once it has loaded. Callbacks come on the main thread.
 */
public class VideoParser {
    public interface Callback {
        void onVideoUrl(String url);

        void onDone();

        void onParsed(Video result);
    }

    public Context context;
    public Callback callback;
    public WebView webView;
    public Handler handler = new Handler(Looper.getMainLooper());

    public VideoParser(Context context, Callback callback) {
        // The application context is kept, so the parser does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void parse(final String webUrl) {
        // Only one WebView exists at a time. A new parse cancels the previous page's load.
        release();
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // This callback runs on a WebView worker thread, hence the post to the main
                // handler below.
                final String url = request.getUrl().toString();
                // This is a plain substring test anywhere in the url, query included. The same url
                // is reported again each time the page requests it.
                if (url.contains(".m3u8") || url.contains(".mp4")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onVideoUrl(url);
                        }
                    });
                }
                // Returning null lets the WebView load the resource normally.
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Video video = new Video();
                video.title = view.getTitle();
                video.webTitle = view.getTitle();
                // This is the url passed to parse, not the address reached after any redirects.
                video.webUrl = webUrl;
                callback.onParsed(video);
                callback.onDone();
            }
        });
        webView.loadUrl(webUrl);
    }

    public void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
