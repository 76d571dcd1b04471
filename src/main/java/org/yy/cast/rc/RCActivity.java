/*
 * Builds a two-page remote-control screen: a "playing" media page and a key-pad page, shown in a
 * ViewPager with a tab strip above it. onCreate registers a connection listener, reads the current
 * device's feature 2 into mediaPage, then builds the pager and navigator and jumps to the page
 * saved under "rc_mode". The listener keeps mediaPage in step with connects and disconnects, and
 * dispatchKeyEvent uses it to turn the hardware volume keys into volume changes on the device.
 * onDestroy unregisters the listener and stores the current page for the next launch.
 */
package org.yy.cast.rc;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.view.indicator.ScaleTransitionPagerTitleView;

import unnamed.Feature;
import unnamed.PageItem;
import unnamed.ManagerListener;
import unnamed.ConnectionManager;
import unnamed.Connection;
import unnamed.ToastUtil;
import unnamed.IndicatorBinder;
import unnamed.ObservableAdapter;
import unnamed.PrefsUtil;
import unnamed.ManagerListenerAdapter;
import unnamed.PagerIndicatorListener;
import unnamed.PlayerControl;

/**
 * 遥控器Activity
 */
public class RCActivity extends BaseActivity {
    /**
     * Parallel lists that share an index: page i in fragments is labelled by titles.get(i). Both
     * the pager adapter and the navigator adapter read them, so adding a page means adding to both
     * lists in the same order.
     */
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;
    private MagicIndicator magicIndicator;
    private CommonNavigator navigator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Player control of the connected device, or null when no device is connected or the device's
     * feature 2 is not a PlayerControl. The volume-key handlers do nothing and return false while
     * it is null.
     */
    private PlayerControl mediaPage;

    /**
     * Keeps mediaPage current for the whole life of the screen. onConnected replaces it only when
     * the new session's feature 2 is a PlayerControl; if it is not, the earlier value stays as it
     * was.
     */
    private ManagerListener connectionListener = new ManagerListenerAdapter() {
        @Override
        public void onDisconnected(Connection session) {
            if (mediaPage != null) {
                mediaPage = null;
            }
        }

        @Override
        public void onConnected(Connection session) {
            Feature feature = session.getFeature(2);
            if (feature != null && (feature instanceof PlayerControl)) {
                mediaPage = (PlayerControl) feature;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rc);
        this.autoShowLoading = false;
        findViewById(R.id.tvDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListActivity.startActivity(RCActivity.this);
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(this::onBackClicked);
        // Registered here and removed in onDestroy. The lookup below covers a device that was
        // already connected before this listener existed, since no onConnected arrives for it.
        ConnectionManager.getInstance().addListener(connectionListener);
        Connection session = ConnectionManager.getInstance().getCurrentDevice();
        if (session != null) {
            Feature feature = session.getFeature(2);
            if (feature != null && (feature instanceof PlayerControl)) {
                mediaPage = (PlayerControl) feature;
            }
        }
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        // initPager must run before restorePosition, because restorePosition takes
        // fragments.size() and the list is null until initPager builds it.
        initPager();
        restorePosition();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void initPager() {
        fragments = new ArrayList<>();
        fragments.add(new MediaControlFragment());
        fragments.add(new RCKeyFragment());
        titles = new ArrayList<>();
        titles.add(getString(R.string.playing));
        titles.add(getString(R.string.rm_control));
        // The adapter hands back the instances built above and does not create new ones, so
        // getItem(i) always returns the same fragment for a given i.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        // Runs after initNavigator has set the navigator on the indicator, so the pager and a
        // fully set-up indicator are both in place when they are linked.
        IndicatorBinder.bind(magicIndicator, viewPager);
    }

    private void initNavigator() {
        navigator = new CommonNavigator(this);
        navigator.setAdapter(new ObservableAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while titles is still null, so the navigator shows no tabs instead of
                // throwing.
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

    /**
     * Maps the stored value into the page range. With 2 pages, a stored 3 becomes 3 % 2 = 1 and a
     * stored 1 stays 1. Zero, negative values, or no stored value (default 0) all give page 0.
     */
    private void restorePosition() {
        int mode = PrefsUtil.getInt("rc_mode", 0);
        if (mode > 0) {
            mode = mode % fragments.size();
        } else {
            mode = 0;
        }
        viewPager.setCurrentItem(mode);
    }

    /**
     * Writes under the same "rc_mode" key that restorePosition reads.
     */
    private void savePosition() {
        int mode = viewPager.getCurrentItem();
        PrefsUtil.putInt("rc_mode", mode);
    }

    /**
     * Lowers the device volume by one from the value mediaPage reports, for example 10 to 9, with
     * no callback and no lower bound checked here. Returns true only when a player control was
     * present.
     */
    private boolean selectPrevious() {
        if (mediaPage != null) {
            mediaPage.setVolume(mediaPage.getVolume() - 1, null);
            return true;
        }
        return false;
    }

    /**
     * Raises the device volume by one, for example 10 to 11, with no upper bound checked here.
     * Returns false when there is no player control, so the key goes to default handling.
     */
    private boolean selectNext() {
        if (mediaPage != null) {
            mediaPage.setVolume(mediaPage.getVolume() + 1, null);
            return true;
        }
        return false;
    }

    // 音量键调节当前设备的音量
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key press (ACTION_DOWN) is consumed, and only when a player control exists. The
        // key release, and every key when mediaPage is null, fall through to
        // super.dispatchKeyEvent.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (selectNext()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (selectPrevious()) {
                        return true;
                    }
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate so the manager stops calling back into a destroyed
        // activity.
        ConnectionManager.getInstance().removeListener(connectionListener);
        // Still works after super.onDestroy because viewPager is a field this activity holds.
        savePosition();
    }
}
