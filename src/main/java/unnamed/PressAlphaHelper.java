/*
 * Sets a view's alpha to reflect its pressed and enabled states, with the pressed and disabled
 * alphas read from theme attributes. The view is held weakly, so each method does nothing once it
 * has been collected. The press and enabled handlers each compute the alpha from scratch, and
 * changing the disabled flag reapplies the enabled state at once.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

import com.qmuiteam.qmui.R;

import java.lang.ref.WeakReference;

public class PressAlphaHelper {
    public boolean changeAlphaWhenClickable = true;
    public boolean changeAlphaWhenDisabled = true;
    /**
     * The 0.5 defaults for disabled and pressed alpha are replaced in the constructor by theme
     * attribute values.
     */
    public float disabledAlpha = 0.5f;
    public float normalAlpha = 1.0f;
    public float pressedAlpha = 0.5f;
    public WeakReference<View> viewRef;

    public PressAlphaHelper(@NonNull View view) {
        this.viewRef = new WeakReference<>(view);
        this.pressedAlpha = ResHelper.getAttrFloatValue(view.getContext(), R.attr.qmui_alpha_pressed);
        this.disabledAlpha = ResHelper.getAttrFloatValue(view.getContext(), R.attr.qmui_alpha_disabled);
    }

    public void updateEnabledAndAlpha(View view, boolean enabled) {
        float f;
        View target = this.viewRef.get();
        if (target != null) {
            if (this.changeAlphaWhenDisabled) {
                if (enabled) {
                    f = this.normalAlpha;
                } else {
                    f = this.disabledAlpha;
                }
            } else {
                f = this.normalAlpha;
            }
            // When the caller passes some other view, the tracked view's enabled state is brought
            // into line with it; passing the tracked view itself skips this.
            if (view != target && target.isEnabled() != enabled) {
                target.setEnabled(enabled);
            }
            target.setAlpha(f);
        }
    }

    public void applyPressedAlpha(View view, boolean pressed) {
        View target = this.viewRef.get();
        if (target != null) {
            // Enabled state and clickability are read from the passed view, while the alpha is set
            // on the tracked view.
            if (view.isEnabled()) {
                float f = this.normalAlpha;
                if (this.changeAlphaWhenClickable && pressed && view.isClickable()) {
                    f = this.pressedAlpha;
                }
                target.setAlpha(f);
            } else if (this.changeAlphaWhenDisabled) {
                target.setAlpha(this.disabledAlpha);
            }
        }
    }

    public void setChangeAlphaWhenDisabled(boolean changeAlphaWhenDisabled) {
        this.changeAlphaWhenDisabled = changeAlphaWhenDisabled;
        View view = this.viewRef.get();
        if (view != null) {
            updateEnabledAndAlpha(view, view.isEnabled());
        }
    }

    public void setChangeAlphaWhenClickable(boolean changeAlphaWhenClickable) {
        // Unlike the disabled flag, this is not reapplied here and takes effect only on the next
        // press change.
        this.changeAlphaWhenClickable = changeAlphaWhenClickable;
    }
}
