/*
 * Checks the app update flow through its events. Each test clears UpdateManager's singleton and
 * registers itself on the default EventBus, so every UpdateEvent lands in events. It then calls
 * checkUpdate(false) and polls for an event of the state it expects. The first test expects state
 * 1 with a non-empty downloaded file whose path equals getDownloadPath. The second expects state 0
 * and no downloaded version. A state-4 event fails either test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app update: the server's version (58) against the app's own (57). */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * Copy-on-write, so await can iterate the list while onUpdate appends to it, even if events
     * are posted from another thread.
     */
    public final List<UpdateEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onUpdate(UpdateEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Clearing the static instance keeps the previous test's manager, and whatever it
        // downloaded, from being reused.
        UpdateManager.instance = null;
        // Registering must come before checkUpdate: a plain EventBus post with no subscriber is
        // lost, not replayed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops the default bus from holding this instance and delivering to it in
        // later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aNewerVersionIsDownloadedAndReadyToInstall() throws Exception {
        UpdateManager.getInstance().checkUpdate(false);
        UpdateEvent ready = await(1);
        File apk = new File(ready.getPayload().path);
        assertTrue(apk.isFile() && apk.length() > 0);
        assertEquals(apk.getAbsolutePath(), UpdateManager.getInstance().getDownloadPath());
        assertTrue(UpdateManager.getInstance().isReadyToInstall());
    }

    @Test
    public void aVersionNotNewerThanTheAppsOwnIsTheLatest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With the app's own versionCode raised to 58 through Robolectric's package manager
        // shadow, the server's version is no longer newer, so state 0 is expected and nothing is
        // downloaded.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 58;
        UpdateManager.getInstance().checkUpdate(false);
        await(0);
        assertEquals(0, UpdateManager.getInstance().getDownloadedVersion());
    }

    private UpdateEvent await(int state) throws InterruptedException {
        // Polls at most 200 rounds, 25 ms apart, about 5 s plus idling. Each round idles the main
        // looper so posted callbacks run, then returns the first event in list order with the
        // wanted state.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (UpdateEvent event : events) {
                if (event.getState() == state) return event;
                // A state-4 event fails at once, unless a matching event came before it in the
                // list.
                if (event.getState() == 4) throw new AssertionError("update failed");
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no update event " + state);
    }
}
