package unnamed;

import android.content.Context;

import org.cybergarage.upnp.UPnP;

/**
 * Sets up the UPnP stack the app finds and drives renderers with: IPv4 addresses only.
 */
public class PlatformSdk {
    public static void init(Context context) {
        UPnP.setEnable(UPnP.USE_ONLY_IPV4_ADDR);
    }
}
