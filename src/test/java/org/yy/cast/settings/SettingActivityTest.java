/*
 * Exercises the settings screen. Each switch click must store a value that the matching static
 * reader or PrefsUtil returns. The status line must reach the new-version text and start a package
 * install on click. The test object itself subscribes to EventBus to collect Flag events while
 * switches are toggled. waitForNewVersion pumps the main looper so a background update check
 * finishes inside the test that started it.
 */
package org.yy.cast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.yy.cast.R;

import unnamed.Flag;
import unnamed.PrefsUtil;
import unnamed.UpdateManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Filled by onFlag while this object is registered; JUnit 4 builds a new instance for each
     * test method, so the list starts empty each time.
     */
    public final List<Flag> flags = new ArrayList<>();

    @Subscribe
    public void onFlag(Flag flag) {
        flags.add(flag);
    }

    @Test
    public void eachSwitchIsStoredAndReadBackByItsReader() throws Exception {
        // Resets the static UpdateManager instance before the screen is built, so nothing left by
        // an earlier test carries over.
        UpdateManager.instance = null;
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Registered after setup, so only events from the clicks below land in flags; the finally
        // block unregisters even when an assertion fails, since the default bus outlives the test.
        EventBus.getDefault().register(this);
        try {
            // The upload-favourites switch starts on, so one click turns it off.
            assertTrue(activity.uploadFavSwitch.isOpened());
            activity.uploadFavSwitch.performClick();
            assertFalse(SettingActivity.isUploadFavEnabled(activity));

            activity.webNativeLoadSwitch.performClick();
            assertTrue(SettingActivity.isWebNativeLoadEnabled(activity));
            // The first Flag posted carries the new web-native-load value, which must be enabled.
            assertTrue(flags.get(0).enabled);

            activity.autoPlaySwitch.performClick();
            assertTrue(PrefsUtil.getBoolean("auto_play", false));
            activity.autoParseSwitch.performClick();
            assertFalse(PrefsUtil.getBoolean("auto_parse", true));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The screen's update check downloads in the background: let it end here, not in the next test.
        waitForNewVersion(activity);
    }

    @Test
    public void theStatusLineFindsTheNewVersionAndInstallsIt() throws Exception {
        UpdateManager.instance = null;
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitForNewVersion(activity);

        activity.findViewById(R.id.to_vip).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    public void waitForNewVersion(SettingActivity activity) throws InterruptedException {
        TextView status = activity.findViewById(R.id.status);
        String ready = activity.getString(R.string.new_version_found);
        // Up to 800 rounds of 25 ms, about 20 seconds; each round runs pending main-looper tasks
        // so results handed back from the background can reach the TextView.
        for (int i = 0; i < 800 && !ready.equals(status.getText().toString()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with the last status text once the rounds run out.
        assertEquals(ready, status.getText().toString());
    }
}
