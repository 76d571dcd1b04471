/*
 * Keeps one helper per activity in a static map. getInstance creates the helper on the first
 * request, and only remove drops it, so callers must call remove to keep the map from holding
 * finished activities. Each helper works on its activity's window: the colour through the window
 * and the decor's light-status-bar flag, and visibility through the fullscreen flag.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/** Colours, shows and hides one activity's status bar; one helper per activity until remove. */
public class StatusBarHelper {

    private static final Map<Activity, StatusBarHelper> helpers = new HashMap<>();

    private final Activity activity;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper getInstance(Activity activity) {
        StatusBarHelper helper = helpers.get(activity);
        if (helper == null) {
            helper = new StatusBarHelper(activity);
            helpers.put(activity, helper);
        }
        return helper;
    }

    public static void remove(Activity activity) {
        helpers.remove(activity);
    }

    /** Sets the bar's colour; lightIcons draws its icons white (for dark colours), else dark. */
    public void setStatusBarColor(int color, boolean lightIcons) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light-status-bar flag exists only from API 23; below that only the colour changes
        // and the icons keep their default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // The current flags are read and only the light bit is changed, so system UI flags set
            // elsewhere are kept.
            int flags = decor.getSystemUiVisibility();
            if (lightIcons) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public void showStatusBar() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideStatusBar() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
