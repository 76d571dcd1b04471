/*
 * Single-method callback that receives a view and a controller in onLayout.
 */
package unnamed;

import android.view.View;

public interface GuideViewCallback {
    public void onLayout(View view, com.app.hubert.guide.core.a controller);
}
