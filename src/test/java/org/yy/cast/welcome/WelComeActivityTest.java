/*
 * Covers the welcome screen's privacy consent and share handling. On a fresh start a consent
 * dialog shows. Agreeing stores "1.0" and the splash then starts MainActivity, which is built from
 * that intent to check its pager and first tab. Disagreeing finishes with nothing stored or
 * started. With consent already stored, a shared text intent is reduced to its URL and opened in
 * WebActivity.
 */
package org.yy.cast.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.yy.cast.R;
import org.yy.cast.main.MainActivity;
import org.yy.cast.web.WebActivity;

import unnamed.PrefsUtil;

/** First run (privacy consent, splash, main screen) and links shared with the app. */
@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

    @Test
    public void agreeingStoresTheConsentAndTheSplashOpensTheMainScreen() {
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // The latest dialog is the consent dialog raised during setup.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.agree).performClick();
        // The agreed version is kept under privacy_version; the share test stores the same value
        // so no dialog appears.
        assertEquals("1.0", PrefsUtil.getString("privacy_version"));

        // Advances the main looper's clock two seconds so the splash's scheduled start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Every fragment has a page in the pager, and the first tab is the home view, shown and
        // selected.
        assertEquals(mainActivity.fragments.size(), mainActivity.viewPager.getAdapter().getCount());
        assertEquals(mainActivity.findViewById(R.id.home), mainActivity.tabs.get(0));
        assertEquals(View.VISIBLE, mainActivity.tabs.get(0).getVisibility());
        assertTrue(mainActivity.tabs.get(0).isSelected());
    }

    @Test
    public void disagreeingLeavesAndAsksAgainNextTime() {
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
        assertTrue(activity.isFinishing());
        // Disagreeing stores nothing, so getString yields "" and the dialog is due again on the
        // next start.
        assertEquals("", PrefsUtil.getString("privacy_version"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSharedTextOpensItsLinkInTheBrowser() {
        PrefsUtil.putString("privacy_version", "1.0");
        // The link sits between other words in the shared text; only the URL itself must reach the
        // browser.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "影视站 http://video.cast.example/play?id=3 快来看");
        WelComeActivity activity = Robolectric.buildActivity(WelComeActivity.class, send).setup().get();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://video.cast.example/play?id=3", web.getDataString());
        // The default here is true, so false proves the screen set inner_open to false itself.
        assertFalse(web.getBooleanExtra("inner_open", true));
        assertTrue(activity.isFinishing());
    }
}
