/*
 * Plays a two-song playlist in AudioPlayActivity, bound to a real AudioPlayerService. The service
 * is started by hand and its binder is registered as what bindService returns. The test drives
 * play and pause, an audio-focus loss and regain, next, and "previous" from the notification. It
 * also checks that next and seek still move on in cast mode while no device is connected. State
 * values are read from the player after each step.
 */
package org.yy.cast.localmedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import org.yy.cast.R;
import org.yy.cast.localmedia.audio.AudioPlayerService;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.localmedia.model.TCastLocalMusic;
import org.yy.cast.localmedia.model.TCastPlaylist;

import unnamed.EventTracker;
import unnamed.TvRig;

/** Music plays through the background service: play, pause, next, and previous from the notification. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayActivityTest {

    @Test
    public void songPlaysPausesAndGoesToTheNext() {
        Application app = RuntimeEnvironment.getApplication();
        EventTracker.init(app); // as once the privacy terms are accepted
        List<TCastLocalMedia> songs = new ArrayList<>();
        for (String name : new String[]{"first.mp3", "second.mp3"}) {
            TCastLocalMusic song = new TCastLocalMusic();
            // MediaRows.add writes a real file and returns its path, which also keys the shadow
            // media info.
            song.setPath(MediaRows.add("audio", name, "Music"));
            song.setTitle(name);
            song.setArtist("someone");
            // Robolectric's MediaPlayer fails on a data source with no registered info; each song
            // gets 180000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
            songs.add(song);
        }
        // What the system does for the screen's startService and bindService.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().startCommand(0, 1).get();
        // Any bindService for AudioPlayerService from now on is answered with this service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        TCastPlaylist playlist = new TCastPlaylist();
        playlist.setPlaylist(songs, 0);
        Intent intent = new Intent(app, AudioPlayActivity.class);
        intent.putExtra("KEY_PLAY_LIST", playlist);

        AudioPlayActivity activity = Robolectric.buildActivity(AudioPlayActivity.class, intent).setup().get();
        // The screen loads the first song through posted work, so the looper is idled before the
        // title and state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first.mp3", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Opening the screen gives state 3; the first play tap turns it into 2.
        assertEquals(3, activity.player.getState());

        activity.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.player.getState());

        // A call takes the audio focus and gives it back, after the user played and paused again.
        activity.findViewById(R.id.iv_play).performClick();
        // The listener from the last focus request is the one the player registered when play was
        // tapped.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        activity.findViewById(R.id.iv_play).performClick();
        activity.findViewById(R.id.iv_play).performClick();
        // After focus loss, two taps and the regain, the state must be 2 again, the same as after
        // the first pause tap.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.player.getState());

        // next moves to the second song and gives state 3 again.
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second.mp3", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, activity.player.getState());

        // The notification's "previous" button.
        service.onStartCommand(new Intent(app, AudioPlayerService.class).putExtra("key_action", "pre"), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first.mp3", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Cast mode while no device is connected: there is no player, yet next and a seek go on.
        TvRig.reset();
        activity.player.setPlayMode(2);
        activity.findViewById(R.id.btn_next).performClick();
        activity.player.seekTo(60000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second.mp3", activity.player.getCurrentMedia().getTitle());
    }
}
