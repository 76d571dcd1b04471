package unnamed;

import android.content.Context;

/**
 * The update check at start: once the privacy terms are accepted, asks UpdateManager to look for
 * a newer version (and download it in the background).
 */
public class UpdateChecker {
    public static void init(Context context) {
        if ("1.0".equals(PrefsUtil.getString("privacy_version"))) {
            UpdateManager.getInstance().checkUpdate(false);
        }
    }
}
