/*
 * The helper owns one MediaSessionCompat that takes media buttons and transport controls. Each one
 * becomes a start command to AudioPlayerService, with an action string under "key_action". acquire
 * activates the session and creates it anew if release dropped it; release deactivates and frees
 * it. So acquire after release works with a fresh session.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.yy.cast.localmedia.audio.AudioPlayerService;

/**
 * While the music screen is shown, the headset's and the system's media buttons (play/pause,
 * next, previous) act on the music service, as its notification's buttons do.
 */
public class RemoteControlHelper {
    public Activity activity;
    public MediaSessionCompat session;

    public RemoteControlHelper(Activity activity) {
        this.activity = activity;
        createSession();
    }

    private void createSession() {
        session = new MediaSessionCompat(activity, "TCastAudioPlayer");
        // Both flags are set so the session receives hardware media buttons and transport-control
        // calls.
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The state declares the five supported actions. It stays paused with an unknown position,
        // and the code here never updates it afterwards.
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f)
                .build());
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                // Play and pause both send the same toggle, leaving the service to choose the
                // result from its own state.
                send("play_or_pause");
            }

            @Override
            public void onPause() {
                send("play_or_pause");
            }

            @Override
            public void onSkipToNext() {
                send("next");
            }

            @Override
            public void onSkipToPrevious() {
                // The previous-track command is sent under the action name "pre".
                send("pre");
            }
        });
    }

    public final void send(String action) {
        Intent intent = new Intent(activity, AudioPlayerService.class);
        intent.putExtra("key_action", action);
        // Commands go through startService with an explicit intent, not a bound connection, so the
        // service does not have to be running beforehand.
        activity.startService(intent);
    }

    public void acquire() {
        if (session == null) {
            createSession();
        }
        session.setActive(true);
    }

    public void release() {
        if (session != null) {
            session.setActive(false);
            session.release();
            // Nulling the field marks the session as released, so acquire builds a new one and a
            // second release does nothing.
            session = null;
        }
    }
}
