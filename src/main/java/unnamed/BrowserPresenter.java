/*
 * Runs a browser screen that finds video addresses in web pages and casts them, or the page
 * itself, to a connected device. init sets up a JavaScript bridge named ddcast, a chrome client
 * and a web-view client, then loads the start URL. The clients' progress and page callbacks inject
 * ad-removal, MediaSource-disabling, auto-plugin and text-link scripts, and reset cast state for
 * each new page. Cast state lives in castUrl, autoPlayed and the web-view client's video URL:
 * updateCastState(false) clears all three, and updateCastState(true) can start an automatic cast.
 * A cast with no connected device opens the device list and resumes in onActivityResult. init must
 * run before the other methods because they use the web view and clients it sets, and destroy
 * undoes its EventBus registration and releases the bridge.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.fav.FavManager;
import org.yy.cast.fav.bean.Fav;
import org.yy.cast.main.MainActivity;
import org.yy.cast.main.me.MeFragment;
import org.yy.cast.plugin.api.bean.Plugin;
import org.yy.cast.rc.RCActivity;
import org.yy.cast.search.SearchActivity;
import org.yy.cast.settings.SettingActivity;
import org.yy.cast.web.ResourceActivity;
import org.yy.cast.web.rule.RuleSettingActivity;

public class BrowserPresenter implements BrowserContract {
    public BrowserView view;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * presenter. JavaScript-interface methods run on a WebView background thread and post their UI
     * work here. Message 1 is the delayed watch report that enableCastBtn schedules.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 网页在找到视频后超过5分钟还没退出
                    EventTracker.getInstance().reportVideoWatch(webView.getTitle(), webView.getUrl());
                    break;
            }
        }
    };
    public WebView webView;
    /**
     * Set once the five-minute watch report has been queued for the current page, so later
     * enableCastBtn calls don't queue another; onPageStarted clears it.
     */
    public boolean castScheduled;
    public AdBlockManager adManager;
    public String startUrl;
    public boolean adEnabled;
    /**
     * Video URL reported by page script. cast prefers it over the web-view client's own video URL,
     * and updateCastState(false) sets it back to null.
     */
    public String castUrl;
    /**
     * Synchronized set handed to the VideoWebViewClient in init; enableCastBtn adds to it and
     * getInterceptedUrls copies it for the resource list.
     */
    public Set<String> interceptedUrls = Collections.synchronizedSet(new HashSet<>());
    public CastJsInterface jsBridge;
    public BrowserChromeClient chromeClient;
    public VideoWebViewClient browserClient;
    public HistoryDao historyRecorder;
    /**
     * Filled by loadPlugins: plugins with trigger 1 go to autoPlugins and are injected on page
     * load, and the rest go to bottomPlugins for the menu. Both are null when no plugins exist.
     */
    public List<Plugin> bottomPlugins;
    public List<Plugin> autoPlugins;
    /**
     * Limits automatic play to one cast per enable cycle; updateCastState(false) resets it so the
     * next video found can auto-play again.
     */
    public boolean autoPlayed = false;

    public BrowserPresenter(BrowserView view, String url) {
        this.view = view;
        this.startUrl = url;
    }

    @Override
    public void init() {
        // Runs first so the plugin button and autoPlugins are set before the page load below can
        // call injectAutoJs.
        loadPlugins();
        historyRecorder = new HistoryDao();
        // Initial value only; handleAdSwith updates it when the rule switch changes.
        adEnabled = RuleSettingActivity.isAdRuleEnabled();
        webView = view.getWebView();
        adManager = new AdBlockManager(webView);
        // A stored custom user agent replaces the WebView default only when it is non-empty.
        String ua = PrefsUtil.getString("self_user_agent");
        if (!TextUtils.isEmpty(ua)) {
            webView.getSettings().setUserAgentString(ua);
        }
        // Methods annotated for JavaScript are called on a WebView background thread, so each one
        // that touches the view or cast state posts that work to the handler.
        jsBridge = new CastJsInterface(view.getContext()) {
            @Override
            @JavascriptInterface
            public void vCast(String url) {
                handler.post(() -> castVideo(url));
            }

            @JavascriptInterface
            @Override
            public void nativePlay(String url) {
                super.nativePlay(url);
                EventTracker.getInstance().reportNativePlay(webView.getUrl(), webView.getTitle(), url);
            }

            private void castVideo(String url) {
                LogUtil.i("vCast " + url);
                // An empty URL leaves the previous castUrl in place, so cast falls back to it or
                // to the web-view client's video URL.
                if (!TextUtils.isEmpty(url)) {
                    castUrl = url;
                }
                cast();
            }

            // resetCastButton and hideCastButton both call updateCastState(false), which also
            // clears castUrl and the client's video URL; showCastButton may start an automatic
            // cast.
            private void resetCastButton() {
                updateCastState(false);
            }

            private void showCastButton() {
                updateCastState(true);
            }

            private void hideCastButton() {
                updateCastState(false);
            }

            @Override
            @JavascriptInterface
            public void markAd(String url) {
                // Empty selectors are ignored, so nothing blank reaches the ad manager or the
                // report.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                adManager.addSelector(url);
                EventTracker.getInstance().reportAdMark(browserClient.getHost(), url);
            }

            @Override
            @JavascriptInterface
            public void enableCastBtn(String url) {
                LogUtil.i("enableCastBtn:" + url);
                handler.post(() -> {
                    // Example: with castUrl "a.m3u8", a report of "b.m3u8" adds "b.m3u8" to
                    // interceptedUrls and resets state, then castUrl becomes "b.m3u8". Reporting
                    // "a.m3u8" again skips the reset and only re-shows the button.
                    if (!TextUtils.isEmpty(castUrl) && !castUrl.equals(url)) {
                        interceptedUrls.add(url);
                        resetCastButton();
                    }
                    // Set on the main thread after the reset above, which clears castUrl.
                    castUrl = url;
                    LogUtil.e("videoUrl = " + castUrl);
                    showCastButton();
                });
                // Runs on the bridge thread right away, not inside the posted block, so the report
                // is queued at most once per page until onPageStarted clears the flag.
                if (castScheduled) {
                    return;
                }
                castScheduled = true;
                // 5 * 60 * 1000 = 300000 ms; doUpdateVisitedHistory and onPause remove the message
                // before it fires.
                handler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
            }

            @Override
            @JavascriptInterface
            public void disableCastBtn() {
                LogUtil.i("disableCastBtn");
                handler.post(this::hideCastButton);
            }

            @Override
            @JavascriptInterface
            public void reportBlob() {
                LogUtil.i("reportBlob");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventTracker.getInstance().reportBlobReport(webView.getUrl(), browserClient.getHost());
                    }
                });
            }
        };
        // Page scripts reach the bridge as window.ddcast, and the MediaSource script relies on
        // this name for its log call.
        webView.addJavascriptInterface(jsBridge, "ddcast");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                LogUtil.i("onDownloadStart s1=" + s1 + ",s2=" + s2 + ",s3=" + s3);
                // Without storage permission the request uses code 1, which
                // onRequestPermissionsResult answers, and this download is not started.
                if (PermissionChecker.checkSelfPermission(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(view.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    return;
                }
                view.startDownload(url, s2, s3);
            }
        });
        chromeClient = new BrowserChromeClient(view.getActivity(), view.getStatusBarHelper()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Fires only when progress is reported as exactly 70. onPageFinished repeats the
                // same injections, so a load whose progress skips 70 still gets them.
                if (newProgress == 70) {
                    applyBlockRules();
                    injectAutoJs();
                    enableTextLink();
                } else if (newProgress >= 100) {
                    applyBlockRules();
                }
                // Every multiple of ten, 0 and 100 included, re-runs the MediaSource override
                // during the load.
                if (newProgress % 10 == 0) {
                    disableMediaSource();
                }
                BrowserPresenter.this.view.setLoadProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                BrowserPresenter.this.view.setContentTitle(title);
            }
        };
        webView.setWebChromeClient(chromeClient);
        browserClient = new VideoWebViewClient(interceptedUrls) {
            private void enableCast() {
                updateCastState(true);
            }

            @Override
            public void onVideoUrlFound(String url) {
                // Posted so that updateCastState, which touches the view, runs on the handler's
                // thread.
                handler.post(this::enableCast);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
                super.doUpdateVisitedHistory(webView, s, b);
                view.setBackEnabled(BrowserPresenter.this.webView.canGoBack());
                view.setForwardEnabled(BrowserPresenter.this.webView.canGoForward());
                cancelCastTimeout();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                applyBlockRules();
                injectAutoJs();
                view.setLoading(false);
                enableTextLink();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                disableMediaSource();
                jsBridge.attach(view);
                updateCastState(false);
                jsBridge.reset();
                castScheduled = false;
                BrowserPresenter.this.view.setLoading(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (adManager.shouldBlock(url)) {
                    return true;
                }
                boolean b = super.shouldOverrideUrlLoading(view, url);
                if (!b) {
                    BrowserPresenter.this.view.setContentTitle(url);
                }
                return b;
            }
        };
        browserClient.setAdBlockEnabled(adEnabled);
        browserClient.setInterceptEnabled(SettingActivity.isWebNativeLoadEnabled(view.getContext()));
        webView.setWebViewClient(browserClient);
        // The start URL's host keys the cached ad rules read by applyBlockRules and startMarkAd.
        browserClient.setHost(Uri.parse(startUrl).getHost());
        webView.loadUrl(startUrl);
        // Cast starts disabled, with no URL, until a video is found.
        updateCastState(false);
        // Registers the Subscribe methods below; destroy unregisters them.
        EventBus.getDefault().register(this);
    }

    /**
     * Removes the pending watch report, if any. castScheduled stays true, so the report is not
     * queued again until the next page starts.
     */
    public final void cancelCastTimeout() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    /**
     * Skipped when ad rules are off or cacheManager.hasResult is true for the host; otherwise each
     * cached selector removes the first element it matches. It runs at progress 70, at 100 and on
     * page finish, so one load can apply the rules up to three times.
     */
    public final void applyBlockRules() {
        if (!adEnabled || GUApp.cacheManager.hasResult(browserClient.getHost())) {
            return;
        }
        List<String> rules = GUApp.cacheManager.getUrlsForHost(browserClient.getHost());
        if (rules != null && !rules.isEmpty()) {
            for (String rule : rules) {
                LogUtil.d("load rule " + rule);
                // Escape the selector so it stays inside the JS string literal
                String selector = rule.replace("\\", "\\\\").replace("\"", "\\\"");
                webView.loadUrl("javascript:!function(){document.querySelector(\"" + selector + "\").remove();}();");
            }
        }
    }

    /**
     * Hides window.MediaSource from page scripts so players can't use Media Source streams,
     * logging the old value through the ddcast bridge. It runs at page start and at each tenth of
     * progress, so the override is reapplied as the page loads.
     */
    public final void disableMediaSource() {
        LogUtil.e("js log disableBlob ");
        String jsContent = "(function() {\n" +
                "    window.ddcast.log(\"MediaSource:\"+ window.MediaSource);\n" +
                "    if(window.MediaSource == undefined){\n" +
                "        return;\n" +
                "    }\n" +
                "    window.MediaSource = undefined;\n" +
                "})();";
        webView.loadUrl("javascript:" + jsContent);
    }

    /**
     * Shows or hides the cast control. Enabling may start an automatic cast; disabling clears
     * castUrl, the client's video URL and autoPlayed.
     */
    public final void updateCastState(boolean enabled) {
        view.setCastEnabled(enabled);
        if (enabled) {
            // Auto-play needs three things: the auto_play preference (off by default), no
            // auto-cast yet in this cycle, and a connected device. Without a device nothing
            // happens and autoPlayed stays false, so a later enable can still try.
            if (PrefsUtil.getBoolean("auto_play", false) && !autoPlayed) {
                if (ConnectionManager.getInstance().getCurrentDevice() != null) {
                    cast();
                    autoPlayed = true;
                }
            }
        } else {
            castUrl = null;
            browserClient.setVideoUrl(null);
            autoPlayed = false;
        }
    }

    public final void enableTextLink() {
        LogUtil.e("js log enableTextLink ");
        String jsContent = "var clearLink, excludedTags, filter, linkMixInit, linkPack, linkify, observePage, observer, setLink, url_regexp, xpath; url_regexp = /((https?:\\/\\/|www\\.)[\\x21-\\x7e]+[\\w\\/]|(\\w[\\w._-]+\\.(com|cn|org|net|info|tv|cc))(\\/[\\x21-\\x7e]*[\\w\\/])?|ed2k:\\/\\/[\\x21-\\x7e]+\\|\\/|thunder:\\/\\/[\\x21-\\x7e]+=)/gi;\n" +
                "clearLink = function (a) { var b; a = null != (b = a.originalTarget) ? b : a.target; if (null != a && \"a\" === a.localName && -1 !== a.className.indexOf(\"texttolink\") && (b = a.getAttribute(\"href\"), 0 !== b.indexOf(\"http\") && 0 !== b.indexOf(\"ed2k://\") && 0 !== b.indexOf(\"thunder://\"))) return a.setAttribute(\"href\", \"http://\" + b) }; document.addEventListener(\"mouseover\", clearLink);\n" +
                "setLink = function (a) { if (null != a && -1 === a.parentNode.className.indexOf(\"texttolink\") && \"#cdata-section\" !== a.nodeName) { var b = a.textContent.replace(url_regexp, '<a href=\"$1\" class=\"texttolink\">$1</a >'); if (a.textContent.length !== b.length) { var c = document.createElement(\"span\"); c.innerHTML = b; return a.parentNode.replaceChild(c, a) } } }; excludedTags = \"a svg canvas applet input button area pre embed frame frameset head iframe img option map meta noscript object script style textarea code\".split(\" \");\n" +
                "xpath = \"//text()[not(ancestor::\" + excludedTags.join(\") and not(ancestor::\") + \")]\"; filter = new RegExp(\"^(\" + excludedTags.join(\"|\") + \")$\", \"i\"); linkPack = function (a, b) { var c, d; if (b + 1E4 < a.snapshotLength) { var e = c = b; for (d = b + 1E4; b <= d ? c <= d : c >= d; e = b <= d ? ++c : --c)setLink(a.snapshotItem(e)); setTimeout(function () { return linkPack(a, b + 1E4) }, 15) } else for (e = c = b, d = a.snapshotLength; b <= d ? c <= d : c >= d; e = b <= d ? ++c : --c)setLink(a.snapshotItem(e)) };\n" +
                "linkify = function (a) { a = document.evaluate(xpath, a, null, XPathResult.UNORDERED_NODE_SNAPSHOT_TYPE, null); return linkPack(a, 0) }; observePage = function (a) { for (a = document.createTreeWalker(a, NodeFilter.SHOW_TEXT, { acceptNode: function (a) { if (!filter.test(a.parentNode.localName)) return NodeFilter.FILTER_ACCEPT } }, !1); a.nextNode();)setLink(a.currentNode) };\n" +
                "observer = new window.MutationObserver(function (a) { var b, c; var d = 0; for (b = a.length; d < b; d++) { var e = a[d]; if (\"childList\" === e.type) { var g = e.addedNodes; var f = 0; for (c = g.length; f < c; f++)e = g[f], observePage(e) } } }); linkMixInit = function () { if (window === window.top && \"\" !== window.document.title) return linkify(document.body), observer.observe(document.body, { childList: !0, subtree: !0 }) };\n" +
                "var clearlinkF = function (a) { url = a.getAttribute(\"href\"); if (0 !== url.indexOf(\"http\") && 0 !== url.indexOf(\"ed2k://\") && 0 !== url.indexOf(\"thunder://\")) return a.setAttribute(\"href\", \"http://\" + url) }, clearlinkE = function () { for (var a = document.getElementsByClassName(\"texttolink\"), b = 0; b < a.length; b++)clearlinkF(a[b]) }; setTimeout(clearlinkE, 1500); setTimeout(linkMixInit, 100);";
        webView.loadUrl("javascript:" + jsContent);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
        EventTracker.getInstance().reportWebMenuClick("顶部-取消");
    }

    @Override
    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @Override
    public void reload() {
        webView.reload();
        EventTracker.getInstance().reportWebMenuClick("顶部-刷新");
    }

    /**
     * Copies through toArray, which the synchronized set runs under its lock, so the result is a
     * consistent snapshot that later additions don't change.
     */
    @Override
    public ArrayList<String> getInterceptedUrls() {
        ArrayList<String> result = new ArrayList<>();
        Object[] arr = interceptedUrls.toArray();
        if (arr != null && arr.length > 0) {
            for (int i = 0; i < arr.length; i++) {
                result.add((String) arr[i]);
            }
        }
        return result;
    }

    @Override
    public void cast() {
        Connection connection = ConnectionManager.getInstance().getCurrentDevice();
        if (connection == null) {
            LogUtil.i("caster null");
            DeviceListActivity.startActivityForResult(view.getActivity(), 1);
            return;
        }
        // The script-reported castUrl wins and the web-view client's video URL is the fallback;
        // with neither, the attempt is only reported.
        String url = TextUtils.isEmpty(castUrl) ? browserClient.getVideoUrl() : castUrl;
        if (TextUtils.isEmpty(url)) {
            LogUtil.i("url null");
            EventTracker.getInstance().reportVideoCastInfo(webView.getTitle(), webView.getUrl(), "videoUrl:empty;webUrl:" + webView.getUrl());
            return;
        }
        // The feature fetched with id 1 must be a MediaPlayer to play. Results arrive through
        // castCallback, and a WebPlayFeature also records the page as played.
        Feature f = connection.getFeature(1);
        if (f != null && f instanceof MediaPlayer) {
            ((MediaPlayer) f).play(url, webView.getTitle(), webView.getUrl(), castCallback);
            LogUtil.i("casted " + url);
            if (f instanceof WebPlayFeature) {
                PlayedPageRecorder.getInstance().record(webView.getUrl());
            }
        } else {
            LogUtil.i("function null");
        }
    }

    @Override
    public void confirmAdSelection() {
        Set<String> urls = adManager.getSelectors();
        resetAdBlocking();
        String host = browserClient.getHost();
        if (!TextUtils.isEmpty(host) && !urls.isEmpty()) {
            view.showAdRuleDialog(host, urls);
        }
    }

    @Override
    public void openDeviceList() {
        DeviceListActivity.startActivity(view.getContext());
    }

    @Override
    public void onPause() {
        cancelCastTimeout();
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        jsBridge.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    view.showPermissionSettingDialog();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode != 1) {
                    return;
                }
                if (ConnectionManager.getInstance().getCurrentDevice() == null) {
                    LogUtil.i("onactivityresult cast null");
                } else {
                    cast();
                }
                break;
            case 2:
                if (resultCode != 1) {
                    return;
                }
                Connection connection = ConnectionManager.getInstance().getCurrentDevice();
                if (connection == null) {
                    return;
                }
                // A LimitedConnection gets a not-supported message instead of the page cast.
                if (connection instanceof LimitedConnection) {
                    ToastUtil.show(R.string.function_not_supported);
                } else {
                    castWebPage();
                }
                break;
            case 10000:
                if (chromeClient != null)
                    chromeClient.onFileChooserResult(resultCode, data);
                break;
        }

    }

    @Override
    public void addFavorite() {
        Fav fav = new Fav();
        fav.icon_url = jsBridge.getIconUrl();
        fav.title = webView.getTitle();
        fav.url = webView.getUrl();
        FavManager.getInstance().saveFav(fav);
        saveFavorite(fav);
        ToastUtil.show("地址已添加到收藏列表");
    }

    /**
     * Reads first_fav from the private "settings" preferences; it is true until
     * markFirstFavoriteDone writes false.
     */
    public final boolean isFirstFavorite(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("first_fav", true);
    }

    public final void markFirstFavoriteDone(Context context) {
        // commit writes synchronously, so the flag is stored before the guide shows.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("first_fav", false).commit();
    }

    @Override
    public void undoAdMark() {
        adManager.undo();
    }

    @Override
    public void castWebPage() {
        Connection c = ConnectionManager.getInstance().getCurrentDevice();
        if (c == null) {
            DeviceListActivity.startActivityForResult(view.getActivity(), 2);
            return;
        }
        Feature f = c.getFeature(3);
        if (f != null && f instanceof RemoteControl) {
            String title = webView.getTitle();
            String url = webView.getUrl();
            ((RemoteControl) f).sendWebCast(url, title);
            ToastUtil.show(R.string.cast_success);
            historyRecorder.saveHistory(title, url, jsBridge.getIconUrl());
        } else {
            ToastUtil.show(R.string.function_not_supported);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (chromeClient != null && chromeClient.isCustomViewShowing()) {
            chromeClient.onHideCustomView();
            return true;
        } else if (adManager.isSelecting()) {
            resetAdBlocking();
            return true;
        } else if (webView != null && webView.canGoBack()) {
            // Cast state is cleared first, so the previous page's video can't be cast from the
            // page being returned to.
            updateCastState(false);
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void openSearch() {
        view.getContext().startActivity(new Intent(view.getContext(), SearchActivity.class));
        view.getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void startMarkAd() {
        if (!adEnabled || GUApp.cacheManager.hasResult(browserClient.getHost())) {
            view.showMarkAdUnavailable();
        } else {
            adManager.startSelection();
            view.setAdSelectMode(true);
            ToastUtil.show(R.string.select_ad);
        }
    }

    @Override
    public void saveAdRules(String host, Set<String> urls) {
        GUApp.cacheManager.cacheUrls(host, urls);
    }

    /**
     * Leaves selection mode in both the ad manager and the view; confirmAdSelection and
     * onBackPressed call it.
     */
    public final void resetAdBlocking() {
        adManager.exitSelection();
        view.setAdSelectMode(false);
    }

    /**
     * Runs the content of each plugin whose open is 1 as a javascript: URL. Exceptions are caught
     * and printed, so a failure stays out of the page callbacks that call this.
     */
    public final void injectAutoJs() {
        LogUtil.e("injectAutoJs");
        try {
            if (autoPlugins == null || autoPlugins.isEmpty()) {
                return;
            }
            for (Plugin p : autoPlugins) {
                if (p.open == 1) {
                    LogUtil.e(p.content);
                    webView.loadUrl("javascript:" + p.content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from init and on PluginsChangedEvent, and rebuilds both lists each time.
     */
    public final void loadPlugins() {
        List<Plugin> plugins = PluginRepository2.getInstance().getPlugins();
        if (plugins == null || plugins.isEmpty()) {
            bottomPlugins = null;
            view.setPluginButtonVisible(false);
            autoPlugins = null;
            return;
        }
        autoPlugins = new ArrayList<>();
        bottomPlugins = new ArrayList<>();
        for (Plugin p : plugins) {
            // Example: plugins with triggers 1, 0 and 2 give one auto plugin and two bottom
            // plugins.
            if (p.trigger == 1) {
                autoPlugins.add(p);
            } else {
                bottomPlugins.add(p);
            }
        }
        // The plugin button shows only when a bottom plugin exists; auto plugins alone leave it
        // hidden.
        view.setPluginButtonVisible(!bottomPlugins.isEmpty());
    }

    @Override
    public void showPlugins() {
        if (bottomPlugins != null && bottomPlugins.size() > 0) {
            view.showPlugins(bottomPlugins);
        }
    }

    @Override
    public void share() {
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(R.string.home_cast_url_empty);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, webView.getTitle() + " " + url);
        view.getContext().startActivity(Intent.createChooser(intent, view.getContext().getString(R.string.share)));
    }

    @Override
    public void goHome() {
        Intent intent = new Intent(view.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        view.getContext().startActivity(intent);
        view.getActivity().finish();
    }

    /**
     * The page's further actions: push it to the TV, list the videos found in it, mark its ads by
     * hand, take the all-net rules for its host.
     */
    @Override
    public void showMore() {
        final Context context = view.getContext();
        String[] items = new String[]{context.getString(R.string.web_cast), context.getString(R.string.resource_fetch),
                context.getString(R.string.mark_ad), context.getString(R.string.allnet)};
        new ListDialog<String>(context, items).show(new ListDialog.SelectionListener<String>() {
            @Override
            public void onSelected(int which, String host) {
                switch (which) {
                    case 0:
                        castWebPage();
                        break;
                    case 1:
                        ResourceActivity.startActivity(context, getInterceptedUrls(), webView.getTitle(), webView.getUrl());
                        break;
                    case 2:
                        startMarkAd();
                        break;
                    default:
                        // Index 3, and any other index, opens the all-net rule dialog for the page
                        // URL with the single host the dialog hands back.
                        view.showAllNetRuleDialog(webView.getUrl(), Collections.singleton(host));
                        break;
                }
            }
        }, browserClient.getHost());
    }

    @Override
    public ArrayList<String> getMenuItems() {
        Context context = view.getContext();
        ArrayList<String> items = new ArrayList<>();
        items.add(context.getString(R.string.ad_switch));
        if (bottomPlugins != null && !bottomPlugins.isEmpty()) {
            items.add(context.getString(R.string.plugin));
        }
        items.add(context.getString(R.string.fb));
        items.add(context.getString(R.string.share));
        items.add(context.getString(R.string.quit_web));
        return items;
    }

    @Override
    public void openRules() {
        RuleSettingActivity.startActivity(view.getContext(), webView.getUrl());
    }

    @Override
    public void feedback() {
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(R.string.no_url);
            return;
        }
        new RuleUploader().upload(url, new RequestCallback() {
            @Override
            public void onSuccess(Object resp) {
                ToastUtil.show(R.string.fb_success);
                view.showRuleSettingDialog();
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void updateAllNetRule(String url, Set<String> hosts) {
        new RuleLoader(GUApp.cacheManager.dbHelper, GUApp.cacheManager.loadListener).updateAllNet(url, hosts);
    }

    public final void saveFavorite(Fav fav) {
        // The guide shows only once, on the first favorite ever; the upload follows only when the
        // setting allows it.
        if (isFirstFavorite(view.getContext())) {
            markFirstFavoriteDone(view.getContext());
            view.showFavoriteGuide();
        }
        if (SettingActivity.isUploadFavEnabled(view.getContext())) {
            new FavUploader().upload(fav);
        }
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread. This toggles whether the
     * web-view client intercepts for native loading.
     */
    @Subscribe
    public void handleWebNativeLoad(Flag n) {
        browserClient.setInterceptEnabled(n.enabled);
    }

    @Subscribe
    public void handleAdSwith(AdRuleSwitchEvent a) {
        adEnabled = a.isEnabled();
        browserClient.setAdBlockEnabled(adEnabled);
    }

    /**
     * Successes are posted to the handler before they touch the UI; errors show a toast and are
     * reported directly.
     */
    public PlayCallback castCallback = new PlayCallback<Boolean>() {
        private void handleResult(Boolean success) {
            String title = webView.getTitle();
            String url = webView.getUrl();
            if (success) {
                ToastUtil.show(R.string.cast_success);
                EventTracker.getInstance().reportCastOnline("web", "play_success", null);
                EventTracker.getInstance().reportVideoCastInfo(title, url, TextUtils.isEmpty(castUrl) ? "interceptVideoUrl;webUrl:" + webView.getUrl() : null);
                if (MeFragment.isAutoRcEnabled(view.getContext())) {
                    view.getContext().startActivity(new Intent(view.getContext(), RCActivity.class));
                }
            }
            // History is saved whether the result is true or false.
            historyRecorder.saveHistory(title, url, jsBridge.getIconUrl());
        }

        @Override
        public void onError(String error, String message) {
            LogUtil.e("onfailt " + error);
            ToastUtil.show(R.string.cast_failure);
            EventTracker.getInstance().reportCastOnline("web", error, message);
        }

        @Override
        public void onSuccess(Boolean success) {
            handler.post(() -> handleResult(success));
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePluginEvent(PluginsChangedEvent n) {
        loadPlugins();
    }
}
