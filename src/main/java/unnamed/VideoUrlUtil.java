package unnamed;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds a video address carried inside another URL's query, as players embedded by pages pass it
 * (e.g. player.html?url=https%3A%2F%2Fcdn%2Fa.m3u8).
 */
public class VideoUrlUtil {
    public static final Pattern videoPattern = Pattern.compile("https?://[^&\\s\"']+?\\.(m3u8|mp4)[^&\\s\"']*");

    public static String findSubVideoUrl(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return null;
        }
        Matcher matcher = videoPattern.matcher(Uri.decode(url.substring(index + 1)));
        return matcher.find() ? matcher.group() : null;
    }
}
