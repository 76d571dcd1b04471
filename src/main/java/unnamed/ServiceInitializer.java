package unnamed;

import android.content.Context;

/**
 * Starts the app's web video player manager at start.
 */
public class ServiceInitializer {
    public static void init(Context context) {
        PlayerManager.init(context);
    }
}
