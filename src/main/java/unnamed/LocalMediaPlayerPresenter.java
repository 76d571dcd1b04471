/*
 * Connects a PlayerControl view to a MediaPlayer. play passes the item's URL and title together
 * with one shared callback. That callback reports success, or the error code, to EventTracker
 * under "picture". detach clears the view's listener.
 */
package unnamed;

import org.yy.cast.localmedia.model.TCastLocalMedia;

/**
 * 本地媒体中心的播放Presenter.
 */

public class LocalMediaPlayerPresenter {

    public PlayerControl view;
    public MediaPlayer player;

    public LocalMediaPlayerPresenter(PlayerControl view, MediaPlayer player) {
        this.view = view;
        this.player = player;
    }

    public void play(TCastLocalMedia item) {
        player.playUrl(item.getUrl(), item.getTitle(), listener);
    }

    public void detach() {
        view.setListener(null);
    }

    public PlayCallback listener = new PlayCallback() {
        @Override
        public void onSuccess(Object result) {
            EventTracker.getInstance().reportCastLocal("picture", "play_success");
        }

        @Override
        public void onError(String err, String msg) {
            EventTracker.getInstance().reportCastLocal("picture", err);
        }
    };
}
