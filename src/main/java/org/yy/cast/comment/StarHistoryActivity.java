/*
 * Lists comments in a RecyclerView that supports pull-to-refresh and load-more, while
 * StarHistoryPresenter fetches the pages and reports back through the PresenterView methods below.
 * A successful refresh replaces the list and builds a new adapter. If the refresh returns nothing,
 * the empty-history ErrorCallback is shown instead. Load-more appends to the list held from the
 * last refresh. LoadSir wraps the refresh layout and starts on EmptyCallback; a failed refresh
 * shows RetryCallback, and tapping it refreshes again. onDestroy detaches the presenter.
 */
package org.yy.cast.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.comment.api.bean.Comment;

import unnamed.EmptyCallback;
import unnamed.ErrorCallback;
import unnamed.PresenterView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import unnamed.RetryCallback;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import unnamed.StarHistoryPresenter;

public class StarHistoryActivity extends BaseActivity implements PresenterView<List<Comment>> {

    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;

    public LoadService loadService;
    public CommentAdapter adapter;
    public StarHistoryPresenter presenter;
    public List<Comment> comments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_star_history);

        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore();
            }
        });

        // This ErrorCallback carries the empty-history title and is shown when a refresh succeeds
        // with no comments, not when a request fails.
        ErrorCallback statusCallback = new ErrorCallback.ErrorCallbackBuilder()
                .setTitle(getString(R.string.empty_star_history))
                .build();
        // EmptyCallback is the default, so it stays on screen until the first refresh answers.
        LoadSir.Builder builder = new LoadSir.Builder()
                .addCallback(statusCallback)
                .addCallback(new RetryCallback()).addCallback(new EmptyCallback())
                .setDefaultCallback(EmptyCallback.class);
        // Registering on refreshLayout puts the status views over the whole list, and onRetryClick
        // serves as the reload listener.
        loadService = builder.build().register(refreshLayout, v -> onRetryClick(v));

        presenter = new StarHistoryPresenter(this);
        presenter.refresh();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Shows EmptyCallback again while the new refresh is in flight.
     */
    private void onRetryClick(View v) {
        loadService.showCallback(EmptyCallback.class);
        presenter.refresh();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The appended rows only show because the adapter was built on this same list object in
     * onRefreshSuccess. This therefore relies on a previous refresh having returned comments.
     */
    @Override
    public void onLoadMoreSuccess(List<Comment> comments) {
        this.comments.addAll(comments);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onNoMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void onLoadMoreError(int code, String msg) {
        refreshLayout.finishLoadMore();
    }

    /**
     * Every refresh that returns data builds a new adapter, marked as owner, rather than reusing
     * the old one. An empty result still finishes the refresh as successful and swaps in the
     * empty-history view.
     */
    @Override
    public void onRefreshSuccess(List<Comment> comments) {
        this.comments = comments;
        if (comments == null || comments.isEmpty()) {
            refreshLayout.finishRefresh(true);
            loadService.showCallback(ErrorCallback.class);
        } else {
            adapter = new CommentAdapter(this.comments);
            adapter.setOwner(true);
            recyclerView.setAdapter(adapter);
            refreshLayout.finishRefresh(true);
            loadService.showSuccess();
        }
    }

    /**
     * Shows the retry view and ends the spinner as failed. Load-more errors, by contrast, only
     * stop the footer.
     */
    @Override
    public void onRefreshError(int code, String msg) {
        loadService.showCallback(RetryCallback.class);
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }
}
