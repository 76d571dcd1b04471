/*
 * Shows browsing history from HistoryDao and lets the user clear it. onCreate copies the current
 * history into items and either shows the error state with the clear control hidden, or shows the
 * list with the control visible. Each HistoryChangeEvent, delivered on the main thread, reloads
 * items and makes the same choice again. Clearing goes through a confirmation dialog, and
 * onDestroy undoes the bus call and frees the optional ad.
 */
package org.yy.cast.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.yy.cast.R;
import org.yy.cast.ad.api.bean.AdConfig;
import org.yy.cast.base.BaseActivity;

import unnamed.AdConfigHolder;
import unnamed.AdHolder;
import unnamed.AdManager;
import unnamed.AdSize;
import unnamed.EmptyCallback;
import unnamed.ErrorCallback;
import unnamed.HistoryChangeEvent;
import unnamed.HistoryDao;
import unnamed.HistoryItem;

/** 显示历史记录页面 */
public class HistoryActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public View emptyView;

    /**
     * The same HistoryDao is handed to the adapter, so row deletes and the clear action go through
     * one object.
     */
    public HistoryDao historyManager;
    public HistoryAdapter adapter;
    public List<HistoryItem> items;
    public LoadService loadService;

    public AdHolder expressAd;
    public ViewGroup adContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        adContainer = findViewById(R.id.layout_ad_container);

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));

        // Despite its name, this view is the clear-history control: clicking it opens the
        // confirmation dialog, and it is hidden whenever the history is empty.
        emptyView = findViewById(R.id.iv_clear);
        emptyView.setOnClickListener(v -> onClearClicked(v));
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 注册加载显示
        ErrorCallback errorCallback = new ErrorCallback.ErrorCallbackBuilder()
                .setTitle(getString(R.string.empty_history))
                .setMessage(getString(R.string.try_to_cast))
                .build();
        loadService = new LoadSir.Builder().addCallback(errorCallback).addCallback(new EmptyCallback())
                .setDefaultCallback(EmptyCallback.class)
                .build().register(recyclerView);

        historyManager = new HistoryDao();
        items = new ArrayList<>();
        // Entries are copied into a separate list, so later changes in the dao only appear once
        // handleHistoryChange reloads items.
        items.addAll(historyManager.getHistory());
        adapter = new HistoryAdapter(items, historyManager);
        recyclerView.setAdapter(adapter);
        // An empty history shows ErrorCallback and hides the clear control, since there is nothing
        // to clear.
        if (items.isEmpty()) {
            loadService.showCallback(ErrorCallback.class);
            emptyView.setVisibility(View.GONE);
        } else {
            loadService.showSuccess();
            emptyView.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().register(this); // 注册事件监听

        AdConfig adConfig = AdConfigHolder.config;
        if (adConfig != null && !TextUtils.isEmpty(adConfig.historyExpressAdId)) {
            AdManager adManager = AdManager.getInstance();
            expressAd = adManager.loadExpressAd(this, AdConfigHolder.config.historyExpressAdId, new AdSize(-1, -2));
            expressAd.show(adContainer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down what onCreate set up: the bus call paired with register, then the ad, which is
        // nulled so that destroy runs only once.
        EventBus.getDefault().unregister(this);

        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHistoryChange(HistoryChangeEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, reading getHistory synchronously
        // before notifying the adapter.
        loadService.showCallback(EmptyCallback.class);
        items.clear();
        items.addAll(historyManager.getHistory());
        adapter.notifyDataSetChanged();

        // This is the same empty-or-list decision as in onCreate, and both places must stay in
        // step.
        if (items.isEmpty()) {
            loadService.showCallback(ErrorCallback.class);
            emptyView.setVisibility(View.GONE);
        } else {
            loadService.showSuccess();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onClearClicked(View v) {
        new AlertDialog.Builder(this).setTitle(R.string.waring).setMessage(R.string.clear_all_history)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog does not touch items itself; the visible list changes only
                        // when handleHistoryChange runs.
                        historyManager.clearHistory();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
