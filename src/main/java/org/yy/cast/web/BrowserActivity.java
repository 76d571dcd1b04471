/*
 * Shows a web page whose URL arrives in the web_url extra. The title bar follows the page title, a
 * progress bar shows loading, and a refresh button reloads. Back, whether the on-screen button or
 * the hardware key, first steps through the page history and only then closes the activity. For
 * full-screen video, the web view is taken out of its parent and the video view is added in its
 * place, with the status bar hidden; hiding the video reverses this.
 */
package org.yy.cast.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.x5.TWebView;

public class BrowserActivity extends BaseActivity {

    private TWebView webView;
    private TextView titleView;
    private ProgressBar progressBar = null;
    private String url;
    private ImageView refreshButton;


    /**
     * The URL is stored under web_url, which is the key onCreate reads.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        autoShowLoading = false;
        webView = findViewById(R.id.web);
        titleView = findViewById(R.id.title);
        webView.getFavicon();
        progressBar = findViewById(R.id.progress_bar);
        url = getIntent().getStringExtra("web_url");
        refreshButton = findViewById(R.id.refresh);

        // Steps back through the web history and finishes only when there is none left, the same
        // rule onKeyDown applies to the hardware key.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    BrowserActivity.this.finish();
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });

        // Must run after url has been read, because setupWebView ends by loading it.
        setupWebView();
    }

    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {

            private View customView;

            private View originalView;

            private CustomViewCallback customViewCallback;

            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Below 100 the bar is shown and updated. At 100 it is hidden, and any new load
                // that starts brings it back.
                if (i < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // A null title clears the text, so the previous page's title is not left on
                // screen.
                if (title != null) {
                    titleView.setText(title);
                } else {
                    titleView.setText("");
                }
            }

            // Swaps the web view for the full-screen video view
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The web view is looked up by id and remembered as originalView so it can be put
                // back later. addView places the video view at the end of the parent's children.
                View contentView = findViewById(R.id.web);
                ViewGroup contentGroup = (ViewGroup) contentView.getParent();
                contentGroup.removeView(contentView);
                contentGroup.addView(view);
                customView = view;
                originalView = contentView;
                customViewCallback = callback;
                setStatusBarVisible(false);
            }

            public void onHideCustomView() {
                // Tells the web view the custom view is gone, then drops the callback so it is not
                // told twice.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // Shows the status bar again and swaps the original web view back into the parent
                // of the video view.
                if (customView != null) {
                    setStatusBarVisible(true);
                    ViewGroup contentGroup = (ViewGroup) customView.getParent();
                    contentGroup.removeView(customView);
                    contentGroup.addView(originalView);
                    customView = null;
                }
            }
        });
        webView.loadUrl(url);
    }

    private void setStatusBarVisible(boolean visible) {
        // setFlags with mask FLAG_FULLSCREEN changes only that bit. A value of 0 clears it, and
        // FLAG_FULLSCREEN sets it.
        int i = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(i, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key when the web view can go back. Otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
