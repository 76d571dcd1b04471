/*
 * Maps animation progress from 0 to 1 along the viscous fluid curve: an exponential rise until the
 * input scaled by 8 reaches 1, then an exponential approach to 1, normalized so that an input of 1
 * returns 1.
 */
package unnamed;

import android.view.animation.Interpolator;

public class ViscousFluidInterpolator implements Interpolator {
    private static final float VISCOUS_FLUID_SCALE = 8.0f;
    public static final float VISCOUS_FLUID_NORMALIZE;
    public static final float VISCOUS_FLUID_OFFSET;

    static {
        // The normalizing factor makes viscousFluid(1) scale to 1, which leaves the offset at
        // about 0.
        VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
        VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);
    }

    public static float viscousFluid(float x) {
        x *= VISCOUS_FLUID_SCALE;
        if (x < 1.0f) {
            x -= (1.0f - (float) Math.exp(-x));
        } else {
            // Equals the first branch's value at x = 1 (1 minus (1 minus e to the minus 1)), so
            // the two pieces meet at the same value.
            float start = 0.36787945f;
            x = 1.0f - (float) Math.exp(1.0f - x);
            x = start + x * (1.0f - start);
        }
        return x;
    }

    @Override
    public float getInterpolation(float input) {
        final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
        // Only positive results get the offset; zero passes through unchanged.
        if (interpolated > 0) {
            return interpolated + VISCOUS_FLUID_OFFSET;
        }
        return interpolated;
    }
}
