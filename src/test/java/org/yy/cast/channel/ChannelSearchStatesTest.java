/*
 * Walks the channel search through its LoadSir states by watching the frame that holds the list,
 * where the current state's layout is the frame's last child. search() types a keyword and taps
 * search; showsSpinner checks whether that last child holds a ProgressBar first; await idles the
 * main looper until a view with the given id appears and returns the state page. The test checks
 * the empty page, that a tap on it searches again, and that a hit brings the list back and removes
 * the error page.
 */
package org.yy.cast.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.yy.cast.R;

import unnamed.EventTracker;

/** The page states of the channel search (LoadSir): loading, "no channels", reload on a tap, the list. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSearchStatesTest {

    @Test
    public void anEmptyResultShowsTheNoChannelsPageATapSearchesAgainAndAHitShowsTheList() throws Exception {
        // as after the user accepted the privacy terms
        EventTracker.init(RuntimeEnvironment.getApplication());
        ChannelSearchActivity activity = Robolectric.buildActivity(ChannelSearchActivity.class).setup().get();
        View list = activity.findViewById(R.id.refresh_layout);
        // The state pages are siblings of the list under its parent, so that parent is where they
        // appear.
        ViewGroup frame = (ViewGroup) list.getParent();

        search(activity, "no-such-channel");
        // The spinner is checked right after the tap, before any idle, so the loading state must
        // be shown synchronously.
        assertTrue(showsSpinner(frame));
        View errorPage = await(frame, R.id.error_title);
        assertEquals(activity.getString(R.string.empty_text_channels),
                ((TextView) errorPage.findViewById(R.id.error_title)).getText().toString());
        // The list is hidden as INVISIBLE rather than GONE while the empty page shows.
        assertEquals(View.INVISIBLE, list.getVisibility());

        errorPage.performClick();
        assertTrue(showsSpinner(frame));
        assertNotNull(await(frame, R.id.error_title));

        search(activity, "CCTV");
        // Up to 1000 rounds of about 25 ms wait for the list to become visible again.
        for (int i = 0; i < 1000 && list.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        // No error title anywhere in the frame means the error page has been removed, not just
        // covered.
        assertNull(frame.findViewById(R.id.error_title));
        assertTrue(((RecyclerView) activity.findViewById(R.id.list_channels)).getAdapter().getItemCount() > 0);
    }

    private static void search(ChannelSearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.input)).setText(keyword);
        activity.findViewById(R.id.search).performClick();
    }

    private static boolean showsSpinner(ViewGroup frame) {
        // The last child is the state page currently on top.
        View state = frame.getChildAt(frame.getChildCount() - 1);
        return state instanceof ViewGroup && ((ViewGroup) state).getChildAt(0) instanceof ProgressBar;
    }

    private static View await(ViewGroup frame, int id) throws InterruptedException {
        // 200 rounds of an idle plus 25 ms give the state about 5 seconds to appear.
        for (int i = 0; i < 200; i++) {
            idle();
            View found = frame.findViewById(id);
            if (found != null) {
                // This returns the whole state page rather than the view that was found, so a tap
                // on it lands on the page's own click handling.
                return frame.getChildAt(frame.getChildCount() - 1);
            }
        }
        throw new AssertionError("state never shown");
    }

    private static void idle() throws InterruptedException {
        // Idling before the sleep means callbacks posted during the sleep run in the next round.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }
}
