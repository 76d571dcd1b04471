/*
 * Checks custom search engines on the settings screen. The add dialog refuses a URL without the %s
 * placeholder, staying open and showing a toast, while a valid URL is stored, listed under a title
 * row, and can be selected or deleted. The screen's item list mixes title rows and engines, so
 * positions are counted from the list size before adding. A new repository built on the same
 * application reads the stored state, showing that selection and deletion persist.
 */
package org.yy.cast.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.yy.cast.R;
import org.yy.cast.search.api.bean.SearchEngine;

import unnamed.EngineRepository;
import unnamed.EventTracker;

/** Own search engines: added through the dialog (the URL must hold %s), selected, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class SearchSettingActivityTest {

    @Before
    public void privacyAgreed() {
        EventTracker.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills both fields and confirms, then returns the dialog so callers can check whether
     * confirming closed it.
     */
    private static SearchEngineDialog addEngine(SearchSettingActivity activity, String url) {
        activity.findViewById(R.id.btnAdd).performClick();
        SearchEngineDialog dialog = (SearchEngineDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_input)).setText("Mine");
        ((EditText) dialog.findViewById(R.id.url_input)).setText(url);
        dialog.findViewById(R.id.button_confirm).performClick();
        return dialog;
    }

    /**
     * Idling first lets the adapter lay out rows added by the last change, so a holder exists for
     * the position.
     */
    private static RecyclerView.ViewHolder row(SearchSettingActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerEngine);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void anEngineWithoutThePlaceholderIsRefusedAndOneWithItIsListedAndSelectable() {
        SearchSettingActivity activity = Robolectric.buildActivity(SearchSettingActivity.class).setup().get();
        int before = activity.engineItems.size();

        SearchEngineDialog refused = addEngine(activity, "http://mine.example/s?q=");
        // A refused URL leaves the dialog open so it can be corrected.
        assertTrue(refused.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.search_engine_replace), ShadowToast.getTextOfLatestToast());
        // Nothing is added to the list on refusal.
        assertEquals(before, activity.engineItems.size());

        // With %s present the dialog closes on confirm, and the list gains a title row and then
        // the engine, so the engine sits at before + 1.
        assertFalse(addEngine(activity, "http://mine.example/s?q=%s").isShowing());
        EngineRepository engines = activity.engineRepository;
        // The only own engine is at index 0 of the custom list.
        SearchEngine mine = engines.getCustomEngines().get(0);
        assertEquals("http://mine.example/s?q=%s", mine.getUrl());
        assertSame(mine, activity.engineItems.get(before + 1)); // under the title row

        // Tapping the row selects this engine and clears the selected flag on default engine 0.
        row(activity, before + 1).itemView.performClick();
        assertSame(mine, engines.getSelectedEngine());
        assertTrue(mine.isSelected());
        assertFalse(engines.getDefaultEngines().get(0).isSelected());
        // the choice is kept for the next start
        assertEquals("http://mine.example/s?q=%s",
                new EngineRepository(RuntimeEnvironment.getApplication()).getSelectedEngine().getUrl());
    }

    @Test
    public void aLongPressedOwnEngineIsDeletedWithItsTitleRow() {
        SearchSettingActivity activity = Robolectric.buildActivity(SearchSettingActivity.class).setup().get();
        int before = activity.engineItems.size();
        // Example: if the list held 5 items, the title row goes to index 5 and the engine to 6,
        // which is the row long-pressed next.
        addEngine(activity, "http://mine.example/s?q=%s");

        row(activity, before + 1).itemView.performLongClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the long-press actions deletes the engine.
        shadowOf(actions).clickOnItem(1);
        // Deleting the only own engine also removes its title row, so the size returns to its
        // value before adding.
        assertEquals(before, activity.engineItems.size());
        assertTrue(activity.engineRepository.getCustomEngines().isEmpty());
        // A fresh repository finds no own engines, so the deletion was stored.
        assertTrue(new EngineRepository(RuntimeEnvironment.getApplication()).getCustomEngines().isEmpty());
    }
}
