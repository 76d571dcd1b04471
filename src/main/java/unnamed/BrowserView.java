/*
 * Screen side of the browser. The presenter behind BrowserContract drives the title, load
 * progress, toolbar button states and dialogs through these calls, and gets the Activity, Context,
 * WebView and StatusBarHelper from the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import java.util.List;
import java.util.Set;

import org.yy.cast.plugin.api.bean.Plugin;

/**
 * What the browser presenter asks of its screen.
 */
public interface BrowserView {
    void setContentTitle(String title);

    void setLoadProgress(int progress);

    Activity getActivity();

    StatusBarHelper getStatusBarHelper();

    WebView getWebView();

    void setLoading(boolean isLoading);

    void setBackEnabled(boolean enabled);

    void setForwardEnabled(boolean enabled);

    void setMoreEnabled(boolean enabled);

    void setHomeEnabled(boolean enabled);

    void showWebInfoDialog(String title, String content, String url);

    void setBottomBarVisible(boolean show);

    void showPlugins(List<Plugin> plugins);

    Context getContext();

    /**
     * Takes the same url and host set shape that BrowserContract.updateAllNetRule accepts.
     */
    void showAllNetRuleDialog(String url, Set<String> hosts);

    void showPermissionSettingDialog();

    void showRuleSettingDialog();

    void showMarkAdUnavailable();

    void setCastEnabled(boolean enabled);

    void showAdRuleDialog(String host, Set<String> selectors);

    void setAdSelectMode(boolean selecting);

    void setPluginButtonVisible(boolean visible);

    void showFavoriteGuide();

    /**
     * Takes the url, content disposition and MIME type, the values Android's
     * DownloadListener.onDownloadStart reports for a download.
     */
    void startDownload(String url, String contentDisposition, String mimeType);
}
