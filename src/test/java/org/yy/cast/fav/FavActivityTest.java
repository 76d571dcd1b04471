/*
 * Saves one favourite through FavManager, then opens FavActivity and checks that the page is
 * listed by its title. Tapping the row starts WebActivity. Long-pressing it and picking the first
 * dialog item removes the row and the favourite.
 */
package org.yy.cast.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.yy.cast.R;
import org.yy.cast.fav.bean.Fav;
import org.yy.cast.web.WebActivity;
import unnamed.EventTracker;
import unnamed.TvRig;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

    @Test
    public void savedPageIsListedOpensAndDeletesByLongPress() {
        // as after the user accepted the privacy terms
        EventTracker.init(RuntimeEnvironment.getApplication());
        // the manager outlives each test's app: start from this app's empty database
        FavManager.instance = null;
        // The new manager is bound to this test's application, so saveFav and isFavorite work on
        // its database.
        FavManager.initInstance(RuntimeEnvironment.getApplication());
        Fav fav = new Fav();
        fav.url = "http://page.example/a";
        fav.title = "Page A";
        // The page is saved before the screen opens, so the first load already lists it.
        FavManager.getInstance().saveFav(fav);
        FavActivity activity = Robolectric.setupActivity(FavActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TvRig.waitFor("the saved page", () -> list.getChildCount() == 1);
        assertEquals("Page A", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());

        // Deleting goes through the long-press dialog, whose first item removes the row.
        // Afterwards the adapter is empty and FavManager no longer reports the URL as a favourite.
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TvRig.waitFor("the row to go", () -> list.getAdapter().getItemCount() == 0);
        assertFalse(FavManager.getInstance().isFavorite(fav.url));
    }
}
