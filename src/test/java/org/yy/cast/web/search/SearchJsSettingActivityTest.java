/*
 * Checks the search-script settings. The test first waits for a script with a given name from the
 * server's collection to appear in SearchJSRepository. It then adds a script through the add
 * dialog with a name and a file URL. That script must be the only grid item and must go away once
 * its delete item is confirmed.
 */
package org.yy.cast.web.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.yy.cast.R;
import org.yy.cast.web.search.api.bean.SearchJS;

import unnamed.EventTracker;
import unnamed.SearchJSRepository;
import unnamed.TvRig;

/** Search scripts: the server's collection is taken at start; one installed from its file is listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SearchJsSettingActivityTest {

    /**
     * Exact-name scan over every script in the repository; false when it is empty.
     */
    private static boolean has(String name) {
        for (SearchJS js : SearchJSRepository.getInstance().getAllSearchJs()) {
            if (name.equals(js.name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void serverCollectionIsTakenAndAScriptInstalledFromItsFileIsListedAndDeleted() {
        EventTracker.init(RuntimeEnvironment.getApplication());
        // Waits until the repository holds a script with this name.
        TvRig.waitFor("the server's collection", () -> has("资讯搜索"));

        SearchJsSettingActivity activity = Robolectric.buildActivity(SearchJsSettingActivity.class).setup().get();
        activity.findViewById(R.id.addButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("video");
        ((EditText) dialog.findViewById(R.id.edit_input)).setText(
                System.getProperty("api.server.url") + "files/plugins/search_video.js");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        RecyclerView grid = activity.findViewById(R.id.contentList);
        // Exactly one child is expected: the script just added, shown under the name typed in.
        TvRig.waitFor("the script", () -> grid.getChildCount() == 1);
        assertEquals("video", ((TextView) grid.getChildAt(0).findViewById(R.id.content)).getText().toString());

        grid.getChildAt(0).performClick();
        // Clicking the item opens a list dialog whose item 1 asks to delete; a confirm dialog
        // follows, and idling lets the adapter drop the row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
