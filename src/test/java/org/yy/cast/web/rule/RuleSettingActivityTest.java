/*
 * Tests the rule settings screen opened for one host, and the white-list screen. Both read and
 * write the shared GUApp.cacheManager directly to set up and check state. Hide rules are cached
 * per host and listed by host. Hosts for which hasResult is true show in the white list, and the
 * tests add them with the host switch or with clearEntry. Rows are read through row, which polls
 * until enough children exist.
 */
package org.yy.cast.web.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.yy.cast.GUApp;
import org.yy.cast.R;

import unnamed.TvRig;

/** Rule settings and the white list. */
@RunWith(RobolectricTestRunner.class)
public class RuleSettingActivityTest {
    static final String HOST = "news.cast.example";

    private RuleSettingActivity open() {
        // The screen gets both the page URL and its host; HOST is also the key used with
        // cacheManager below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuleSettingActivity.class)
                .putExtra("web_url", "http://" + HOST + "/a.html").putExtra("web_host", HOST);
        return Robolectric.buildActivity(RuleSettingActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView list, int index) {
        // Polls until the list has more than index children, since rows may be added after setup
        // returns.
        TvRig.waitFor("the rows", () -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    @Test
    public void hostSwitchWhiteListsThePageAndEmptyRulesShowTheirText() {
        RuleSettingActivity activity = open();
        // No rules are cached for HOST yet, so the empty text shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());

        activity.findViewById(R.id.host_rule_switch).performClick();
        // Turning the host switch on makes hasResult report HOST.
        assertTrue(GUApp.cacheManager.hasResult(HOST));

        activity.findViewById(R.id.block_image).performClick();
        // The block image starts the white-list screen.
        assertEquals(WhiteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownHideRulesAreListedByHostAndDeleted() {
        // Seeds one hide rule for HOST before the screen opens, so the list starts with one row.
        GUApp.cacheManager.cacheUrls(HOST, Collections.singleton("div.ad"));
        RuleSettingActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(HOST, ((TextView) row(list, 0).findViewById(R.id.host_text)).getText().toString());

        row(list, 0).findViewById(R.id.del_image).performClick();
        // Deletion happens only on confirmation; idling the looper lets the list and empty text
        // update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the host's row leaves no entries cached at all.
        assertTrue(GUApp.cacheManager.getEntries().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void whiteListDeletesOneHostOrAll() {
        // Row 0 turns out to be a.example, the first host added.
        GUApp.cacheManager.clearEntry("a.example");
        GUApp.cacheManager.clearEntry("b.example");
        WhiteActivity activity = Robolectric.buildActivity(WhiteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for the second row, so both hosts are shown before anything is deleted.
        row(list, 1);

        row(list, 0).findViewById(R.id.del_image).performClick();
        assertFalse(GUApp.cacheManager.hasResult("a.example"));
        // The activity's whiteList field keeps only the host that was not deleted.
        assertEquals(Collections.singletonList("b.example"), activity.whiteList);

        // Clearing empties both the manager's hosts and the adapter.
        activity.findViewById(R.id.clear_button).performClick();
        assertTrue(GUApp.cacheManager.getHosts().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
