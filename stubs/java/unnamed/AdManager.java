/*
 * Stand-in for the app's ad facade over the Tencent ad SDK (com.qq.e), which can't be had here:
 * only the members the app calls. It answers "no ad": no splash ad (null), and express ads whose
 * holder shows nothing.
 */
package unnamed;

import android.app.Activity;

public class AdManager {
    public static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * No splash ad: null, and the listener is not called.
     */
    public ItemBinder showSplashAd(Activity activity, String adId, int timeoutMillis, SplashAdListener listener) {
        return null;
    }

    public AdHolder loadExpressAd(Activity activity, String adId, AdSize size) {
        return new AdHolder();
    }
}
