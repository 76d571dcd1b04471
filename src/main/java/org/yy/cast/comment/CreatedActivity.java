/*
 * onCreate connects the back button, the list, pull to refresh and load more, and a LoadSir view
 * over the refresh layout, then creates the presenter and asks for the first page. Results come
 * back through the PresenterView callbacks. These finish the refresh or load-more animation and
 * switch between the loading, empty, network error and content states. Each successful refresh
 * builds a new CommentAdapter with review status turned on. Load more appends to the list that
 * adapter holds, so it needs a successful refresh first.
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

import org.yy.cast.base.BaseActivity;
import org.yy.cast.comment.api.bean.Comment;

import unnamed.CommentHistoryPresenter;
import unnamed.ErrorCallback;
import unnamed.PresenterView;
import unnamed.LoadingCallback;
import unnamed.NetworkErrorCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Lists the user's own comments with their review state, paging and refreshing through
 * CommentHistoryPresenter.
 */
public class CreatedActivity extends BaseActivity implements PresenterView<List<Comment>> {
    public RecyclerView recyclerView;
    public CommentAdapter adapter;
    public List<Comment> comments;
    public LoadService loadService;
    public RefreshLayout refreshLayout;
    public CommentHistoryPresenter presenter;

    /**
     * Makes the back button behave like the system back key.
     */
    private void onBack(View view) {
        this.onBackPressed();
    }

    /**
     * Retry from the error or empty page shows loading again and then calls refresh.
     */
    private void onRetry(View view) {
        loadService.showCallback(LoadingCallback.class);
        presenter.refresh();
    }

    @Override
    public void onCreate(@Nullable Bundle data) {
        super.onCreate(data);
        setContentView(R.layout.activity_created);
        findViewById(R.id.back_button).setOnClickListener(this::onBack);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.refresh_layout);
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

        ErrorCallback errorCallback = new ErrorCallback.ErrorCallbackBuilder()
                .setTitle(getString(R.string.comment_empty))
                .build();
        // Loading is the default, so the screen shows it until the presenter's first answer.
        loadService = new LoadSir.Builder()
                .addCallback(errorCallback)
                .addCallback(new NetworkErrorCallback())
                .addCallback(new LoadingCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, this::onRetry);

        // The presenter is created after the views because its callbacks use recyclerView,
        // refreshLayout and loadService.
        presenter = new CommentHistoryPresenter(this);
        presenter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in onCreate.
        presenter.detach();
    }

    @Override
    public void onRefreshSuccess(List<Comment> data) {
        // The field is assigned before the empty check, so an empty or null answer still replaces
        // it.
        comments = data;
        if (comments == null || comments.isEmpty()) {
            refreshLayout.finishRefresh(true);
            loadService.showCallback(ErrorCallback.class);
            return;
        }

        adapter = new CommentAdapter(comments);
        // Turns on the review state label for every row of this list.
        adapter.setShowReviewStatus(true);
        recyclerView.setAdapter(adapter);

        refreshLayout.finishRefresh(true);
        loadService.showSuccess();
    }

    @Override
    public void onRefreshError(int code, String msg) {
        loadService.showCallback(NetworkErrorCallback.class);
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onLoadMoreSuccess(List<Comment> data) {
        // Appends to the list the adapter holds, so notifyDataSetChanged is enough to show the new
        // rows.
        comments.addAll(data);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMoreError(int code, String msg) {
        // On failure the rows already loaded stay, and only the footer animation stops.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onNoMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public Context getContext() {
        // Gives PresenterView users this activity as the context.
        return CreatedActivity.this;
    }
}
