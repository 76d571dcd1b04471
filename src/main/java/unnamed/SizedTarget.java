package unnamed;

import android.support.annotation.NonNull;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

/**
 * Reports the fixed size given at construction. Validity is checked when getSize is called, not in
 * the constructor.
 */
public abstract class SizedTarget<Z> extends BaseTarget<Z> {
    public final int width;
    public final int height;

    public SizedTarget() {
        // Passes Integer.MIN_VALUE for both sides; whether getSize accepts that pair is decided by
        // Util.isValidDimensions.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SizedTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                    + " width: " + width + " and height: " + height + ", either provide dimensions in the constructor"
                    + " or call override()");
        }

        // The callback is invoked synchronously and not retained, which is why removeCallback has
        // nothing to do.
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        // Do nothing, we don't retain a reference to our callback.
    }


}
