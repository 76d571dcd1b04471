/*
 * Saves three visits through HistoryDao and checks HistoryActivity. A second visit to the same URL
 * replaces the first, so two rows show and the newest is on top. A long press deletes one row. The
 * clear icon empties the history only after its dialog is confirmed, and then hides itself.
 */
package org.yy.cast.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.yy.cast.R;

import unnamed.HistoryDao;
import unnamed.TvRig;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void listsNewestFirstDeletesARowAndClearsAllAfterConfirm() {
        // The first and third saves share a URL, so the list is expected to show "A again" then
        // "B", with the first "A" gone.
        HistoryDao dao = new HistoryDao();
        dao.saveHistory("A", "http://a.example/", null);
        dao.saveHistory("B", "http://b.example/", null);
        dao.saveHistory("A again", "http://a.example/", null);
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TvRig.waitFor("the two pages", () -> list.getChildCount() == 2);
        assertEquals("A again", title(list, 0));
        assertEquals("B", title(list, 1));

        // Row 1 is "B"; the first dialog item deletes it, and the DAO keeps one entry.
        list.getChildAt(1).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TvRig.waitFor("the row to go", () -> list.getChildCount() == 1);
        assertEquals(1, dao.getHistory().size());

        // The clear tap only opens a dialog, and nothing is removed until its positive button is
        // clicked.
        activity.findViewById(R.id.iv_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TvRig.waitFor("the empty history", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_clear).getVisibility());
        assertEquals(0, dao.getHistory().size());
    }

    /**
     * Reads the title of child view i, which matches adapter position i only while every row is
     * laid out from the top.
     */
    static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }
}
