package org.yy.cast.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.yy.cast.R;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.main.MainActivity;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import unnamed.EventTracker;
import unnamed.TvRig;

/** The channel pages with the server's lists, the search, and casting a tapped channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    static ChannelFragment showChannels() {
        // commitNow adds the fragment synchronously, so its pages exist when this method returns.
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        ChannelFragment fragment = new ChannelFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static String name(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so i must
        // be a visible row.
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void cctvPageLoadsMoreAndARegionListsItsChannels() {
        ChannelFragment channels = showChannels();
        CctvFragment cctv = (CctvFragment) channels.fragments.get(0);
        // The server's first page has 5 CCTV channels and the second 2 more, so sizes 5 and then 7
        // mark each page.
        TvRig.waitFor("the first page", () -> cctv.channels.size() == 5);
        cctv.refreshLayout.autoLoadMore();
        TvRig.waitFor("the second page", () -> cctv.channels.size() == 7);
        assertEquals("CCTV-7", cctv.channels.get(6).name);
        // once the load-more has settled, a pull starts over from the first page
        TvRig.waitFor("the refresh to start", () -> {
            // Each try moves the main looper's clock on by 100 ms; autoRefresh returns false while
            // the layout is still busy, so the wait repeats until a refresh actually starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cctv.refreshLayout.autoRefresh();
        });
        // A refresh replaces the list with page one instead of appending to it.
        TvRig.waitFor("the first page again", () -> cctv.channels.size() == 5);

        channels.viewPager.setCurrentItem(2);
        MenuListFragment local = (MenuListFragment) channels.fragments.get(2);
        RecyclerView regions = local.getView().findViewById(R.id.list_navigation);
        RecyclerView list = local.getView().findViewById(R.id.list_menu_channels);
        // The first region is selected at the start and lists 2 channels, and tapping the second
        // region must swap in its 3.
        TvRig.waitFor("the first region's channels", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("北京新闻", name(list, 0));
        assertTrue(regions.findViewHolderForAdapterPosition(0).itemView.isSelected());
        regions.findViewHolderForAdapterPosition(1).itemView.performClick();
        TvRig.waitFor("上海's channels", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("上海新闻", name(list, 0));
    }

    /**
     * Stops or starts the run's API server: the copy ApiServerListener started outside the
     * Robolectric sandbox (the sandbox's own ApiServer class only finds it running).
     */
    static void apiServer(String stopOrStart) throws Exception {
        // Going through the system class loader reaches the class outside the sandbox, whose
        // static state holds the running server; reflection is needed because that class is not
        // the one the sandbox loads.
        ClassLoader.getSystemClassLoader().loadClass("apiserver.ApiServer").getMethod(stopOrStart).invoke(null);
    }

    @Test
    public void aFailedLoadMoreEndsAndTheNextOneFetchesThatPage() throws Exception {
        ChannelFragment channels = showChannels();
        CctvFragment cctv = (CctvFragment) channels.fragments.get(0);
        TvRig.waitFor("the first page", () -> cctv.channels.size() == 5);
        // With the server stopped, load-more fails with the network toast, and the finally block
        // restarts the server even if an assertion fails, so later tests still have one.
        apiServer("stop");
        try {
            cctv.refreshLayout.autoLoadMore();
            TvRig.waitFor("the network error", () -> cctv.getString(R.string.api_error_net).equals(ShadowToast.getTextOfLatestToast()));
            // the footer lets go, so the user can load more again
            TvRig.waitFor("the load-more to end", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return cctv.refreshLayout.getState() == RefreshState.None;
            });
            // The failed page adds nothing to the list.
            assertEquals(5, cctv.channels.size());
        } finally {
            apiServer("start");
        }
        // autoLoadMore returns true only once the footer is idle again, which is what the wait
        // above ensured.
        assertTrue(cctv.refreshLayout.autoLoadMore());
        // the retry asks again for the page that failed: CCTV-6 and CCTV-7
        TvRig.waitFor("the second page", () -> cctv.channels.size() == 7);
        assertEquals("CCTV-6", cctv.channels.get(5).name);
    }

    @Test
    public void searchListsOnlyMatchingChannels() {
        // The search activity needs EventTracker initialised, so it is set up here as it would be
        // once privacy is accepted.
        EventTracker.init(RuntimeEnvironment.getApplication());
        ChannelSearchActivity activity = Robolectric.setupActivity(ChannelSearchActivity.class);
        EditText input = activity.findViewById(R.id.input);
        input.setText("北京");
        // The keyboard's search action starts the search, just as the search button does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.list_channels);
        // The server holds three channels matching this keyword.
        TvRig.waitFor("the results", () -> list.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(name(list, i).contains("北京"));
        }
    }

    @Test
    public void aTappedChannelPlaysItsFirstSourceOnTheConnectedTv() {
        TvRig.connect();
        ChannelFragment channels = showChannels();
        CctvFragment cctv = (CctvFragment) channels.fragments.get(0);
        TvRig.waitFor("the first page", () -> cctv.channels.size() == 5);
        cctv.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second row was tapped, so the TV's uri must equal that channel's first source, and
        // its state must then turn to PLAYING.
        TvRig.waitFor("the TV to play CCTV-2", () -> cctv.channels.get(1).sources.get(0).equals(TvRig.tvState("uri")));
        TvRig.waitFor("PLAYING", () -> "PLAYING".equals(TvRig.tvState("state")));
    }

    @Test
    public void withNoTvATappedChannelPlaysOnceTheUserPicksTheTv() {
        // reset leaves no TV connected, so the tap opens DeviceListActivity for a result instead
        // of casting.
        TvRig.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.channel).performClick();
        // Index 1 of main.fragments is the channel page that the channel tab has just shown.
        CctvFragment cctv = (CctvFragment) ((ChannelFragment) main.fragments.get(1)).fragments.get(0);
        TvRig.waitFor("the first page", () -> cctv.channels.size() == 5);
        cctv.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), picker.intent.getComponent().getClassName());

        TvRig.connectTv();
        // The log length taken before the pick makes the search below count only lines written
        // after it.
        int before = TvRig.tvLog().length();
        // Handing the picker's result back to MainActivity resumes the play the tap started.
        shadowOf(main).receiveResult(picker.intent, 1, null);
        TvRig.waitForLog(before, "SOAP Play");
        assertEquals(cctv.channels.get(1).sources.get(0), TvRig.tvState("uri"));
    }
}
