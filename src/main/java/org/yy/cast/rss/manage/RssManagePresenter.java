/*
 * Loads the management list and keeps it in sync. The list holds a title row and the user's own
 * channels first, then remote collections, each a title row followed by its channels. channelCount
 * mirrors how many own channels sit under the first title. Both delete and handleRssEvent rely on
 * it to decide whether that title row must be added or removed. Local channels come from
 * RssChannelStore and remote ones from RssApi; drags and deletes are written back to the store,
 * and channel events arrive through EventBus from construction until detach.
 */
package org.yy.cast.rss.manage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.yy.cast.R;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.main.recommend.api.bean.TitleData;
import org.yy.cast.rss.bean.RssChannel;
import org.yy.cast.rss.bean.RssCollection;

import unnamed.BasePresenter;
import unnamed.ChannelEvent;
import unnamed.LogUtil;
import unnamed.RssApi;
import unnamed.RssChannelStore;
import unnamed.RssManageView;

/**
 * 订阅管理页 Presenter
 */

public class RssManagePresenter extends BasePresenter implements RssTouchHelper.ChannelActionListener {
    public RssManageView view;
    /**
     * Number of own channels now in the list; 0 means there is no own-channel title at index 0.
     */
    public int channelCount;
    /**
     * Paging cursor of the recommended collections: the createTime of the last one listed, empty
     * before the first page.
     */
    public String createTime = "";


    public RssManagePresenter(RssManageView view) {
        super(view);
        this.view = view;
        // Stays registered until detach, so the activity must call that method or
        // EventBus keeps this presenter and its view referenced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadFirstPage() {
        createTime = "";
        addSubscription(ApiRetrofit.getInstance().getApi(RssApi.class).getCollections(
                getCreateTime(), 57, "xiaomi", "phone_android"),
                new BaseSubscriber<BaseResponse<List<RssCollection>>>() {

                    @Override
                    public void onSuccess(BaseResponse<List<RssCollection>> response) {
                        LogUtil.e(response);
                        List<ViewData> dataList = new ArrayList<>();
                        // Local rows go first so that their title lands at index 0, which delete
                        // and handleRssEvent both assume.
                        dataList.addAll(loadLocalChannels());

                        if (response.data != null && !response.data.isEmpty()) {
                            // Each collection becomes a title row followed by its channels; a
                            // missing or empty response leaves only the local rows.
                            for (RssCollection channels : response.data) {
                                dataList.add(new TitleData(channels.title));
                                dataList.addAll(channels.data);
                                createTime = channels.createTime;
                            }
                        }
                        view.onRefreshSuccess(dataList);
                        finishRefresh();

                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the screen still shows local channels; if there are none, the
                        // list is empty and the activity shows its error state.
                        view.onRefreshSuccess(loadLocalChannels());
                        finishRefresh();
                    }
                });
    }

    public String getCreateTime() {
        return createTime;
    }

    public final List<ViewData> loadLocalChannels() {
        List<ViewData> dataList = new ArrayList<>();
        List<RssChannel> channels = RssChannelStore.getInstance().getChannels();
        if (channels == null || channels.isEmpty()) {
            // With no local channels there is no title row either, so the count is 0 and nothing
            // is added.
            channelCount = 0;
        } else {
            dataList.add(new TitleData(view.getContext().getString(R.string.my_rss)));
            dataList.addAll(channels);
            // Recomputed on every load, so the count always matches the own-channel rows just
            // built.
            channelCount = channels.size();
        }
        return dataList;
    }

    @Override
    public void loadNextPage() {
        addSubscription(ApiRetrofit.getInstance().getApi(RssApi.class).getCollections(
                getCreateTime(), 57, "xiaomi", "phone_android"),
                new BaseSubscriber<BaseResponse<List<RssCollection>>>() {

                    @Override
                    public void onSuccess(BaseResponse<List<RssCollection>> response) {
                        if (response.data == null || response.data.isEmpty()) {
                            // An empty page is reported as the end of the data rather than
                            // appended as nothing.
                            view.onNoMoreData();
                        } else {
                            List<ViewData> dataList = new ArrayList<>();
                            if (response.data != null && !response.data.isEmpty()) {
                                for (RssCollection channels : response.data) {
                                    dataList.add(new TitleData(channels.title));
                                    dataList.addAll(channels.data);
                                    createTime = channels.createTime;
                                }
                            }
                            view.onLoadMoreSuccess(dataList);
                        }

                        finishLoad();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        view.onLoadMoreError(code, msg);
                        finishLoad();
                    }
                });
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Passes the drag's start and final adapter positions together with the already reordered
        // list. The positions count the title row at 0, so the first own channel is at 1.
        RssChannelStore.getInstance().moveChannel(from, to, view.getChannels());
    }

    @Override
    public void detach() {
        super.detach();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void delete(ViewData data) {

        if (data instanceof RssChannel) {
            RssChannelStore.getInstance().deleteChannel(((RssChannel) data).channelId);

            // With two own channels, the second delete brings the count to 0. The title row at
            // index 0 is then removed, since the touch helper has already removed the channel row
            // itself.
            channelCount--;
            LogUtil.e("delete selfCount=" + channelCount);
            // last own channel removed: drop its section title too
            if (channelCount <= 0) {
                view.getChannels().remove(0);
                view.getAdapter().notifyItemRemoved(0);
            }
        }
    }

    @Subscribe
    public void handleRssEvent(ChannelEvent event) {
        List<ViewData> viewDatas = view.getChannels();
        switch (event.type) {
            // channel added
            case 0:
                if (channelCount > 0) {
                    // A new channel goes to index 1, directly under the title, so the newest own
                    // channel is listed first.
                    viewDatas.add(1, event.channel);
                    view.getAdapter().notifyItemInserted(1);
                    channelCount++;
                } else {
                    // Both inserts use index 0: the channel goes in first and the title is then
                    // placed in front of it, leaving the title at 0 and the channel at 1.
                    viewDatas.add(0, event.channel);
                    viewDatas.add(0, new TitleData(view.getContext().getString(R.string.my_rss)));
                    view.getAdapter().notifyItemRangeInserted(0, 2);
                    channelCount = 1;
                }

                break;
            // channel updated
            case 1:
                // Scans for the first RssChannel row with the same channelId and rebinds only that
                // row; the row's object itself is not replaced here.
                for (int i = 0; i < viewDatas.size(); i++) {
                    ViewData data = viewDatas.get(i);
                    if (data instanceof RssChannel) {
                        if (event.channel.channelId.equals(((RssChannel) data).channelId)) {
                            view.getAdapter().notifyItemChanged(i);
                            break;
                        }
                    }
                }
                break;
            // Other event types leave the list unchanged.
            default:
                break;

        }
    }
}
