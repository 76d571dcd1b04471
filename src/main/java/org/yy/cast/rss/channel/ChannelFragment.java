/*
 * newInstance stores the URL, title and channel id in the arguments, and onCreate reads the URL
 * and title back. onCreateView wraps the refresh layout with LoadSir, creates an RssPresenter for
 * the URL and starts the first load. Results arrive through the ResultCallback methods. onResult
 * replaces the whole list with a new RssAdapter and ends the refresh as a success. onError
 * switches LoadSir to its error page and ends the refresh as a failure. onDestroyView detaches the
 * presenter and drops it.
 */
package org.yy.cast.rss.channel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.rss.bean.RssItem;

import unnamed.ErrorCallback;
import unnamed.LoadingCallback;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.ResultCallback;
import unnamed.RssPresenter;

/**
 * Shows the items of one feed, loaded by RssPresenter from rssUrl. Both pull to refresh and
 * the error page's reload call load again.
 */
public class ChannelFragment extends BaseFragment implements ResultCallback<List<RssItem>> {

    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public String rssUrl;
    public String title;
    public RssPresenter presenter;
    public List<ViewData> items;
    public CommonAdapter adapter;
    public LoadService loadService;

    /**
     * These argument keys must match the keys read in onCreate.
     */
    public static ChannelFragment newInstance(String rssUrl, String title, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("rss", rssUrl);
        bundle.putString("title", title);
        bundle.putString("channel_id", channelId);
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; without them getArguments() returns null here.
        rssUrl = getArguments().getString("rss");
        title = getArguments().getString("title");
        getArguments().getString("channel_id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rss_channel, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.load();
            }
        });
        // Load-more is off in both cases, so only pull-down refresh is possible.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableLoadMore(false);

        // LoadSir wraps the refresh layout so it can swap the list for its loading or error page.
        loadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Switches to the loading page before reloading, so the error page does not stay
                // up during the new request.
                loadService.showCallback(LoadingCallback.class);
                presenter.load();
            }
        });
        // Created after loadService, because both result callbacks use loadService.
        presenter = new RssPresenter(this, rssUrl);
        presenter.load();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is dropped so that the next onCreateView creates a new one; the null check
        // lets a repeated call pass.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onResult(List<RssItem> data) {
        // A new list on every result, so a refresh replaces the entries instead of appending to
        // them.
        items = new ArrayList<>();
        items.addAll(data);
        // The second argument is the fragment's title; RssAdapter keeps it as channelUrl and sends
        // it with click reports.
        adapter = new RssAdapter(items, title);
        recyclerView.setAdapter(adapter);
        refreshLayout.finishRefresh(true);
        loadService.showSuccess();
    }

    @Override
    public void onError(int code, String message) {
        loadService.showCallback(ErrorCallback.class);
        refreshLayout.finishRefresh(false);
    }
}
