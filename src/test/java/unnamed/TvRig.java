package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standintv.StandInTv;

/**
 * What the TV tests share: the stand-in TV, a fresh ConnectionManager (the app keeps one per
 * process), and waiting for the TV's answers while the main looper runs.
 */
public final class TvRig {
    private TvRig() {
    }

    /**
     * Starts the stand-in TV (adb on, mirroring accepted) and gives the app a ConnectionManager
     * without devices, as after a fresh start with the privacy terms accepted.
     */
    public static void reset() {
        StandInTv.start();
        StandInTv.get("/standin/config?adb=on&mirror=success");
        ConnectionManager old = ConnectionManager.getInstance();
        if (old != null && old.getCurrentDevice() != null) {
            old.getCurrentDevice().disconnect();
        }
        ConnectionManager.instance = null;
        ConnectionManager.initialize();
        EventTracker.init(RuntimeEnvironment.getApplication());
    }

    /**
     * reset(), then connectTv().
     */
    public static DeviceSession connect() {
        reset();
        return connectTv();
    }

    /**
     * Finds the TV and connects it as the device list does, and waits until its renderer, adb (or
     * HTTP remote) and TV app connections are up.
     */
    public static DeviceSession connectTv() {
        ConnectionManager manager = ConnectionManager.getInstance();
        manager.startScan();
        waitFor("the TV to be found", () -> manager.lookupDevice(StandInTv.HOST) != null);
        DeviceSession session = manager.lookupDevice(StandInTv.HOST);
        session.connect();
        waitFor("the TV connection", () -> session.transport.getStatus() == 2
                && session.secondarySession != null && session.secondarySession.socket != null
                && session.secondarySession.socket.isConnected());
        assertNotNull(manager.getCurrentDevice());
        return session;
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; TV log:\n" + StandInTv.get("/standin/log"));
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JSONObject tvState() {
        try {
            return new JSONObject(StandInTv.get("/standin/state"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static String tvState(String key) {
        return tvState().optString(key);
    }

    public static String tvLog() {
        return StandInTv.get("/standin/log");
    }

    /**
     * Waits until the TV has logged line (after the lines it had logged before).
     */
    public static void waitForLog(int after, String line) {
        waitFor("the TV to log \"" + line + "\"", () -> tvLog().substring(after).contains(line));
    }
}
