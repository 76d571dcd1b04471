package unnamed;

/**
 * Colours are fully opaque ARGB. There are 9 colours but 7 avatars, so the two arrays are indexed
 * separately.
 */
public class AvatarConfig {
    public static final int[] colors  = new int[] {
            0xFF6A7A99, 0xFF7189C6,
            0xFF927ECD, 0xFFFC7C99, 0xFFE35150,
            0xFF0BA182, 0xFF2F74BF, 0xFFA48484, 0xFF363A40
    };

    public static final String[] avatarUrls = new String[] {
            "file:///android_asset/head/avataaars-1.png",
            "file:///android_asset/head/avataaars-2.png",
            "file:///android_asset/head/avataaars-3.png",
            "file:///android_asset/head/avataaars-4.png",
            "file:///android_asset/head/avataaars-5.png",
            "file:///android_asset/head/avataaars-6.png",
            "file:///android_asset/head/avataaars-7.png",
    };
}
