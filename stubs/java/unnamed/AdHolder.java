/*
 * Stand-in for the app's holder of a loaded express (banner) ad of the Tencent ad SDK, which
 * can't be had here: there is no ad, so showing it leaves the container empty and hidden.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class AdHolder {
    public void show(ViewGroup container) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public void destroy() {
    }
}
