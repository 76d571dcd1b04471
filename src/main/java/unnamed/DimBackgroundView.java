/*
 * A full-size overlay that a BoomMenuButton places over its parent view: the constructor sizes it
 * to the parent, makes it transparent, sends its clicks to the button and adds it to the parent.
 * fadeIn and fadeOut animate the background between transparent and the button's dim colour, and
 * fitToParent resizes the overlay to the parent's current size.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nightonke.boommenu.BoomMenuButton;

@SuppressLint("ViewConstructor")
public class DimBackgroundView extends FrameLayout {
    public int dimColor;
    public DimBackgroundView(Context context, final BoomMenuButton boomButton) {
        super(context);
        dimColor = boomButton.getDimColor();
        ViewGroup root = boomButton.getParentView();
        // The size is read from the parent once, here; if the parent has not been laid out yet
        // this is 0 by 0, and fitToParent must be called to correct it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(root.getWidth(), root.getHeight());
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boomButton.onBackgroundClicked();
            }
        });
        setMotionEventSplittingEnabled(false);
        root.addView(this);
    }

    public void fadeIn(long dur, AnimatorListenerAdapter listener) {
        setVisibility(VISIBLE);
        // ArgbEvaluator blends each colour channel separately, so the fade passes through mixed
        // colours rather than raw integer values.
        AnimationHelper.animate(this, "backgroundColor", 0, dur,
                new ArgbEvaluator(), listener, Color.TRANSPARENT, dimColor);
    }

    public void fadeOut(long dur, AnimatorListenerAdapter listener) {
        AnimationHelper.animate(this, "backgroundColor",0, dur,
                new ArgbEvaluator(), listener, dimColor, Color.TRANSPARENT);
    }

    public void fitToParent(BoomMenuButton boomButton) {
        ViewGroup root = boomButton.getParentView();
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        params.width = root.getWidth();
        params.height = root.getHeight();
        setLayoutParams(params);
    }
}
