/*
 * Base class for a paged list of channels in one category, which subclasses supply through
 * getCategory. onCreateView wires the list, the refresh and load-more layout and the LoadSir
 * status views, then requests page 0 from ChannelRepository. channelsCallback either replaces the
 * rows (page 0) or appends them. page is shared state: refresh and reload set it to 0, load-more
 * raises it before the request, and a failed later page lowers it again. Tapping a channel stores
 * it and casts it to the current device; if no device is connected, the device picker opens, and
 * its result triggers casting again.
 */
package org.yy.cast.channel;

import android.content.Intent;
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
import org.yy.cast.channel.api.bean.Channel;
import org.yy.cast.device.DeviceListActivity;

import unnamed.MediaPlayer;
import unnamed.ChannelRepository;
import unnamed.ConnectionManager;
import unnamed.Connection;
import unnamed.ErrorCallback;
import unnamed.ExitConfirmListener;
import unnamed.Feature;
import unnamed.LoadFailedCallback;
import unnamed.LoadingCallback;
import unnamed.LogUtil;
import unnamed.PlayCallback;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RequestCallback;
import unnamed.ToastUtil;

public abstract class ChannelListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public ChannelRepository requester;
    public ChannelAdapter adapter;
    /**
     * The adapter holds this same list, so every change here must be followed by a notify call on
     * the adapter.
     */
    public List<Channel> channels = new ArrayList<>();

    /**
     * Index of the page last requested. The callback reads it to decide between replacing the rows
     * and appending them.
     */
    public int page = 0;

    public LoadService loadService;

    /**
     * Set when a row is tapped and read again when the device picker returns, so the channel
     * chosen before connecting is the one cast.
     */
    public Channel currentChannel;

    public ExitConfirmListener<Channel> channelClickListener = new ExitConfirmListener<Channel>() {
        @Override
        public void onConfirm(Channel data) {
            currentChannel = data;
            castCurrentChannel();
        }
    };

    public PlayCallback<Boolean> castCallback = new PlayCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            // A false result shows no toast.
            if (result) {
                ToastUtil.show(R.string.msg_play_started);
            }
        }

        @Override
        public void onError(String code, String msg) {
            ToastUtil.show(R.string.msg_play_failed);
        }
    };

    public final void castCurrentChannel() {
        Connection connection = ConnectionManager.getInstance().getCurrentDevice();
        if (connection == null) {
            LogUtil.d("caster null");
            // Request code 1 is matched in onActivityResult, which casts again once the picker
            // returns result 1.
            DeviceListActivity.startActivityForResult(getActivity(), 1);
            return;
        }

        Feature f = connection.getFeature(1);
        // If the device has no feature 1, or that feature is not a MediaPlayer, nothing is played
        // and only a log line is written.
        if (f == null || !(f instanceof MediaPlayer)) {
            LogUtil.d("function null");
            return;
        }
        MediaPlayer castFeature = (MediaPlayer) f;
        // currentChannel is always set by a row tap before the first call to this method.
        castFeature.play(currentChannel.sources, currentChannel.name, castCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onactivityresult cast resultCode=" + resultCode);

        // device picker returned with a connected device
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        // Result 1 alone does not prove a device is connected, so the current
                        // device is checked again before casting.
                        if (ConnectionManager.getInstance().getCurrentDevice() == null) {
                            LogUtil.d("onactivityresult cast null");
                            return;
                        }
                        castCurrentChannel();
                        return;
                }
                break;
        }
    }

    public RequestCallback<List<Channel>> channelsCallback = new RequestCallback<List<Channel>>() {
        @Override
        public void onError(String msg) {
            // A failed first page replaces the content with the failure view. A failed later page
            // keeps the rows, rolls the page counter back so the next load-more asks for it again,
            // and shows a toast.
            if (page == 0) {
                loadService.showCallback(LoadFailedCallback.class);
            } else {
                page--;
                refreshLayout.finishLoadMore(false);
                ToastUtil.show(msg);
            }
        }

        @Override
        public void onSuccess(List<Channel> data2) {
            // Page 0 ends the pull-to-refresh. An empty or null result shows the error view and
            // leaves the existing rows in place.
            if (page == 0) {
                refreshLayout.finishRefresh();
                if (data2 == null || data2.isEmpty()) {
                    loadService.showCallback(ErrorCallback.class);
                } else {
                    channels.clear();
                    channels.addAll(data2);
                    adapter.notifyDataSetChanged();

                    loadService.showSuccess();
                }
            } else {
                if (data2 != null && !data2.isEmpty()) {
                    channels.addAll(data2);
                    // Only the new rows are announced. For example, if 20 rows plus 10 new ones
                    // gives 30, the insert is reported from position 20 with a count of 10.
                    adapter.notifyItemRangeInserted(channels.size() - data2.size(), data2.size());
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty later page marks the end of the list. page keeps its raised value.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    };

    public abstract String getCategory();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The fragment, with its channels and page fields, can outlive its view, so paging
        // restarts from 0 whenever the view is rebuilt.
        page = 0;

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                loadChannels();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the request so the callback sees the page it asked for.
                // For example, after page 0, load-more requests page 1, and a failure sets it back
                // to 0.
                page++;
                loadChannels();
            }
        });

        // LoadSir wraps the refresh layout with status views. Tapping reload shows the loading
        // view and requests page 0 again.
        loadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                page = 0;
                loadChannels();
            }
        });

        adapter = new ChannelAdapter(channels, channelClickListener);
        recyclerView.setAdapter(adapter);

        // A new repository is made each time the view is built, and it is unsubscribed in
        // onDestroyView.
        requester = new ChannelRepository();
        loadChannels();

        return view;
    }

    public final void loadChannels() {
        requester.loadChannels(getCategory(), null, page, channelsCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the repository when the view goes away, so the callbacks do not touch views that
        // no longer exist.
        requester.onUnsubscribe();
    }
}
