/*
 * Checks that ChannelFragment's pager indicator and its ViewPager stay in step. collectTitles
 * walks the indicator's view tree depth-first to gather the title views; a tap on the third title
 * must turn the pager to page 2, and a page change made in code must move the selected colour.
 * Each step idles the main looper so the indicator's updates run before the colours are read.
 */
package org.yy.cast.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.yy.cast.R;
import org.yy.cast.view.indicator.CommonPagerTitleView;

/** The channel tabs: a tapped title turns its page, and the selected colour follows the pager. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTabsTest {

    @Test
    public void tappingATitleTurnsThePageAndSwipingMovesTheSelection() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChannelFragment fragment = new ChannelFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling lets the indicator build its title views once the fragment's views exist.
        shadowOf(Looper.getMainLooper()).idle();

        List<CommonPagerTitleView> titles = new ArrayList<>();
        collectTitles(fragment.indicator, titles);
        // There is one title per page, and each title's text comes from its page fragment's
        // getTitle.
        assertEquals(3, titles.size());
        assertEquals(fragment.fragments.get(1).getTitle(), titles.get(1).getText().toString());
        // textLight marks the selected title and textLight2 the others, and page 0 starts
        // selected.
        int selected = activity.getResources().getColor(R.color.textLight);
        int normal = activity.getResources().getColor(R.color.textLight2);
        assertEquals(selected, titles.get(0).getCurrentTextColor());

        titles.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = fragment.viewPager;
        assertEquals(2, pager.getCurrentItem());
        assertEquals(selected, titles.get(2).getCurrentTextColor());
        assertEquals(normal, titles.get(0).getCurrentTextColor());

        // Changing the page without smooth scrolling still notifies the indicator, which must move
        // the selection just as it does for a swipe.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(selected, titles.get(1).getCurrentTextColor());
        assertEquals(normal, titles.get(2).getCurrentTextColor());
    }

    private static void collectTitles(View view, List<CommonPagerTitleView> titles) {
        // The test relies on depth-first order matching the order of the pages, so that list index
        // i is the title of page i.
        if (view instanceof CommonPagerTitleView) {
            titles.add((CommonPagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
