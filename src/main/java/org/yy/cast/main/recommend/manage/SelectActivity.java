/*
 * Shows recommendation items in a four-column grid backed by ManageAdapter, loading them through a
 * SelectPresenter that calls back into the PresenterView methods here. The presenter is created
 * and refreshed at the end of onCreate and destroyed in onDestroy. Pull to refresh, load more and
 * the LoadSir reload action all go back to it. Each successful refresh replaces the list and
 * builds a new adapter, while load more appends to that same list, which the span lookup also
 * reads by position.
 */
package org.yy.cast.main.recommend.manage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.main.recommend.api.bean.CommonData;
import org.yy.cast.web.WebActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.EmptyCallback;
import unnamed.EventTracker;
import unnamed.ExitConfirmListener;
import unnamed.PresenterView;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import unnamed.RetryCallback;
import unnamed.SelectPresenter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * 推荐管理
 */
public class SelectActivity extends BaseActivity implements PresenterView<List<ViewData>> {

    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public LoadService loadService;

    public ManageAdapter adapter;

    public SelectPresenter presenter;
    public List<ViewData> data;

    /**
     * Opens the item's webUrl in WebActivity, then reports the visit with its title and URL under
     * a fixed source tag.
     */
    public ExitConfirmListener<CommonData> itemClickListener = new ExitConfirmListener<CommonData>() {
        @Override
        public void onConfirm(CommonData data) {
            WebActivity.startActivity(getContext(), data.webUrl);

            EventTracker.getInstance().reportWebEntry(data.title, data.webUrl, "recommand_manage");
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        // The span lookup reads data by position, so the grid relies on data being set before the
        // adapter lays out any rows.
        recyclerView.setLayoutManager(createGridLayoutManager(4));

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore();
            }
        });

        // Registers refreshLayout with LoadSir so its page states cover that view; a reload shows
        // the empty state first and then asks the presenter to refresh.
        loadService = LoadSir.getDefault().register(refreshLayout, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(EmptyCallback.class);
                presenter.refresh();
            }
        });

        // Created last, after every view and listener it may call back into has been set up.
        presenter = new SelectPresenter(this);
        presenter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onRefreshSuccess(List<ViewData> data) {
        // Keeps the very list the adapter holds, so onLoadMoreSuccess can append to it and the
        // span lookup sees the new rows.
        this.data = data;
        adapter = new ManageAdapter(data);
        adapter.setClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        refreshLayout.finishRefresh(true);
        // Switches from any retry or empty state back to the content.
        loadService.showSuccess();
    }

    @Override
    public void onRefreshError(int code, String msg) {
        refreshLayout.finishRefresh(false);
        loadService.showCallback(RetryCallback.class);
    }

    @Override
    public void onLoadMoreSuccess(List<ViewData> data) {
        // Appends to the list from the last refresh and redraws the whole grid; this needs one
        // refresh to have succeeded first, since data and adapter are set only there.
        this.data.addAll(data);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onNoMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void onLoadMoreError(int code, String msg) {
        loadService.showCallback(RetryCallback.class);
        refreshLayout.finishLoadMore(false);
    }

    public final GridLayoutManager createGridLayoutManager(int columns) {
        final GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = layoutManager.getSpanCount();
                // Rows of type 7 or 22 take the whole row, and all others take a quarter of the
                // span count; with 4 columns a title spans 4 and a normal cell spans 1.
                int type = data.get(position).type;
                if (type == 7 || type == 22) {
                    return spanCount;
                }
                return spanCount / 4;
            }
        });
        return layoutManager;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
