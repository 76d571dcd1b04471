package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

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
        session = new MediaSessionCompat(activity, "TCastAudioPlayer");
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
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
                send("pre");
            }
        });
    }

    public final void send(String action) {
        Intent intent = new Intent(activity, AudioPlayerService.class);
        intent.putExtra("key_action", action);
        activity.startService(intent);
    }

    public void acquire() {
        session.setActive(true);
    }

    public void release() {
        session.setActive(false);
    }
}
