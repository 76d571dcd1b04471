/*
 * Screen that runs a keyword search by loading a bundled HTML page from the app assets in a
 * WebView, with the keyword passed as an encoded wd query parameter. A keyword can come from the
 * Intent, the search button, the keyboard's search action or onNewIntent. Each of these paths sets
 * keyword and calls loadSearchPage, which attaches the JsBridge before loading. Main-frame
 * navigation to anything other than a local asset page is handed to WebActivity. The bridge,
 * exposed to the page as "ddcast", lets the page open the script settings screen or an http or
 * https URL. onDestroy releases the bridge and destroys the WebView.
 */
package org.yy.cast.search.all;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.web.WebActivity;
import org.yy.cast.web.search.SearchJsSettingActivity;

import unnamed.CastJsInterface;
import unnamed.LogUtil;

/**
 * 全网搜索页面，通过 WebView 加载本地搜索页
 */
public class AllSearchActivity extends BaseActivity {

    public WebView webView;
    public String keyword;
    public CastJsInterface jsBridge;
    public EditText searchInput;
    public TextView searchButton;
    public View clearButton;

    /**
     * 携带关键词打开搜索页
     */
    public static void startActivity(Context context, String keyword) {
        Intent starter = new Intent(context, AllSearchActivity.class);
        starter.putExtra("keyword", keyword);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_all);
        LogUtil.e("onCreate");

        clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this::onClearClick);

        webView = findViewById(R.id.webView);
        // 注入回调
        jsBridge = new JsBridge(this);
        // Registered before the first load, so the page can reach the bridge under the name
        // "ddcast".
        webView.addJavascriptInterface(jsBridge, "ddcast");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets subframe navigation and local asset pages load in this
                // WebView. Main-frame navigation elsewhere opens WebActivity, and returning true
                // cancels it here.
                if (!request.isForMainFrame() || isLocalPage(request.getUrl())) {
                    return false;
                }
                // 外部页面交给网页页面打开
                WebActivity.startActivity(AllSearchActivity.this, request.getUrl().toString());
                return true;
            }
        });

        searchButton = findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kw = searchInput.getText().toString();
                // With empty input the button acts as cancel, matching the label set in
                // afterTextChanged: it hides the keyboard and closes the screen.
                if (TextUtils.isEmpty(kw)) {
                    hideKeyboard();
                    finish();
                } else {
                    keyword = kw;
                    loadSearchPage();
                }
            }
        });

        searchInput = findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the button label and the clear button in step with the text. For example,
                // onClearClick empties the input, which switches the label to cancel and hides the
                // clear button.
                if (TextUtils.isEmpty(s.toString())) {
                    searchButton.setText(R.string.cancel);
                    clearButton.setVisibility(View.GONE);
                } else {
                    searchButton.setText(R.string.search);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String kw = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(kw)) {
                        keyword = kw;
                        loadSearchPage();
                    }
                }
                // Returning false leaves the keyboard's default handling in place; a search action
                // on empty input does nothing.
                return false;
            }
        });

        keyword = getIntent().getStringExtra("keyword");
        // setText fires afterTextChanged, so searchButton and clearButton must already be assigned
        // above, and they then match the initial keyword.
        searchInput.setText(keyword);

        loadSearchPage();
    }

    private void onClearClick(View view) {
        searchInput.setText("");
    }

    /**
     * Accepts only file URIs whose path has no ".." segment and, after leading slashes are
     * collapsed to one, starts with /android_asset/. For example, loadSearchPage's URL has the
     * path "//android_asset/search/index.html", which becomes "/android_asset/search/index.html"
     * and passes.
     */
    private static boolean isLocalPage(Uri uri) {
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String path = uri.getPath();
        if (path == null || uri.getPathSegments().contains("..")) {
            return false;
        }
        return path.replaceFirst("^/+", "/").startsWith("/android_asset/");
    }

    public final void loadSearchPage() {
        // Every load path goes through here, so the bridge is attached again before each search.
        jsBridge.attach(webView);

        // The keyword is encoded into the query, so characters such as & or # stay part of it.
        webView.loadUrl(String.format("file:////android_asset/search/index.html?wd=%s", Uri.encode(keyword)));
    }

    /**
     * Used only by the cancel path, just before finish.
     */
    public final void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle so the WebView pauses and resumes together with the screen.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bridge is released before the WebView it was added to is destroyed.
        jsBridge.release();

        webView.destroy();
        LogUtil.e("onDestroy");
    }

    @Override
    public void finish() {
        ((ViewGroup) (getWindow().getDecorView())).removeAllViews();
        super.finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a non-empty keyword replaces the current search; a missing or empty extra leaves
        // the loaded page as it is.
        String kw = intent.getStringExtra("keyword");
        LogUtil.e("onNewIntent");
        if (!TextUtils.isEmpty(kw)) {
            keyword = kw;
            searchInput.setText(kw);
            loadSearchPage();
        }
    }

    public class JsBridge extends CastJsInterface {

        public JsBridge(Context context) {
            super(context);
        }

        /**
         * 打开搜索脚本设置页面
         */
        @JavascriptInterface
        public void jsSetting() {
            Intent intent = new Intent(AllSearchActivity.this, SearchJsSettingActivity.class);
            AllSearchActivity.this.startActivity(intent);
        }

        /**
         * Any frame of the page may call this, so only an http or https URL opens in WebActivity.
         */
        @JavascriptInterface
        public void openUrl(String url) {
            if (URLUtil.isNetworkUrl(url)) {
                WebActivity.startActivity(AllSearchActivity.this, url);
            }
        }
    }
}
