/*
 * The main screen: one tab per top-level page (home, channels, remote, RSS, comments, me) in a
 * ViewPager, with the bottom tab bar kept in step with the page. Back asks before quitting.
 */
package org.yy.cast.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;
import org.yy.cast.base.adapter.MyFragmentPagerAdapter;
import org.yy.cast.channel.ChannelFragment;
import org.yy.cast.comment.CommentTabFragment;
import org.yy.cast.main.me.MeFragment;
import org.yy.cast.main.recommend.RecommandFragment;
import org.yy.cast.rc.RCFragment;
import org.yy.cast.rss.RssFragment;

public class MainActivity extends BaseActivity {

    public ViewPager viewPager;
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * The tab view of each page, in page order.
     */
    public List<View> tabs = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewpager_fragments);

        addTab(R.id.home, new RecommandFragment());
        addTab(R.id.channel, new ChannelFragment());
        addTab(R.id.remote, new RCFragment());
        addTab(R.id.rss, new RssFragment());
        addTab(R.id.comment, new CommentTabFragment());
        addTab(R.id.me, new MeFragment());

        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    /**
     * Shows the tab view and makes its fragment the next page.
     */
    public final void addTab(int tabId, Fragment fragment) {
        final int position = fragments.size();
        View tab = findViewById(tabId);
        tab.setVisibility(View.VISIBLE);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position, false);
            }
        });
        fragments.add(fragment);
        tabs.add(tab);
    }

    public final void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
    }

    /**
     * Results of activities that a page started through this activity (e.g. the device list) go on
     * to the current page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.quit_tip)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
