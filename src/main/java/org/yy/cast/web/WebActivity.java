/*
 * Browser screen that serves as the view for a presenter. Toolbar buttons, the menu popup and the
 * ad-marking controls all forward to presenter calls, and the presenter drives the UI back through
 * the setters, dialogs and popups declared here. The presenter is built in onCreate from the
 * intent's data URL. Lifecycle events go to the activity first, then the presenter, then the
 * WebView. Two fields are shared across callbacks: innerOpen decides whether leaving the screen
 * starts MainActivity, and sharePopup is tracked so that back presses and new shares can dismiss
 * it.
 */
package org.yy.cast.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.base.download.bean.Download;
import org.yy.cast.main.MainActivity;
import org.yy.cast.plugin.api.bean.Plugin;
import org.yy.cast.web.rule.RuleSettingActivity;

import unnamed.BrowserContract;
import unnamed.BrowserPresenter;
import unnamed.BrowserView;
import unnamed.DownloadTaskManager;
import unnamed.EventTracker;
import unnamed.GuideBuilder;
import unnamed.GuideBuilder2;
import unnamed.ListDialog;
import unnamed.LogUtil;
import unnamed.MenuPopup;
import unnamed.PromoPopup;
import unnamed.StatusBarHelper;
import unnamed.ToastUtil;
import unnamed.WebInfoDialog;

/** 浏览器 */
public class WebActivity extends BaseActivity implements BrowserView {

    /**
     * Assigned in onCreate. Click handlers, menu actions, dialogs and lifecycle callbacks all
     * delegate to it.
     */
    public BrowserContract presenter;

    public WebView webView;
    public TextView titleView;
    public ProgressBar progressBar = null;

    public ImageView backButton;
    public ImageView forwardButton;
    public ImageView refreshButton;
    public ImageView stopButton;
    public ImageView homeButton;
    public View moreButton;
    public View bottomBar;
    public View castButton;
    public View pluginButton;
    public View adMarkGroup;
    /**
     * Overflow menu that asks the presenter for its items through getItems. onBackPressed checks
     * it before anything else.
     */
    public MenuPopup menuPopup;

    /**
     * When false, leaving the screen starts MainActivity before finishing. onCreate overwrites
     * this initializer from the intent and reads false when the extra is absent.
     */
    public boolean innerOpen = true;

    /**
     * Receives the index picked in the plugin list dialog. The index matches the plugins list
     * because showPlugins builds its name array in the same order.
     */
    public ListDialog.SelectionListener<List<Plugin>> pluginCallback
            = new ListDialog.SelectionListener<List<Plugin>>() {
        @Override
        public void onSelected(int which, List<Plugin> plugins) {
            LogUtil.e(plugins.get(which).content);
            // Runs the plugin's script in the current page through a javascript: URL, then reports
            // the plugin name together with the page URL.
            webView.loadUrl("javascript:" + plugins.get(which).content);
            EventTracker.getInstance().reportPluginUse(plugins.get(which).name, webView.getUrl());
        }
    };

    public static void startActivity(Context context, String url) {
        startActivity(context, url, true);
    }

    /**
     * Puts the URL in the intent data and the flag under inner_open, the two values onCreate reads
     * back. The one-argument overload always passes true.
     */
    public static void startActivity(Context context, String url, boolean innerOpen) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("inner_open", innerOpen);
        context.startActivity(intent);
    }

    private void onCastClick(View v) {
        presenter.cast();
    }

    private void onSearchClick(View v) {
        presenter.openSearch();
    }

    private void onFavClick(View v) {
        presenter.addFavorite();
    }

    private void onShareClick(View v) {
        presenter.share();
    }

    private void onHomeClick(View v) {
        presenter.goHome();
    }

    private void onBackClick(View v) {
        presenter.goBack();
    }

    private void onForwardClick(View v) {
        presenter.goForward();
    }

    private void onRefreshClick(View v) {
        presenter.reload();
    }

    private void onStopClick(View v) {
        presenter.stopLoading();
    }

    private void onMoreClick(View v) {
        presenter.showMore();
    }

    private void onMenuClick(View v) {
        // Anchors the menu to the bottom of the whole window, not to the tapped view.
        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public PromoPopup sharePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        castButton = findViewById(R.id.castView);
        castButton.setOnClickListener(this::onCastClick);
        findViewById(R.id.searchView).setOnClickListener(this::onSearchClick);

        titleView = findViewById(R.id.titleView);
        progressBar = findViewById(R.id.progressBar);
        backButton = findViewById(R.id.backView);
        forwardButton = findViewById(R.id.forwardView);
        refreshButton = findViewById(R.id.refreshView);
        stopButton = findViewById(R.id.stopView);

        backButton.setOnClickListener(this::onBackClick);
        forwardButton.setOnClickListener(this::onForwardClick);
        refreshButton.setOnClickListener(this::onRefreshClick);
        stopButton.setOnClickListener(this::onStopClick);

        moreButton = findViewById(R.id.moreView);
        moreButton.setOnClickListener(this::onMoreClick);

        webView = findViewById(R.id.webView);
        // The menu is built once webView is found, because its constructor takes the WebView.
        menuPopup = new MenuPopup(this, webView) {
            @Override
            public ArrayList<String> getItems() {
                return presenter.getMenuItems();
            }

            @Override
            public void onRuleClick() {
                presenter.openRules();
            }

            @Override
            public void onPluginClick() {
                presenter.showPlugins();
            }

            @Override
            public void onExitClick() {
                // When the screen was not opened from inside the app, MainActivity is started
                // before finishing. onBackPressed applies the same rule.
                if (!innerOpen) {
                    startActivity(new Intent(WebActivity.this, MainActivity.class));
                }
                finish();
            }

            @Override
            public void onFeedbackClick() {
                presenter.feedback();
            }

            @Override
            public void onShareClick() {
                String url = webView.getUrl();
                // With no loaded URL there is nothing to share, so a toast is shown and no popup
                // opens.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.show(R.string.home_cast_url_empty);
                    return;
                }

                // The page URL is encoded, so any query string or fragment in it stays
                // inside the outer link's url parameter.
                url = "https://www.cast.example/web?url=" + Uri.encode(url);
                String title = webView.getTitle();

                // A page with no title falls back to a fixed app title, so the popup never gets an
                // empty heading.
                if (TextUtils.isEmpty(title)) {
                    title = "天天投屏";
                }

                // The previous popup is dismissed before the field is replaced, so an old one does
                // not stay on screen with no reference left to close it.
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }

                sharePopup = new PromoPopup(WebActivity.this, title, "下载天天投屏，更多精彩等你发现！", url);
                sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        };

        findViewById(R.id.menuView).setOnClickListener(this::onMenuClick);

        bottomBar = findViewById(R.id.bottomBarView);
        findViewById(R.id.favView).setOnClickListener(this::onFavClick);
        findViewById(R.id.shareView).setOnClickListener(this::onShareClick);
        homeButton = findViewById(R.id.homeView);
        homeButton.setOnClickListener(this::onHomeClick);
        pluginButton = findViewById(R.id.pluginView);
        // The plugin button and the menu's plugin item both end in presenter.showPlugins.
        pluginButton.setOnClickListener(v -> presenter.showPlugins());
        adMarkGroup = findViewById(R.id.ad_mark_group);
        // Undo and complete belong to the ad-marking group that setAdSelectMode shows or hides.
        findViewById(R.id.ad_mark_undo).setOnClickListener(v -> presenter.undoAdMark());
        findViewById(R.id.ad_mark_complete).setOnClickListener(v -> presenter.confirmAdSelection());

        String url = getIntent().getDataString();
        // A launch without the inner_open extra reads as false and is treated as coming from
        // outside the app.
        innerOpen = getIntent().getBooleanExtra("inner_open", false);

        // The presenter is created only after every view field is assigned, so any view method it
        // calls during init finds those fields set. The cast guide is shown last.
        presenter = new BrowserPresenter(this, url);
        presenter.init();
        showCastGuide();
    }

    @Override
    public void onResume() {
        super.onResume();

        // In landscape the screen resumes without the loading indicator, the same rule
        // onConfigurationChanged applies.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideLoading();
        }

        // Resumes the WebView that onPause paused.
        webView.onResume();
    }

    public void initStatusBar() {
    }

    @Override
    public void onPause() {
        super.onPause();

        // The presenter is paused before the WebView.
        presenter.onPause();
        webView.onPause();
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after the superclass: the presenter is destroyed first, then the WebView it drives.
        presenter.destroy();
        webView.destroy();
    }

    @Override
    public void setContentTitle(String title) {
        // A null title clears the text instead of passing null to the TextView.
        if (title == null) {
            titleView.setText("");
        } else {
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press is consumed in this order: open menu, open share popup, then the presenter.
        // The activity exits only when the presenter returns false, and it starts MainActivity
        // first if innerOpen is false.
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        } else if (!presenter.onBackPressed()) {
            if (!innerOpen) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void setLoadProgress(int progress) {
        // Below 100 the bar is shown at that value, so 45 shows 45. At 100 or above it is hidden.
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public android.app.Activity getActivity() {
        return this;
    }

    @Override
    public StatusBarHelper getStatusBarHelper() {
        return statusBar;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Stop and refresh share one slot: stop shows while loading, refresh shows when idle.
        if (isLoading) {
            stopButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
        } else {
            stopButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBackEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    @Override
    public void setForwardEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
    }

    @Override
    public void setMoreEnabled(boolean enabled) {
        moreButton.setEnabled(enabled);
    }

    @Override
    public void setHomeEnabled(boolean enabled) {
        homeButton.setEnabled(enabled);
    }

    @Override
    public void showWebInfoDialog(String title, String content, String url) {
        new WebInfoDialog(this, title, content, url).show();
    }

    @Override
    public void setBottomBarVisible(boolean show) {
        bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPlugins(List<Plugin> plugins) {
        // Names are copied in list order, so the index the dialog returns selects the matching
        // Plugin in pluginCallback.
        String[] plugin = new String[plugins.size()];

        for (int i = 0; i < plugins.size(); i++) {
            plugin[i] = plugins.get(i).name;
        }

        new ListDialog<List<Plugin>>(this, plugin).show(pluginCallback, plugins);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showAllNetRuleDialog(String url, Set<String> hosts) {
        // Only confirm passes url and hosts on to the presenter's all-network rule update. Cancel
        // just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_tips)
                .setMessage(R.string.web_rule_all_net_update)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.updateAllNetRule(url, hosts);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showPermissionSettingDialog() {
        // The dialog cannot be cancelled, so the user must choose a button. Going to settings
        // opens this app's details page, addressed by a package: URI.
        new AlertDialog.Builder(WebActivity.this)
                .setTitle(R.string.setting)
                .setMessage(R.string.main_external_storage_denied_setting)
                .setCancelable(false)
                .setPositiveButton(R.string.main_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", WebActivity.this.getPackageName(), null));
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Activity results are passed straight to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showRuleSettingDialog() {
        // The single neutral button opens rule settings for the URL currently shown in the
        // WebView.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_tips)
                .setMessage(R.string.web_rule_setting_fb_tips)
                .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RuleSettingActivity.startActivity(WebActivity.this, webView.getUrl());
                    }
                }).show();
    }

    @Override
    public void showMarkAdUnavailable() {
        ToastUtil.show(R.string.open_rule_first);
    }

    @Override
    public void setCastEnabled(boolean enabled) {
        castButton.setEnabled(enabled);
    }

    /**
     * OK keeps the marked elements hidden on this host from now on.
     */
    @Override
    public void showAdRuleDialog(String host, Set<String> selectors) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_tips)
                .setMessage(R.string.save_ad_block_msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Saves the host and selectors captured when the dialog was built.
                        presenter.saveAdRules(host, selectors);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void setAdSelectMode(boolean selecting) {
        // The undo and complete controls are visible only while selecting.
        adMarkGroup.setVisibility(selecting ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPluginButtonVisible(boolean visible) {
        pluginButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFavoriteGuide() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.fav_upload_tip_title)
                .setMessage(R.string.fav_upload_tip_message)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    @Override
    public void startDownload(String url, String contentDisposition, String mimeType) {
        // The file name is guessed from the URL, the content disposition and the MIME type. The
        // task then goes to the shared download manager instance.
        DownloadTaskManager.getInstance().submitTask(new Download(url, URLUtil.guessFileName(url, contentDisposition, mimeType)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the loading indicator, and any other orientation shows it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideLoading();
        } else {
            showLoading();
        }
    }

    /* ----------------------------------------新手引导---------------------------------------- */

    public final void showCastGuide() {
        // The single guide page points at the more button, uses the cast guide layout and is
        // registered under the label castGuild.
        GuideBuilder2.get(this)
                .setLabel("castGuild")
                .addGuidePage(GuideBuilder.create().addTarget(moreButton).setTip(R.layout.layout_cast_guide))
                .show();
    }

}
