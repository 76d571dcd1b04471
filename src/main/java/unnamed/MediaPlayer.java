package unnamed;

import java.util.List;

/**
 * Feature 1: plays a URL on the device.
 */
public interface MediaPlayer extends Feature {
    void play(String url, String title, PlayCallback cb);

    /**
     * Plays the first URL; the whole list goes along as extra data.
     */
    void play(List<String> urls, String title, PlayCallback cb);

    /**
     * webUrl is the page the media was found on.
     */
    void play(String url, String title, String webUrl, PlayCallback cb);
}
