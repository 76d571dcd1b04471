/*
 * Shows one channel's comments as a paged list with pull to refresh and load more. onCreateView
 * connects the refresh layout's gestures to a CommentPresenter built for the channel_id argument,
 * wraps the refresh layout in LoadSir states and starts the first refresh. The presenter answers
 * through the PresenterView callbacks. A refresh builds a new adapter over the returned list, load
 * more appends to that same list, and errors or empty results switch the LoadSir state. Load more
 * relies on an earlier successful refresh, because it uses the list and the adapter that refresh
 * sets.
 */
package org.yy.cast.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.List;

import org.yy.cast.base.BaseFragment;
import org.yy.cast.comment.api.bean.Comment;

import unnamed.CommentPresenter;
import unnamed.ErrorCallback;
import unnamed.PresenterView;
import unnamed.LoadingCallback;
import unnamed.NetworkErrorCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class CommentFragment extends BaseFragment implements PresenterView<List<Comment>> {
    public RecyclerView recyclerView;
    public CommentAdapter adapter;
    public LoadService loadService;
    public RefreshLayout refreshLayout;
    public List<Comment> comments;
    public CommentPresenter presenter;

    /**
     * The arguments go into a Bundle so they survive re-creation of the fragment, and onCreateView
     * reads channel_id back from it.
     */
    public static CommentFragment newInstance(String title, String channelId) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("channel_id", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound to the LoadSir retry action. It shows the loading state again before asking the
     * presenter to refresh.
     */
    private void onRetry(View view) {
        loadService.showCallback(LoadingCallback.class);
        presenter.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout = view.findViewById(R.id.refresh_layout);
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
        // Loading is the default, so the list area shows it from registration until the first
        // callback. The empty state and the network error state replace it later.
        loadService = new LoadSir.Builder()
                .addCallback(errorCallback)
                .addCallback(new NetworkErrorCallback())
                .addCallback(new LoadingCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, this::onRetry);

        // The presenter is built after the views and the LoadService because its callbacks use
        // them. getArguments must be non-null, so the fragment has to be created through
        // newInstance.
        presenter = new CommentPresenter(this, getArguments().getString("channel_id"));
        presenter.refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView makes a new presenter every time, so each one is detached when its view
        // goes.
        presenter.detach();
    }

    @Override
    public void onRefreshSuccess(List<Comment> data) {
        // A null or empty result still ends the refresh as successful, but it shows the empty
        // state titled comment_empty instead of a list.
        if (data == null || data.isEmpty()) {
            refreshLayout.finishRefresh(true);
            loadService.showCallback(ErrorCallback.class);
            return;
        }

        comments = data;
        // Each successful refresh replaces the adapter, which drops any rows that earlier
        // load-more calls had added.
        adapter = new CommentAdapter(comments);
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
        // The adapter holds this same list, so appending here and notifying is enough to show the
        // new rows.
        comments.addAll(data);
        adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMoreError(int code, String msg) {
        // On failure the loaded rows stay, and only the footer animation stops.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onNoMoreData() {
        // Puts the footer into its no-more-data state, so no further load-more is requested.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }
}
