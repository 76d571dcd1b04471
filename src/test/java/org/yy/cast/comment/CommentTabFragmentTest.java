/*
 * Hosts CommentTabFragment in a bare FragmentActivity and checks that the server supplies four
 * tabs and the first tab's pages. The first page holds five comments, and one load-more appends a
 * single older row. A further load-more brings nothing. Tapping the detail button on a web-link
 * row then opens WebActivity with that row's URL.
 */
package org.yy.cast.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.yy.cast.R;
import org.yy.cast.comment.api.bean.Comment;
import org.yy.cast.web.WebActivity;

import unnamed.EventTracker;
import unnamed.TvRig;

@RunWith(RobolectricTestRunner.class)
public class CommentTabFragmentTest {

    @Test
    public void tabsAndPagesComeFromTheServerLoadMoreGoesOnBeforeTheLastCreateTime() {
        EventTracker.init(org.robolectric.RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        CommentTabFragment tabs = new CommentTabFragment();
        // commitNow attaches the fragment synchronously, so its viewPager exists before the first
        // wait reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        TvRig.waitFor("the tabs", () -> tabs.viewPager.getAdapter() != null);
        assertEquals(4, tabs.viewPager.getAdapter().getCount());
        TvRig.waitFor("the first tab", () -> !tabs.getChildFragmentManager().getFragments().isEmpty());
        CommentFragment all = (CommentFragment) tabs.getChildFragmentManager().getFragments().get(0);
        TvRig.waitFor("the first page", () -> all.comments != null);
        // The same list reference is kept; the later size checks rely on load-more appending to
        // this list in place.
        List<Comment> comments = all.comments;
        assertEquals(5, comments.size());
        String last = comments.get(4).create_time;

        all.refreshLayout.autoLoadMore();
        TvRig.waitFor("the next page", () -> comments.size() == 6);
        // create_time is compared as a string, so the new row must sort strictly before the last
        // row of the first page.
        assertTrue(comments.get(5).create_time.compareTo(last) < 0);
        // the pull after that goes on from the new last row: there is none left
        TvRig.waitFor("the next load-more to start", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return all.refreshLayout.autoLoadMore();
        });
        // The presenter's loading flag going false marks the end of that load, after which the
        // list must still hold six rows.
        TvRig.waitFor("the end of the list", () -> !all.presenter.loading);
        assertEquals(6, comments.size());

        RecyclerView list = all.getView().findViewById(R.id.recycler_view);
        // The loop keeps the last row whose resourceType is "url".
        int web = -1;
        for (int i = 0; i < comments.size(); i++) {
            if ("url".equals(comments.get(i).resourceType)) web = i;
        }
        list.findViewHolderForAdapterPosition(web).itemView.findViewById(R.id.range_detail_button).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent carries the comment's resourceUrl as its data string.
        assertEquals(comments.get(web).resourceUrl, opened.getDataString());
    }
}
