/*
 * Builds a three-page remote-control section (keys, mouse, text input) inside a fragment, using a
 * ViewPager with a tab strip above it. onCreateView inflates the layout, makes the device label
 * open the device list, and then builds the pager and navigator. Unlike the activity version, it
 * keeps no connection listener and does not save or restore the selected page.
 */
package org.yy.cast.rc;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.yy.cast.R;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.view.indicator.ScaleTransitionPagerTitleView;

import unnamed.PageItem;
import unnamed.ToastUtil;
import unnamed.IndicatorBinder;
import unnamed.ObservableAdapter;
import unnamed.PagerIndicatorListener;

/**
 * 遥控器首页面，有三个子模块：遥控、鼠标、输入
 */
public class RCFragment extends BaseFragment {
    /**
     * Parallel lists that share an index: fragments.get(i) is the page labelled titles.get(i).
     * Both adapters depend on the two lists being the same length and in the same order.
     */
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;
    private MagicIndicator magicIndicator;
    private CommonNavigator navigator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rc, container, false);
        view.findViewById(R.id.tvDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device list from this fragment's context, which is null if the
                // fragment is not attached.
                DeviceListActivity.startActivity(getContext());
            }
        });
        magicIndicator = view.findViewById(R.id.magicIndicator);
        viewPager = view.findViewById(R.id.viewPager);
        // The views are looked up first because initPager and initNavigator both use viewPager and
        // magicIndicator.
        initPager();
        return view;
    }

    private void initPager() {
        fragments = new ArrayList<>();
        fragments.add(new RCKeyFragment());
        fragments.add(new RCMouseFragment());
        fragments.add(new RCInputFragment());
        titles = new ArrayList<>();
        titles.add(getString(R.string.rc_fragment_title));
        titles.add(getString(R.string.mouse));
        titles.add(getString(R.string.rc_input));
        // Uses the child fragment manager because these pages sit inside this fragment rather than
        // directly in an activity. The adapter returns the prebuilt instances, one per index.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        initNavigator();
        // Called after initNavigator has put the navigator on the indicator, so the tab strip is
        // ready when it is linked to the pager.
        IndicatorBinder.bind(magicIndicator, viewPager);
    }

    private void initNavigator() {
        // The navigator is built with getContext(), so this must run while the fragment is
        // attached, as it is during onCreateView.
        navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new ObservableAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while titles is null, so no tabs are created before the list exists.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PagerIndicatorListener createIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ToastUtil.dp2px(3));
                indicator.setLineWidth(ToastUtil.dp2px(16));
                indicator.setRoundRadius(ToastUtil.dp2px(4));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#F03D37"));
                return indicator;
            }

            @Override
            public PageItem createItem(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setMinScale(0.89f);
                int padding = ToastUtil.dp2px(8);
                titleView.setPadding(padding, 0, padding, 0);
                titleView.setTextSize(18);
                titleView.setNormalColor(Color.parseColor("#333333"));
                titleView.setSelectedColor(Color.parseColor("#F03D37"));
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
    }
}
