/*
 * Exposes native actions to JavaScript running in a WebView: the @JavascriptInterface methods let
 * a page log, show toasts, start playback, send HTTP requests, manage stored search scripts,
 * source selectors and plugins, and report a shortcut icon URL. Two pieces of state are shared
 * with native callers. shortcutIconUrl is written by the page and read by getIconUrl until reset
 * clears it. webViewHelper is created by attach and dropped by release. Bridge calls arrive off
 * the main thread, so UI work is posted to the main looper.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.yy.cast.R;
import org.yy.cast.engine.api.bean.SourceSelector;
import org.yy.cast.player.PlayerActivity;
import org.yy.cast.plugin.api.bean.Plugin;
import org.yy.cast.web.search.api.bean.SearchJS;

public class CastJsInterface {
    public Context context;
    public String shortcutIconUrl;
    public WebViewHelper webViewHelper;

    public CastJsInterface(Context context) {
        this.context = context;
    }

    /**
     * Clears the icon URL the page reported, so getIconUrl returns null until the next
     * receiveShortcutIconUrl.
     */
    public void reset() {
        shortcutIconUrl = null;
    }

    public void release() {
        if (webViewHelper != null) {
            webViewHelper.release();
            webViewHelper = null;
        }
    }

    public String getIconUrl() {
        return shortcutIconUrl;
    }

    /**
     * Releases any previous helper first, so at most one WebViewHelper is live per bridge.
     */
    public void attach(WebView webView) {
        if (webViewHelper != null) {
            webViewHelper.release();
        }
        webViewHelper = new WebViewHelper(webView);
    }

    @JavascriptInterface
    public String getFlavor() {
        return "xiaomi";
    }

    @JavascriptInterface
    public int getVersion() {
        return 57;
    }

    @JavascriptInterface
    public void log(String msg) {
        LogUtil.e("js log msg = " + msg);
    }

    @JavascriptInterface
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @JavascriptInterface
    public void handleUrl(String url) {
        ClipTextProcessor.process(url, context);
    }

    @JavascriptInterface
    public void nativePlay(String url) {
        // The same URL is passed as both string arguments of startActivity.
        PlayerActivity.startActivity(context, url, url);
    }

    @JavascriptInterface
    public void httpRequest(String requestData) {
        LogUtil.e("httpRequest");
        // Requests made before attach or after release are dropped silently; only the first log
        // line is written.
        if (webViewHelper != null) {
            LogUtil.e("execute");
            webViewHelper.execute(requestData);
        }
    }

    @JavascriptInterface
    public void installSearchJS(String data) {
        // The JSON is parsed into a SearchJS whose name and content are passed to the repository.
        SearchJS searchJS = CommonUtils.fromJson2(data, SearchJS.class);
        SearchJSRepository.getInstance().addSearchJs(searchJS.name, searchJS.content);
    }
    @JavascriptInterface
    public void deleteSearchJS(String data) {
        // The raw string is passed straight to the repository as the delete argument.
        SearchJSRepository.getInstance().delete(data);
    }

    @JavascriptInterface
    public String getAllSearchJS() {
        return CommonUtils.toJson2(SearchJSRepository.getInstance().getAllSearchJs());
    }

    @JavascriptInterface
    public String getSourceSelectors() {
        return CommonUtils.toJson2(SourceSelectorStore.getInstance().getAll());
    }

    @JavascriptInterface
    public void installSourceSelector(String data) {
        // Stored as a host and its rule; deleteSourceSelector likewise passes its raw string to
        // the store.
        SourceSelector ss = CommonUtils.fromJson2(data, SourceSelector.class);
        SourceSelectorStore.getInstance().add(ss.host, ss.rule);
    }

    @JavascriptInterface
    public void deleteSourceSelector(String data) {
        SourceSelectorStore.getInstance().delete(data);
    }


    /**
     * Any page in the web view may call this, so the plugin is stored only once the user confirms.
     */
    @JavascriptInterface
    public void installPlugin(String data) {
        Plugin plugin = CommonUtils.fromJson2(data, Plugin.class);
        // The dialog is posted to the main looper because bridge methods run on a WebView
        // background thread; the message differs when trigger is 1, and Cancel closes without
        // storing anything.
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context)
                .setTitle(plugin.name)
                .setMessage(plugin.trigger == 1 ? R.string.download_tip_plugin_auto : R.string.download_tip_plugin)
                .setPositiveButton(R.string.install, (dialog, which) ->
                        PluginRepository2.getInstance().addLocalPlugin(plugin.name, plugin.content, plugin.trigger))
                .setNegativeButton(R.string.cancel, null)
                .show());
    }

    @JavascriptInterface
    public void receiveShortcutIconUrl(String iconUrl) {
        LogUtil.d("receiveShortcutIconUrl iconUrl = " + iconUrl);
        // Kept until reset or the next report; native code reads it through getIconUrl.
        shortcutIconUrl = iconUrl;
    }

    @JavascriptInterface
    public void recordHistory() {
        LogUtil.d("recordHistory ");
    }

    @JavascriptInterface
    public void markAd(String flag) {

    }

    @JavascriptInterface
    public void enableCastBtn(String website) {

    }

    @JavascriptInterface
    public void disableCastBtn() {
    }

    @JavascriptInterface
    public void reportBlob() {

    }

    @JavascriptInterface
    public void vCast(String uuid) {

    }
}
