/*
 * Shared interpolator instances held as static constants, so animations reuse one object each
 * instead of allocating a new one.
 */
package unnamed;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {

    public static final Interpolator linearInterpolator = new LinearInterpolator();

    static {
        new FastOutSlowInInterpolator();
    }

    public static final Interpolator fastOutLinearInterpolator
            = new FastOutLinearInInterpolator();

    public static final Interpolator linearOutSlowInInterpolator
            = new LinearOutSlowInInterpolator();

    public static final Interpolator decelerateInterpolator
            = new DecelerateInterpolator();

    /**
     * Quintic ease-out that starts fast and settles slowly into the end value.
     */
    public static final Interpolator easeOutQuint = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Shifting t by one makes (t-1)^5+1 map 0 to 0 and 1 to 1; for example, t = 0.5 gives
            // -0.03125 + 1 = 0.96875.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

}
