/*
 * Shows local channels in two lists: regions in navigationView, and a paged, pull-to-refresh
 * channel list for the selected region in recyclerView. loadMenu fetches the regions, builds
 * navigationAdapter, selects the first region and loads its channels; picking another region
 * resets paging and reloads. Two LoadSir wrappers keep the states apart: loadService covers the
 * whole view for the region request, and refreshLoadService covers refreshLayout for channel
 * requests. A single channelsCallback serves both refresh and load-more and tells them apart by
 * page. Tapping a channel casts it, opening the device picker when no device is connected.
 */
package org.yy.cast.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import org.yy.cast.channel.api.bean.Region;
import org.yy.cast.device.DeviceListActivity;

import unnamed.ChannelRepository;
import unnamed.ChannelRepository2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.EmptyCallback;
import unnamed.ErrorCallback;
import unnamed.ExitConfirmListener;
import unnamed.Feature;
import unnamed.LogUtil;
import unnamed.MediaPlayer;
import unnamed.PlayCallback;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.RequestCallback;
import unnamed.RetryCallback;
import unnamed.ToastUtil;

public class MenuListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Held as RefreshLayout; the refresh_layout view is cast to it and receives the finish and
     * no-more-data calls.
     */
    private RefreshLayout refreshLayout;
    private RecyclerView navigationView;

    private ChannelAdapter adapter;
    private LoadService loadService;
    private LoadService refreshLoadService;

    private ChannelRepository channelRepository;
    private ChannelRepository2 regionRepository;
    private List<Channel> channels = new ArrayList<>();

    /**
     * Zero-based page index; channelsCallback replaces the list when it is 0 and appends
     * otherwise.
     */
    private int page = 0;
    private ChannelMenuAdapter navigationAdapter;

    // 当前选中的频道
    private Channel selectChannel;

    public MenuListFragment() {
        new Handler();
    }

    /**
     * Stores the tapped channel before castCurrent reads it.
     */
    private ExitConfirmListener<Channel> itemClickListener = new ExitConfirmListener<Channel>() {
        @Override
        public void onConfirm(Channel item) {
            selectChannel = item;
            // 点击频道时处理逻辑
            castCurrent();
        }
    };

    @Override
    public String getTitle() {
        return "地方节目";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels_menu, container, false);

        navigationView = view.findViewById(R.id.list_navigation);
        recyclerView = view.findViewById(R.id.list_menu_channels);
        navigationView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Cast to RefreshLayout, the same type the refresh listener methods receive.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                loadChannels();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, so channelsCallback sees a non-zero page and
                // takes its append branch.
                page++;
                loadChannels();
            }
        });

        // Wraps the whole view; a reload repeats the region request, because that request is the
        // only one that shows this wrapper's retry layout.
        loadService = LoadSir.getDefault().register(view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(EmptyCallback.class);
                loadMenu();
            }
        });
        // Wraps only the channel list, so a failed channel request leaves the region menu usable.
        refreshLoadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                refreshLoadService.showCallback(EmptyCallback.class);
                page = 0;
                loadChannels();
            }
        });

        adapter = new ChannelAdapter(channels, itemClickListener);
        recyclerView.setAdapter(adapter);
        channelRepository = new ChannelRepository();
        regionRepository = new ChannelRepository2();
        page = 0;
        loadMenu();

        // The LoadSir wrapper is returned instead of view so that its state layouts cover the
        // fragment.
        return loadService.getLoadLayout();
    }

    /**
     * Requires loadMenu to have set navigationAdapter and a selected region; it passes that
     * region's group and name along with the current page.
     */
    private void loadChannels() {
        channelRepository.loadChannels(navigationAdapter.getSelectedRegion().group, navigationAdapter.getSelectedRegion().name, page, channelsCallback);
    }

    private void loadMenu() {
        regionRepository.loadMenu("地方", new RequestCallback<List<Region>>() {
            @Override
            public void onSuccess(List<Region> result) {
                // An empty region list is treated like a failure, because no channel request can
                // be made without a region.
                if (result == null || result.isEmpty()) {
                    loadService.showCallback(RetryCallback.class);
                    return;
                }

                navigationAdapter = new ChannelMenuAdapter(result, new ExitConfirmListener<Region>() {
                    @Override
                    public void onConfirm(Region item) {
                        // Switching region: mark it, show loading over the list, reset page to 0,
                        // call onUnsubscribe on the channel repository, stop any refresh or
                        // load-more still running, and clear the no-more-data flag left by the
                        // previous region, then load page 0.
                        navigationAdapter.selectRegion(item);
                        refreshLoadService.showCallback(EmptyCallback.class);

                        page = 0;
                        channelRepository.onUnsubscribe();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        refreshLayout.setNoMoreData(false);
                        loadChannels();
                    }
                });
                navigationView.setAdapter(navigationAdapter);
                loadService.showSuccess();

                // The first region is selected by default so the channel list fills as soon as the
                // menu appears.
                navigationAdapter.selectRegion(result.get(0));
                loadChannels();
            }

            @Override
            public void onError(String message) {
                loadService.showCallback(RetryCallback.class);
            }
        });
    }

    private void castCurrent() {
        Connection connection = ConnectionManager.getInstance().getCurrentDevice();
        if (connection == null) {
            LogUtil.i("caster null");
            // 选择cast设备
            DeviceListActivity.startActivityForResult(getActivity(), 1);
            return;
        }
        // Casting needs feature 1 to be a MediaPlayer; otherwise the attempt ends with a log line.
        Feature feature = connection.getFeature(1);
        if (feature == null || !(feature instanceof MediaPlayer)) {
            LogUtil.i("function null");
            return;
        }
        MediaPlayer function = (MediaPlayer) feature;
        function.play(selectChannel.sources, selectChannel.name, playCallback);
    }

    /**
     * b shows the cast error toast whatever it receives; a shows the notice only when given true.
     */
    private PlayCallback<Boolean> playCallback = new PlayCallback<Boolean>() {
        @Override
        public void onError(String code, String message) {
            ToastUtil.show(R.string.error_media_cast_code_url);
        }

        @Override
        public void onSuccess(Boolean aSuccess) {
            if(aSuccess){
                ToastUtil.show(R.string.notice_media_cast);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.i("menulist cast resultCode=" + resultCode);

        switch (requestCode) {
            case 1:
                // Only result code 1 retries, and only if a device is now current, so the picker
                // is not reopened in a loop.
                if (resultCode == 1) {
                    Connection connection = ConnectionManager.getInstance().getCurrentDevice();
                    if (connection == null) {
                        LogUtil.i("onactivityresult cast null");
                        return;
                    }
                    castCurrent();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both repositories get onUnsubscribe when the view goes away, matching the region switch
        // that does this for channels.
        channelRepository.onUnsubscribe();
        regionRepository.onUnsubscribe();
    }

    private RequestCallback<List<Channel>> channelsCallback = new RequestCallback<List<Channel>>() {
        @Override
        public void onSuccess(List<Channel> result) {
            // Page 0 means a first load, refresh or region switch; it replaces the list or shows
            // the error layout.
            if (page == 0) {
                refreshLayout.finishRefresh();

                if (result == null || result.isEmpty()) {
                    refreshLoadService.showCallback(ErrorCallback.class);
                    return;
                }

                channels.clear();
                channels.addAll(result);
                adapter.notifyDataSetChanged();

                refreshLoadService.showSuccess();
            } else {
                if (result == null || result.isEmpty()) {
                    // An empty later page ends paging, until a region switch clears the flag.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }

                channels.addAll(result);
                // The range starts at the old size: with 15 items and 15 new ones, positions 15 to
                // 29 are announced.
                adapter.notifyItemRangeInserted(channels.size() - result.size(), result.size());

                refreshLayout.finishLoadMore();
            }
        }

        @Override
        public void onError(String message) {
            // A failed first page shows the retry layout; on a later page the list stays visible
            // and only a toast reports the message.
            if (page == 0) {
                refreshLoadService.showCallback(RetryCallback.class);
            } else {
                page--;
                refreshLayout.finishLoadMore(false);
                ToastUtil.show(message);
            }
        }
    };
}
