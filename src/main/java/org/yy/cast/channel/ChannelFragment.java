/*
 * Builds the channel tab screen: a ViewPager of three child pages (two category lists and a menu
 * list) with a MagicIndicator tab bar above it. The tab titles come from each page's getTitle.
 * onCreateView fills the fragments list first, because both the navigator adapter and the pager
 * adapter read it by index. IndicatorBinder then keeps the tab bar and the pager in step. Activity
 * results are passed on to the page currently shown, and the header buttons open the device list
 * and the search screen.
 */
package org.yy.cast.channel;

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

import org.yy.cast.R;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.base.adapter.MyFragmentPagerAdapter;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.view.indicator.CommonPagerTitleView;

import unnamed.IndicatorBinder;
import unnamed.ObservableAdapter;
import unnamed.PagerIndicatorListener;
import unnamed.PageItem;
import unnamed.ToastUtil;

public class ChannelFragment extends BaseFragment {
    public MagicIndicator indicator;
    public ViewPager viewPager;

    public List<BaseFragment> fragments;
    public MyFragmentPagerAdapter pagerAdapter;
    public CommonNavigator navigator;

    /**
     * Passes the result to the visible page, so a list page that opened the device picker can
     * start casting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before onCreateView runs, pagerAdapter and viewPager are null; the exception that
        // follows is caught and printed instead of crashing.
        try {
            pagerAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, null);

        viewPager = view.findViewById(R.id.view_pager);
        view.findViewById(R.id.image_device).setOnClickListener(this::onDeviceClick);
        view.findViewById(R.id.image_search).setOnClickListener(this::onSearchClick);

        // The order of adds sets both the tab order and the pager index: index 0 is the first
        // category list and index 2 is the menu page.
        fragments = new ArrayList<>();
        fragments.add(new CctvFragment());
        fragments.add(new WeishiFragment());
        fragments.add(new MenuListFragment());

        indicator = view.findViewById(R.id.indicator);

        navigator = new CommonNavigator(getContext());
        // In adjust mode the tabs share the bar's width instead of scrolling.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new ObservableAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public PagerIndicatorListener createIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);

                indicator.setLineHeight(ToastUtil.dp2px(2.88));
                indicator.setColors(getResources().getColor(R.color.colorAccent));

                return indicator;
            }

            @Override
            public PageItem createItem(Context context, int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.textLight2));
                titleView.setSelectedColor(getResources().getColor(R.color.textLight));

                int padding = ToastUtil.dp2px(16.0);
                titleView.setPadding(padding, 0, padding, 0);
                titleView.setText(fragments.get(index).getTitle());
                // Tapping a tab moves the pager to that tab's index. The pager's page change then
                // moves the indicator through the binding.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);
        IndicatorBinder.bind(indicator, viewPager);

        // Makes the navigator build its tabs from the adapter's count and items now that it is
        // attached to the indicator.
        navigator.notifyDataSetChanged();

        // The fragments are copied into a new List<Fragment> for the pager adapter. Later changes
        // to fragments therefore do not reach the pager, although the tab bar still reads
        // fragments.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), new ArrayList<Fragment>(fragments));
        viewPager.setAdapter(pagerAdapter);

        return view;
    }

    private void onSearchClick(View view) {
        startActivity(new Intent(getContext(), ChannelSearchActivity.class));
    }

    private void onDeviceClick(View view) {
        DeviceListActivity.startActivity(getContext());
    }
}
