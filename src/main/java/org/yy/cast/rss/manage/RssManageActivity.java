/*
 * Hosts the subscription management screen: a RecyclerView over one shared channel list, a LoadSir
 * state layer over the refresh footer, and an ItemTouchHelper for reordering and swipe deletion.
 * The presenter fills the list through the view callbacks below. The touch helper and the
 * presenter also edit the same list object directly and then notify the adapter, so every change
 * to the list must be paired with an adapter notification. Only load-more is enabled. The first
 * load starts at the end of onCreate, and the presenter is torn down in onDestroy.
 */
package org.yy.cast.rss.manage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.umeng.umcrash.R;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.base.BaseActivity;
import org.yy.cast.base.bean.ViewData;

import unnamed.EmptyCallback;
import unnamed.ErrorCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RetryCallback;
import unnamed.RssChannelDialog;
import unnamed.RssManageView;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * 订阅管理页
 */

public class RssManageActivity extends BaseActivity implements RssManageView {
    public RssChannelAdapter adapter;
    public List<ViewData> channels;

    public RssManagePresenter presenter;
    public RefreshLayout refreshLayout;
    public LoadService loadService;

    /**
     * Static accessor that lets the anonymous load-more listener reach the presenter field.
     */
    public static RssManagePresenter getPresenter(RssManageActivity activity) {
        return activity.presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_manage);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        ImageView backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.add).setOnClickListener(
                view -> showAddDialog(view));

        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so only reaching the end of the list triggers further loading.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout content) {
                RssManagePresenter presenter = getPresenter(RssManageActivity.this);
                presenter.loadMore();
            }
        });

        // LoadSir wraps the refresh layout so that empty, error and retry states can replace it;
        // tapping a state view calls retryLoad.
        loadService = LoadSir.getDefault().register(refreshLayout, view -> retryLoad(view));

        // The list must exist before the presenter, adapter and touch helper are built, because
        // all three work on this same instance, either through getChannels or through constructor
        // arguments.
        channels = new ArrayList<>();
        presenter = new RssManagePresenter(this);
        adapter = new RssChannelAdapter(channels);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Built after the presenter and adapter because the callback captures both fields;
        // building it earlier would hand it nulls.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                onRssTouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);


        // Started last, so the load callbacks find the list, adapter and load service already in
        // place.
        presenter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter unregister from EventBus, so channel events stop reaching this
        // destroyed screen.
        presenter.detach();
    }

    private RssTouchHelper onRssTouchCallback() {
        return new RssTouchHelper(
                presenter, channels, adapter, this);
    }

    @Override
    public List<ViewData> getChannels() {
        return channels;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void onRefreshSuccess(List<ViewData> list) {
        // A null or empty first load is shown as an error rather than as a blank list. This also
        // covers a failed request with no local channels, because the presenter then passes an
        // empty local list.
        if (list == null || list.isEmpty()) {
            loadService.showCallback(ErrorCallback.class);
            return;
        }
        channels.addAll(list);
        adapter.notifyDataSetChanged();
        loadService.showSuccess();
    }

    @Override
    public void onRefreshError(int code, String msg) {
        loadService.showCallback(RetryCallback.class);
    }

    @Override
    public void onLoadMoreSuccess(List<ViewData> dataList) {
        // Ends the footer's loading state before appending, so that another load-more can start;
        // the presenter only calls this with a list it has just built.
        refreshLayout.finishLoadMore();
        channels.addAll(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNoMoreData() {
        // Tells the footer that loading has reached the end.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void onLoadMoreError(int code, String msg) {
        // On failure only the footer's loading state ends; rows already loaded stay.
        refreshLayout.finishLoadMore();
    }

    @Override
    public Context getContext() {
        return this;
    }


    private void showAddDialog(View view) {
        RssChannelDialog dialog = new RssChannelDialog(this);
        dialog.show();
    }

    private void retryLoad(View view) {
        // Switches to the empty state while the presenter loads again; onRefreshSuccess or
        // onRefreshError then replaces that state.
        loadService.showCallback(EmptyCallback.class);
        presenter.refresh();
    }
}
