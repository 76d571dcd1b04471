package unnamed;

import android.graphics.RectF;
import android.view.View;

/** One highlighted view of a guide page: the view, the shape of the hole cut for it and its corner radius. */
public class ImageOptions {

    public enum ImageShape {
        RECTANGLE
    }

    public final View target;
    public final ImageShape shape;
    public final int round;

    public ImageOptions(View target, ImageShape shape, int round) {
        this.target = target;
        this.shape = shape;
        this.round = round;
    }

    /** The target's bounds in the coordinates of parent (both must be in the same window). */
    public RectF getAnchorRect(View parent) {
        int[] targetPos = new int[2];
        int[] parentPos = new int[2];
        target.getLocationInWindow(targetPos);
        parent.getLocationInWindow(parentPos);
        float left = targetPos[0] - parentPos[0];
        float top = targetPos[1] - parentPos[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }
}
