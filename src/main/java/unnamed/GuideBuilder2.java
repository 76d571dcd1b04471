package unnamed;

import android.app.Activity;

/**
 * 实例化: 接收 Activity 对象, 返回 GuideBuilder 对象
 */

public class GuideBuilder2 {
    /**
     * Shortcut for new GuideBuilder(activity); each call returns a fresh builder.
     */
    public static GuideBuilder get(Activity activity) {
        return new GuideBuilder(activity);
    }
}
