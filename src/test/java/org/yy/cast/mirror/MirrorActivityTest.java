/*
 * Tests mirroring from MirrorActivity through a bound MirrorService to a TV connected through
 * TvRig. startMirroring registers the service binding, grants the battery-optimisation exemption
 * and sets background_run, then taps the mirror button and answers the screen-capture request with
 * RESULT_OK. The binder state reads 2 while mirroring and 0 when idle; the status text and toasts
 * are checked against string resources.
 */
package org.yy.cast.mirror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.yy.cast.R;

import standintv.StandInTv;
import unnamed.TvRig;

/** Screen mirroring from MirrorActivity through the bound MirrorService to the TV app. */
@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

    /**
     * Opens the screen with its service bound, the battery exemption granted and the auto-start
     * hint already seen, taps the mirror button and grants the screen capture.
     */
    private MirrorActivity startMirroring() {
        return startMirroring(null);
    }

    /** As startMirroring(), with this bitrate typed in before the tap (null keeps the stored one). */
    private MirrorActivity startMirroring(String bitrate) {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric starts no service on bindService by itself, so the service is created here
        // and its binder registered for this bind intent; the activity's bind then receives it.
        MirrorService service = Robolectric.buildService(MirrorService.class).create().get();
        Intent bind = new Intent(app, MirrorService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, MirrorService.class), service.onBind(bind));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        unnamed.PrefsUtil.putBoolean("background_run", true);

        MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class).setup().get();
        // The binder reaches the activity asynchronously; the mirror button is tapped only once it
        // has arrived.
        TvRig.waitFor("the service", () -> activity.mirrorBinder != null);
        if (bitrate != null) {
            activity.bitrateInput.setText(bitrate);
        }
        activity.findViewById(R.id.mirrorButton).performClick();
        // The mirror tap starts a capture request for result, which is granted with an empty data
        // intent.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        return activity;
    }

    @Test
    public void mirroringStartsWhenTheTvAcceptsAndStopsWithMirrorStop() {
        TvRig.connect();
        MirrorActivity activity = startMirroring();
        TextView status = activity.findViewById(R.id.statusText);
        TvRig.waitFor("mirroring", () -> activity.mirrorBinder.getState() == 2);
        assertEquals(activity.getString(R.string.mirror_status_running), status.getText().toString());
        TvRig.waitFor("the frame port", () -> TvRig.tvLog().contains("frames: phone connected"));

        // Records the TV log length so that waitForLog looks only at lines written after it, past
        // the commands already sent.
        int mark = TvRig.tvLog().length();
        activity.findViewById(R.id.mirrorButton).performClick();
        TvRig.waitForLog(mark, "\"cmd\":\"mirror_stop\"");
        assertEquals(0, activity.mirrorBinder.getState());
        assertEquals(activity.getString(R.string.mirror_status_idle), status.getText().toString());
    }

    @Test
    public void aTvThatRefusesIsReported() {
        TvRig.connect();
        // Configures the TV to refuse mirroring; the activity must show the record_low_level toast
        // and stay at state 0.
        StandInTv.get("/standin/config?mirror=fail");
        MirrorActivity activity = startMirroring();
        TvRig.waitFor("the refusal", () -> activity.getString(R.string.record_low_level).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.mirrorBinder.getState());
    }

    @Test
    public void aBitrateTooLargeForAnIntIsRefusedAndMirroringStaysOff() {
        TvRig.connect();
        // 99999999999 exceeds Integer.MAX_VALUE (2147483647), so it cannot be read as an int; the
        // activity must show the invalid-input toast and stay idle.
        MirrorActivity activity = startMirroring("99999999999");
        TvRig.waitFor("the invalid-input message",
                () -> activity.getString(R.string.mirror_error_invalid_frame_rate).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.mirrorBinder.getState());
        assertEquals(activity.getString(R.string.mirror_status_idle),
                ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
    }
}
