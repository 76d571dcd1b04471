/*
 * Shows the user's RSS channels as swipeable pages, one ChannelFragment per channel, with a tab
 * strip above the pager. Channels are read from RssChannelStore when the view is created and again
 * on every ChannelEvent from EventBus. Each read rebuilds the tab titles and the pager's fragment
 * list from the same list, so tab i always matches page i. If there are no channels and the
 * "rss_added" preference is not set, a guide is shown through GuideHelper, which is handed this
 * fragment as its RequestCallback. onSuccess and onError then hide the guide and restore the add
 * button and empty view. The EventBus registration made in onCreateView is undone in
 * onDestroyView.
 */
package org.yy.cast.rss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.yy.cast.R;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.base.adapter.MyFragmentPagerAdapter;
import org.yy.cast.rss.bean.RssChannel;
import org.yy.cast.rss.channel.ChannelFragment;
import org.yy.cast.rss.manage.RssManageActivity;
import org.yy.cast.view.indicator.CommonPagerTitleView;

import unnamed.ChannelEvent;
import unnamed.GuideHelper;
import unnamed.ObservableAdapter;
import unnamed.IndicatorBinder;
import unnamed.PagerIndicatorListener;
import unnamed.PageItem;
import unnamed.PrefsUtil;
import unnamed.RequestCallback;
import unnamed.RssChannelStore;
import unnamed.ToastUtil;

public class RssFragment extends BaseFragment implements RequestCallback<List<RssChannel>> {

    /**
     * Current channel list, replaced as a whole on each refresh; the navigator adapter reads it,
     * so its size sets the tab count.
     */
    public List<RssChannel> channels;
    public View emptyView;
    public View guideView;
    public ViewPager viewPager;
    public MyFragmentPagerAdapter pagerAdapter;
    public View addButton;
    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;
    public GuideHelper guideHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rss, null);
        // Registered per view and unregistered in onDestroyView, so channel events are only
        // handled while the pager and indicator exist.
        EventBus.getDefault().register(this);
        channels = RssChannelStore.getInstance().getChannels();

        guideView = view.findViewById(R.id.guideView);
        viewPager = view.findViewById(R.id.viewPager);

        addButton = view.findViewById(R.id.addButton);
        addButton.setOnClickListener(this::onAddClick);
        view.findViewById(R.id.settingsButton).setOnClickListener(this::onManageClick);
        emptyView = view.findViewById(R.id.emptyView);

        magicIndicator = view.findViewById(R.id.magicIndicator);
        navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new ObservableAdapter() {
            @Override
            public int getCount() {
                // The tab count follows channels; a null list gives no tabs.
                return channels == null ? 0 : channels.size();
            }

            @Override
            public PagerIndicatorListener createIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(ToastUtil.dp2px(2.88));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                return indicator;
            }

            @Override
            public PageItem createItem(Context context, int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.text_desc));
                titleView.setSelectedColor(getResources().getColor(R.color.text_title));
                int padding = ToastUtil.dp2px(16.0);
                titleView.setPadding(padding, 0, padding, 0);
                // The index captured here is the channel's position, and the click below selects
                // the page at that same position, which matches because the fragments are built in
                // the same order.
                titleView.setText(channels.get(index).title);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        IndicatorBinder.bind(magicIndicator, viewPager);
        // Makes the navigator rebuild its tabs by calling the adapter above against the current
        // channels.
        navigator.notifyDataSetChanged();

        // One page per channel, in store order, so page positions line up with tab positions.
        List<Fragment> fragments = new ArrayList<>();
        for (RssChannel channel : channels) {
            fragments.add(ChannelFragment.newInstance(channel.url, channel.title, channel.channelId));
        }
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // The guide appears only on a first run: there are no channels, and "rss_added", which
        // onSuccess sets after inserting channels, is still false. While it shows, the add button
        // and empty view are hidden, so only the guide is visible.
        if (channels.isEmpty() && !PrefsUtil.getBoolean("rss_added")) {
            guideView.setVisibility(View.VISIBLE);
            guideHelper = new GuideHelper();
            guideHelper.show(this);
            addButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            // Outside the guide, the empty view is visible exactly when the channel list is empty.
            emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    /**
     * The add button and the settings button both open the same management screen.
     */
    private void onAddClick(View view) {
        startActivity(new Intent(getContext(), RssManageActivity.class));
    }

    private void onManageClick(View view) {
        startActivity(new Intent(getContext(), RssManageActivity.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The guide is only created on the first-run path, hence the null check; dismissing it
        // here keeps it from outliving the view.
        if (guideHelper != null) {
            guideHelper.dismiss();
        }
    }

    @Override
    public void onSuccess(List<RssChannel> dataList) {
        // Only a non-empty result is stored: each channel is inserted and the flag is set so the
        // guide will not come back. handleRssEvent is then called directly to refresh the pages;
        // the null event is fine because the handler never reads its argument.
        if (!(dataList == null || dataList.isEmpty())) {
            for (RssChannel data : dataList) {
                RssChannelStore.getInstance().insertChannel(data.title, data.url, false);
            }
            PrefsUtil.putBoolean("rss_added", true);
            handleRssEvent(null);
        }
        // Whether or not channels came back, the guide is closed and the normal controls return.
        guideView.setVisibility(View.GONE);
        emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
        addButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String msg) {
        // Failure leaves the store and the "rss_added" flag unchanged, so the guide can appear
        // again the next time the view is created with no channels.
        emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
        addButton.setVisibility(View.VISIBLE);
        guideView.setVisibility(View.GONE);
    }

    @Subscribe
    public void handleRssEvent(ChannelEvent rssEvent) {
        // channels is replaced first, so the getCount and createItem calls made during
        // notifyDataSetChanged read the new list.
        channels = RssChannelStore.getInstance().getChannels();
        IndicatorBinder.bind(magicIndicator, viewPager);
        navigator.notifyDataSetChanged();

        // Every channel gets a fresh fragment, including channels that were already shown.
        List<Fragment> fragments = new ArrayList<>();
        for (RssChannel channel : channels) {
            fragments.add(ChannelFragment.newInstance(channel.url, channel.title, channel.channelId));
        }
        pagerAdapter.setFragments(fragments);
        // The empty view is updated here; the add button and the guide are left as they are.
        emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
