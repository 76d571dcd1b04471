/*
 * Tests the home grid in MainActivity's first fragment. home() launches MainActivity and polls,
 * sleeping and draining the main looper, until the grid holds the ten titles in SERVER_SITES, then
 * asserts that exact order. titles() keeps only CommonData titles, so other rows never count;
 * position() finds a site's adapter index and holder() lays the RecyclerView out so that index has
 * a bound row to click. The move test reads the order back from a fresh CustomWebStore rather than
 * from the fragment's list.
 */
package org.yy.cast.main.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.main.MainActivity;
import org.yy.cast.main.recommend.api.bean.CommonData;
import org.yy.cast.web.WebActivity;

import unnamed.CustomWebStore;
import unnamed.EventTracker;

/** The home tab of the main screen: the server's sites and the own sites, opening and editing them. */
@RunWith(RobolectricTestRunner.class)
public class RecommandFragmentTest {
    /**
     * The titles, in order, that the server's site list must put on the grid.
     */
    private static final List<String> SERVER_SITES = Arrays.asList("影视站", "直播站", "短片站", "搜索", "资讯",
            "音乐台", "电台", "体育台", "动画站", "课堂");

    @Test
    public void theGridShowsTheServersSitesThenTheOwnSitesAndATapOpensTheSite() throws Exception {
        RecommandFragment home = home();
        CommonData own = new CommonData();
        own.title = "我的站";
        own.webUrl = "http://mine.cast.example/";
        // Adding an own site to the store must, once the looper drains, append it after the
        // server's sites on the grid.
        CustomWebStore.getInstance().addItem(own);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> expected = new ArrayList<>(SERVER_SITES);
        expected.add("我的站");
        assertEquals(expected, titles(home.viewDataList));

        holder(home, position(home, "直播站")).itemView.performClick();
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // The live site's tap must open WebActivity with the site's url as the intent data.
        assertEquals("http://live.cast.example/", open.getDataString());
    }

    @Test
    public void deletingAndMovingSitesInEditModeChangesTheStoredOrder() throws Exception {
        RecommandFragment home = home();
        // Taps the text of the last grid item, after which the tap on 电台 must delete that site, as
        // the expected stored list shows.
        holder(home, home.viewDataList.size() - 1).itemView.findViewById(org.yy.cast.R.id.text_view).performClick();
        holder(home, position(home, "电台")).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int from = position(home, "直播站");
        int to = position(home, "课堂");
        // Calls the drag callbacks in the order a drag produces them: select the live site's row,
        // move it to the last site's index, then clear.
        home.onItemSelected(holder(home, from), 2);
        home.onItemMove(from, to);
        home.onItemCleared(null, 0);

        // Expected store: the ten server sites minus 电台, with 直播站 moved from second place to last.
        List<String> expected = new ArrayList<>(SERVER_SITES);
        expected.remove("电台");
        expected.remove("直播站");
        expected.add("直播站");
        assertEquals(expected, titles(new CustomWebStore(RuntimeEnvironment.getApplication()).getItems()));
    }

    private RecommandFragment home() throws InterruptedException {
        EventTracker.init(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecommandFragment home = (RecommandFragment) main.fragments.get(0);
        // Up to 1000 polls of 25 ms (about 25 s), since the site list arrives off the main thread;
        // each pass runs whatever was posted to the main looper.
        for (int i = 0; i < 1000 && titles(home.viewDataList).size() < SERVER_SITES.size(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SERVER_SITES, titles(home.viewDataList));
        return home;
    }

    private static List<String> titles(List<? extends ViewData> list) {
        List<String> titles = new ArrayList<>();
        // A null list counts as not loaded yet, giving zero titles so the polling goes on.
        if (list == null) return titles;
        for (ViewData item : list) {
            if (item instanceof CommonData) titles.add(((CommonData) item).title);
        }
        return titles;
    }

    private static int position(RecommandFragment home, String title) {
        for (int i = 0; i < home.viewDataList.size(); i++) {
            ViewData item = home.viewDataList.get(i);
            if (item instanceof CommonData && title.equals(((CommonData) item).title)) return i;
        }
        throw new AssertionError(title + " not on the home grid");
    }

    private static RecyclerView.ViewHolder holder(RecommandFragment home, int position) {
        RecyclerView list = home.recyclerView;
        // The explicit measure and layout at 1080x1920 after scrolling make the RecyclerView bind
        // the row, so findViewHolderForAdapterPosition can return its holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder;
    }
}
