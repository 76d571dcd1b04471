/*
 * Settings screen for page rules. It toggles a global ad-rule preference, adds or removes the
 * current page's host from the cached white list, lists every host that has cached rules with a
 * per-host delete, and uploads the current page url through RuleUploader. Launch it through
 * startActivity so the web_url and web_host extras are filled in; without them url and host stay
 * null. Switches and lists read from and write to GUApp.cacheManager, and the RuleUploader made in
 * onCreate is released in onDestroy.
 */
package org.yy.cast.web.rule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.view.SwitchView;

import unnamed.AdRuleSwitchEvent;
import unnamed.EventTracker;
import unnamed.LoadingDialog;
import unnamed.PrefsUtil;
import unnamed.RequestCallback;
import unnamed.RuleEntry;
import unnamed.RuleUploader;
import unnamed.ToastUtil;

public class RuleSettingActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public TextView emptyView;
    public RuleHostAdapter adapter;
    public List<ViewData> items;
    public Dialog loadingDialog4;
    public SwitchView adRuleSwitch, hostRuleSwitch;
    public RuleUploader subscription;
    public TextView uploadButton;

    public String url;
    public String host;

    /**
     * Stores the host parsed from url and the url itself as extras; an empty or null url starts
     * the screen with neither extra.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, RuleSettingActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("web_host", Uri.parse(url).getHost());
            intent.putExtra("web_url", url);
        }

        context.startActivity(intent);
    }

    /**
     * Reads the ad_rule_switch preference, defaulting to enabled when it was never written.
     */
    public static boolean isAdRuleEnabled() {
        return PrefsUtil.getBoolean("ad_rule_switch", true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);

        url = getIntent().getStringExtra("web_url");
        host = getIntent().getStringExtra("web_host");

        adRuleSwitch = findViewById(R.id.ad_rule_switch);
        adRuleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the switch's current isOpened state on to be persisted and broadcast.
                setAdRuleEnabled(adRuleSwitch.isOpened());
            }
        });

        hostRuleSwitch = findViewById(R.id.host_rule_switch);
        hostRuleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switch on adds the current host to the white list; switch off removes it.
                if (hostRuleSwitch.isOpened()) {
                    GUApp.cacheManager.clearEntry(host);
                } else {
                    GUApp.cacheManager.removeEntry(host);
                }
            }
        });

        findViewById(R.id.block_image).setOnClickListener(view -> openWhiteList(view));
        emptyView = findViewById(R.id.empty_text);

        // The ad switch is set once from the preference, while the host switch is set in onResume
        // so it also reflects removals made in WhiteActivity.
        adRuleSwitch.setOpened(isAdRuleEnabled());

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        uploadButton = findViewById(R.id.upload_button);
        uploadButton.setOnClickListener(view -> onUploadClicked(view));

        // Needs recyclerView and emptyView assigned above, since loadRules sets the adapter and
        // reads emptyView.
        loadRules();

        // onDestroy calls this object without a null check, so it must exist once onCreate
        // finishes.
        subscription = new RuleUploader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        subscription.onUnsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();

        hostRuleSwitch.setOpened(GUApp.cacheManager.hasResult(host));
    }

    private void openWhiteList(View view) {
        startActivity(new Intent(this, WhiteActivity.class));
    }

    /**
     * Reached from a row's delete icon; nothing is removed until the dialog is confirmed.
     */
    private void onHostClicked(HostItem hostItem) {
        showRemoveConfirm(hostItem.host);
    }

    private void onUploadClicked(View view) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(R.string.no_url);
            return;
        }

        showLoadingDialog();

        // Both callbacks dismiss the loading dialog; on success the button is disabled so the same
        // url cannot be sent again from this screen.
        subscription.upload(url, new RequestCallback() {
            @Override
            public void onError(String message) {
                ToastUtil.show(message);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Object t) {
                ToastUtil.show(R.string.rule_add_success);
                dismissLoadingDialog();
                uploadButton.setText(R.string.rule_uploaded);
                uploadButton.setClickable(false);
                uploadButton.setEnabled(false);
            }
        });
    }

    /**
     * Persists the flag, posts an AdRuleSwitchEvent carrying it, and reports an on or off label to
     * EventTracker.
     */
    public final void setAdRuleEnabled(boolean enabled) {
        PrefsUtil.putBoolean("ad_rule_switch", enabled);

        EventBus.getDefault().post(new AdRuleSwitchEvent(enabled));

        EventTracker.getInstance().reportAdSwitch(enabled ? "开" : "关");
    }

    public final void loadRules() {
        // Builds one HostItem per cached RuleEntry, so an entry with 4 rules becomes a row showing
        // 4. The adapter keeps this same items list, so later removals must go through items and
        // then notify the adapter.
        List<RuleEntry> ruleList = GUApp.cacheManager.getEntries();
        items = new ArrayList<>();
        for (RuleEntry entry : ruleList) {
            items.add(new HostItem(entry.id, entry.rules.size()));
        }

        adapter = new RuleHostAdapter(items, hostItem -> onHostClicked((HostItem) hostItem));
        recyclerView.setAdapter(adapter);

        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search by host string that returns -1 when no row matches; host must be non-null
     * because equals is called on it.
     */
    public final int indexOfHost(String host) {
        for (int i = 0; i < items.size(); i++) {
            if (host.equals(((HostItem) items.get(i)).host)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Drops the row, notifies the adapter at that same index, then deletes the cached rules; an
     * unknown host changes neither the list nor the cache.
     */
    public final void removeHost(String host) {
        int index = indexOfHost(host);
        if (index >= 0) {
            items.remove(index);
            adapter.notifyItemRemoved(index);

            GUApp.cacheManager.removeHostRule(host);
        }
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the dialog once and reuses it; a call while it is already showing does nothing.
     */
    public final void showLoadingDialog() {
        if (loadingDialog4 == null) {
            loadingDialog4 = new LoadingDialog(this);
        }
        if (!loadingDialog4.isShowing()) {
            loadingDialog4.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog4 != null && loadingDialog4.isShowing()) {
            loadingDialog4.dismiss();
        }
    }

    /**
     * Shows the host in the remove_host_confirm text; OK calls removeHost, Cancel only closes the
     * dialog.
     */
    public final void showRemoveConfirm(String host) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_radio_title)
                .setMessage(String.format(getString(R.string.remove_host_confirm), host))
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        removeHost(host);

                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Inner row model holding a host name and the number of rules cached for it.
     */
    public class HostItem extends ViewData {

        public String host;
        public int ruleCount;

        public HostItem(String host, int ruleCount) {
            this.host = host;
            this.ruleCount = ruleCount;
        }
    }
}
