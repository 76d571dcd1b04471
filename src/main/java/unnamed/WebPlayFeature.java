package unnamed;

/**
 * A play feature that plays a video through its web page on the TV.
 */
public interface WebPlayFeature extends MediaPlayer {
}
