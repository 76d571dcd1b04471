/*
 * Draws a downward-pointing arrow that fills its bounds, using the inherited paint: a centered
 * vertical shaft ends in a triangular head whose tip touches the bottom edge.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.NonNull;

public class ArrowDrawable extends ShapeDrawable {
    /**
     * The path is rebuilt only when the bounds size differs from these cached values.
     */
    public int cachedWidth = 0;
    public int cachedHeight = 0;

    public Path path = new Path();

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        if ( cachedWidth!=width || cachedHeight!=height) {
            // Shaft width is width*30/225 in integer math. For example, 225 px wide gives aw 30,
            // so cutT is about 21.2 and cut about 42.4, the 45-degree offsets for the head's inner
            // corners.
            int aw = width*30/225;
            float cutT = (float) (aw * Math.sin(Math.PI / 4));
            float cut = (float) (aw / Math.sin(Math.PI / 4));

            path.reset();
            path.moveTo(width/2, height);
            path.lineTo(0, height/2);
            path.lineTo(cutT, height/2 - cutT);
            path.lineTo(width/2 - aw/2, height - cut - aw/2);

            path.lineTo(width/2 - aw/2, 0);
            path.lineTo(width/2 + aw/2, 0);

            path.lineTo(width/2 + aw/2, height - cut - aw/2);
            path.lineTo(width - cutT, height/2 - cutT);
            path.lineTo(width, height/2);

            path.close();

            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.drawPath(path, paint);
    }
}
