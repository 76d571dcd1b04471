/*
 * Runs the RSS tab and its management screen, checking parsed feed items, the first-use import,
 * adding a recommended channel, and reordering and deleting stored channels. Each Robolectric test
 * gets a new application, so the channel store singleton is cleared first and rebuilt for that
 * app. The store is shared between the tab fragment and the management activity, and changes made
 * on the management screen must show up as tabs without reopening the tab. Helpers host a fragment
 * in a blank activity and read the stored titles in store order.
 */
package org.yy.cast.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.yy.cast.R;
import org.yy.cast.rss.bean.RssChannel;
import org.yy.cast.rss.bean.RssItem;
import org.yy.cast.rss.bean.SystemChannel;
import org.yy.cast.rss.channel.ChannelFragment;
import org.yy.cast.rss.manage.RssManageActivity;
import org.yy.cast.rss.manage.RssTouchHelper;

import unnamed.EventTracker;
import unnamed.TvRig;
import unnamed.RssChannelStore;

/** The RSS tab and its management screen, with feeds and collections from the local API server. */
@RunWith(RobolectricTestRunner.class)
public class RssTest {


    @Before
    public void freshStart() {
        EventTracker.init(RuntimeEnvironment.getApplication());
        RssChannelStore.instance = null; // the store of the previous test's app
    }


    /**
     * commitNow attaches the fragment right away, and the idle runs the work it posts while
     * starting, so its views are ready when it is returned.
     */
    private static <F extends Fragment> F show(F fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Returns the titles in the order the store gives them, which is the order the reorder test
     * checks.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (RssChannel channel : RssChannelStore.getInstance().getChannels()) {
            titles.add(channel.title);
        }
        return titles;
    }

    @Test
    public void aChannelPageListsTheFeedsItemsWithTheirDates() throws Exception {
        ChannelFragment page = show(ChannelFragment.newInstance("http://rss.cast.example/tech.xml", "科技前沿", "1"));
        // The adapter is set once the feed has been loaded and parsed, so waiting for it means the
        // items are filled.
        TvRig.waitFor("it", () -> page.adapter != null);
        RssItem first = (RssItem) page.items.get(0);
        assertEquals("新款电视支持投屏", first.title);
        assertEquals("Mon, 06 May 2024 08:00:00 +0800", first.pubDate);
        // An item with no source element parses to null rather than to an empty text.
        assertNull(first.source);
        // The image is taken from the item's description, and only the end of its path is checked.
        assertTrue(first.descriptionImg.endsWith("files/poster.png"));
        // The second item carries an enclosure, whose type is read into the bean.
        assertEquals("image/png", ((RssItem) page.items.get(1)).enclosure.type);

        TvRig.waitFor("it", () -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View row = page.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The row shows pubDate exactly as it appears in the feed, with no reformatting.
        assertEquals(first.pubDate, ((TextView) row.findViewById(R.id.dateView)).getText().toString());
        // The started intent is read from the application's shadow, which records starts made from
        // any context in the app.
        row.performClick();
        assertEquals("http://news.cast.example/tech/1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void theFirstUseGuideImportsTheRecommendedChannelsAsTabs() throws Exception {
        RssFragment tab = show(new RssFragment());
        // With no channels stored, the tab shows the guide instead of pages.
        assertEquals(View.VISIBLE, tab.guideView.getVisibility());
        tab.guideView.findViewById(R.id.rss_guide_import).performClick();
        TvRig.waitFor("it", () -> tab.guideView.getVisibility() == View.GONE);
        // Importing stores the two recommended channels and makes one pager page for each.
        assertEquals(2, tab.viewPager.getAdapter().getCount());
        assertEquals(2, titles().size());
    }

    @Test
    public void addingARecommendedChannelShowsANewTab() throws Exception {
        // One channel is stored before the tab opens, so the tab starts with one page and no
        // guide.
        RssChannelStore.getInstance().insertChannel("科技前沿", "http://rss.cast.example/tech.xml", false);
        RssFragment tab = show(new RssFragment());
        assertEquals(1, tab.viewPager.getAdapter().getCount());

        RssManageActivity manage = Robolectric.buildActivity(RssManageActivity.class).setup().get();
        // Besides the stored channel, the list holds recommended SystemChannel rows, and waiting
        // for more than two entries lets them arrive.
        TvRig.waitFor("it", () -> manage.channels.size() > 2);
        // The loop keeps the last match. If no recommendation has that title, row stays -1 and no
        // view holder is found for it.
        int row = -1;
        for (int i = 0; i < manage.channels.size(); i++) {
            if (manage.channels.get(i) instanceof SystemChannel && "影视资讯".equals(((SystemChannel) manage.channels.get(i)).title)) {
                row = i;
            }
        }
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        // The position is copied to an effectively final local so the lambda can use it.
        int position = row;
        TvRig.waitFor("it", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.more).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The added channel lands at index 1, just under the first row, and the open tab gains a
        // page with the new channel first, so newer channels come first.
        assertEquals("影视资讯", ((RssChannel) manage.channels.get(1)).title);
        assertEquals(2, tab.viewPager.getAdapter().getCount());
        assertEquals("影视资讯", tab.channels.get(0).title);
    }

    @Test
    public void reorderingAndDeletingChangeTheStoredChannels() throws Exception {
        // Three channels a, b and c are stored in that order, and the manage list shows them
        // newest first, so rows 1 to 3 are c, b and a.
        for (String title : new String[]{"a", "b", "c"}) {
            RssChannelStore.getInstance().insertChannel(title, "http://rss.cast.example/" + title + ".xml", false);
            Thread.sleep(2); // ids are insert times
        }
        RssManageActivity manage = Robolectric.buildActivity(RssManageActivity.class).setup().get();
        TvRig.waitFor("it", () -> manage.channels.size() > 4);
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        // The touch helper is built on the activity's own presenter, list and adapter, so its
        // callbacks change the same data the screen shows; they are called directly instead of
        // through a drag gesture.
        RssTouchHelper helper = new RssTouchHelper(manage.presenter, manage.channels, manage.adapter, manage);

        // drag "c" (row 1, newest first) below "a" (row 3)
        helper.onSelectedChanged(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.ACTION_STATE_DRAG);
        // Each onMove swaps neighbours: c goes from row 1 to 2 and then from 2 to 3, leaving b, a,
        // c.
        helper.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        // Idling between the moves lets the list lay out the first swap, so positions 2 and 3
        // return the holders in their new places.
        shadowOf(Looper.getMainLooper()).idle();
        helper.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(3));
        // Ending the drag is the step after which the stored order reads b, a, c.
        helper.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        assertEquals(List.of("b", "a", "c"), titles());

        shadowOf(Looper.getMainLooper()).idle();
        // Row 2 now holds a. The swipe asks for confirmation, and the positive button deletes it,
        // leaving b and c.
        helper.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("b", "c"), titles());
    }
}
