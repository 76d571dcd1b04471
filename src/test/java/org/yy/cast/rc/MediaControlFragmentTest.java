/*
 * Plays a video on the connected TV, then uses the remote's playing page to pause, jump forward
 * and resume, each time waiting until the TV reports the expected state. The position shown on
 * screen must first match the paused TV position, so the forward jump starts from a known point.
 */
package org.yy.cast.rc;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.yy.cast.R;

import unnamed.DeviceSession;
import unnamed.MediaPlayer;
import unnamed.TvRig;

/** RCActivity's "playing" page controls what the TV plays. */
@RunWith(RobolectricTestRunner.class)
public class MediaControlFragmentTest {

    @Test
    public void playPauseAndSeekChangeWhatTheTvPlays() {
        // Playback is started through the session's feature 1 cast to MediaPlayer, so the page
        // opens on media that is already playing.
        DeviceSession tv = TvRig.connect();
        ((MediaPlayer) tv.getFeature(1)).play("http://media.example/a.mp4", "a", null);
        TvRig.waitFor("the TV to play", () -> "PLAYING".equals(TvRig.tvState("state")));

        RCActivity activity = Robolectric.buildActivity(RCActivity.class).setup().get();
        activity.findViewById(R.id.btn_play_pause).performClick();
        TvRig.waitFor("the TV to pause", () -> "PAUSED_PLAYBACK".equals(TvRig.tvState("state")));

        String paused = TvRig.tvState("position");
        TextView position = activity.findViewById(R.id.tv_position);
        // Waiting for the displayed position makes sure the page holds the paused time before
        // forward is pressed.
        TvRig.waitFor("the position bar", () -> paused.equals(position.getText().toString()));
        activity.findViewById(R.id.btn_forward).performClick();
        // The forward button adds 15 seconds: a pause at "00:01:05" gives 65, so the TV must reach
        // 80.
        int target = toSeconds(paused) + 15;
        TvRig.waitFor("the TV to seek", () -> toSeconds(TvRig.tvState("position")) == target);

        activity.findViewById(R.id.btn_play_pause).performClick();
        TvRig.waitFor("the TV to play again", () -> "PLAYING".equals(TvRig.tvState("state")));
        assertEquals("http://media.example/a.mp4", TvRig.tvState("uri"));
    }

    /**
     * Parses "h:m:s" into seconds, for example "01:02:03" is 3600 + 120 + 3 = 3723; the text must
     * have exactly three numeric fields or parsing throws.
     */
    private static int toSeconds(String hms) {
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }
}
