/*
 * Blends two packed ARGB colour integers channel by channel for Android property animations. The
 * fraction is doubled and clamped before use, so the end colour is reached at half the animation's
 * progress.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class ArgbEvaluator2 implements TypeEvaluator {

    /**
     * 单例;
     */
    public static final ArgbEvaluator2 instance = new ArgbEvaluator2();

    public static ArgbEvaluator2 getInstance() {
        return instance;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;
        float f = clampFraction(fraction);
        // Each channel moves by its difference times the clamped fraction, truncated to int; for
        // example, red going from 0 to 255 at f = 0.5 gives 127.
        return (int) ((startA + (int) ((endA - startA) * f)) << 24) |
                (int) ((startR + (int) ((endR - startR) * f)) << 16) |
                (int) ((startG + (int) ((endG - startG) * f)) << 8) |
                (int) ((startB + (int) (f * (endB - startB))));
    }

    /**
     * Doubles the fraction and clamps it to 0..1, so 0.25 gives 0.5, anything from 0.5 upward
     * gives 1, and negative input gives 0.
     */
    public final float clampFraction(float fraction) {
        float value = (2 * fraction);
        if (value > 1) {
            value = 1;
        }
        if (value < 0) {
            value = 0;
        }
        return value;
    }
}
