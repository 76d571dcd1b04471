/*
 * A MediaPlayer starts each picture by its url and title, and a PlayerControl stops playback. Each
 * play outcome is reported to EventTracker under "picture", as "play_success" or as the error
 * code.
 */
package unnamed;

import org.yy.cast.localmedia.model.TCastLocalMedia;

/**
 * Shows the phone's pictures on the TV: each one is played from the phone's media server.
 */
public class RemoteSession {
    public PlayerControl control;
    public MediaPlayer player;

    public RemoteSession(PlayerControl control, MediaPlayer player) {
        this.control = control;
        this.player = player;
    }

    public void play(TCastLocalMedia media) {
        player.play(media.getUrl(), media.getTitle(), new PlayCallback() {
            @Override
            public void onSuccess(Object result) {
                EventTracker.getInstance().reportCastLocal("picture", "play_success");
            }

            @Override
            public void onError(String code, String msg) {
                EventTracker.getInstance().reportCastLocal("picture", code);
            }
        });
    }

    public void stop() {
        // No callback is passed, so the result of the stop is not observed.
        control.stop(null);
    }
}
