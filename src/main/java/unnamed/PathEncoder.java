package unnamed;

import android.net.Uri;

/**
 * Makes a file path fit for a url: each segment is percent-encoded (a space becomes %20) and the
 * slashes are kept, so "/sdcard/My Music/歌.mp3" gives "/sdcard/My%20Music/%E6%AD%8C.mp3".
 */
public class PathEncoder {
    public static String encode(String path) {
        if (path == null) {
            return null;
        }
        return Uri.encode(path, "/");
    }
}
