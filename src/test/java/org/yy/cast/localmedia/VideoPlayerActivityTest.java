/*
 * Drives VideoPlayerActivity under Robolectric, with every test starting from open(). open()
 * builds the media extra, launches the activity, checks that the VideoView got the media path,
 * then fires the prepared callback and drains the main looper so playback has begun. The tests
 * cover phone playback with pause and closing at the end of the clip, casting to a TV connected
 * through TvRig with position and volume following it, and casting with no TV, which must ask for
 * a device. The media object is kept in a field so the cast test can read its url after the
 * activity has used it.
 */
package org.yy.cast.localmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import org.yy.cast.R;
import org.yy.cast.device.DeviceListActivity;
import org.yy.cast.localmedia.model.TCastLocalMedia;

import unnamed.TvRig;
import unnamed.UrlUtils;

/** A local video: plays on the phone, and goes on at the same place on the TV. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * Kept so the cast test can compare media.getUrl() with the TV's uri; open() sets only path,
     * title and type, never the url.
     */
    private TCastLocalMedia media;

    private VideoPlayerActivity open() {
        media = new TCastLocalMedia();
        media.setPath(MediaRows.add("video", "clip.mp4", "Movies"));
        media.setTitle("clip");
        media.setType(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        intent.putExtra("EXTRA_KEY_MEDIA", media);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView videoView = activity.findViewById(R.id.video_view);
        // The activity must hand the media path to the VideoView before anything plays.
        assertEquals(media.getPath(), shadowOf(videoView).getVideoPath());
        // Robolectric's VideoView never prepares by itself, so the test calls the prepared
        // listener directly and passes a null MediaPlayer to it.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        // Runs whatever the prepared callback posted, so playback has started before open()
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void playsOnThePhonePausesAndClosesAtTheEnd() {
        VideoPlayerActivity activity = open();
        VideoView videoView = activity.findViewById(R.id.video_view);
        View play = activity.findViewById(R.id.iv_play);
        assertTrue(videoView.isPlaying());

        // The first click pauses; while paused the button is selected, showing the play icon.
        play.performClick();
        assertFalse(videoView.isPlaying());
        assertTrue("shows the play icon", play.isSelected());

        // The second click resumes, and the simulated completion that follows must finish the
        // activity.
        play.performClick();
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void castGoesOnAtTheSamePlaceAndVolumeKeysSetTheTv() {
        // A connected TV makes the cast button cast; the last test shows that without one the same
        // click opens the device list instead.
        TvRig.connect();
        VideoPlayerActivity activity = open();
        ((VideoView) activity.findViewById(R.id.video_view)).seekTo(30000);

        activity.findViewById(R.id.castButton).performClick();
        TvRig.waitFor("the video on the TV", () -> media.getUrl().equals(TvRig.tvState("uri")));
        // parseTime turns the TV's position text into seconds, so >= 30 matches the 30000 ms seek
        // made on the phone before casting.
        TvRig.waitFor("the TV at 30 s", () -> UrlUtils.parseTime(TvRig.tvState("position")) >= 30);
        // the screen's time, refreshed each second, follows the TV's polled position
        TvRig.waitFor("the screen at 30 s", () -> {
            // Each pass moves the main looper clock on by one second so the once-a-second refresh
            // runs; both the time text (seconds) and the seek bar (milliseconds) must reach 30 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return UrlUtils.parseTime(activity.mPlayer.currentTimeText.getText().toString()) >= 30
                    && activity.mPlayer.seekBar.getProgress() >= 30000;
        });

        int volume = Integer.parseInt(TvRig.tvState("volume"));
        // A volume-up key on the phone must raise the TV's volume by exactly one step from the
        // value read just before.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        TvRig.waitFor("the TV volume", () -> Integer.parseInt(TvRig.tvState("volume")) == volume + 1);
    }

    @Test
    public void castWithoutTvOpensTheDeviceList() {
        // No TV is connected after reset, so the cast click must fall back to choosing a device.
        TvRig.reset();
        VideoPlayerActivity activity = open();

        activity.findViewById(R.id.castButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        // Failing to cast must leave local playback running.
        assertTrue("still plays on the phone", ((VideoView) activity.findViewById(R.id.video_view)).isPlaying());
    }
}
