package unnamed;

/**
 * A MediaPlayer that plays from its own list, so the phone's playlist and track choice do not
 * apply to it.
 */
public interface RemoteMediaPlayer extends MediaPlayer {
}
