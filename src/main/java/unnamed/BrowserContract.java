/*
 * Presenter side of the browser screen. The screen calls these for its toolbar, menu, back key,
 * lifecycle, and Android permission and activity results, and the presenter answers through
 * BrowserView.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Set;

/**
 * What the browser screen asks of its presenter.
 */
public interface BrowserContract {
    void init();

    void stopLoading();

    void goForward();

    void reload();

    ArrayList<String> getInterceptedUrls();

    void cast();

    void confirmAdSelection();

    void openDeviceList();

    void onPause();

    void destroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void addFavorite();

    void undoAdMark();

    void castWebPage();

    boolean onBackPressed();

    void openSearch();

    void goBack();

    void startMarkAd();

    /**
     * Takes the same host and Set<String> shape that BrowserView.showAdRuleDialog receives, so the
     * dialog's data can be passed back unchanged.
     */
    void saveAdRules(String host, Set<String> selectors);

    void showPlugins();

    void share();

    void goHome();

    void showMore();

    ArrayList<String> getMenuItems();

    void openRules();

    void feedback();

    /**
     * Takes the same url and host set shape as BrowserView.showAllNetRuleDialog.
     */
    void updateAllNetRule(String url, Set<String> hosts);
}
