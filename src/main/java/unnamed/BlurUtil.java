package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a blurred copy of a picture: it is shrunk to a sixteenth and stretched back by the view.
 */
public class BlurUtil {
    public static void apply(Bitmap src, ImageView target) {
        int width = Math.max(1, src.getWidth() / 16);
        int height = Math.max(1, src.getHeight() / 16);
        target.setImageBitmap(Bitmap.createScaledBitmap(src, width, height, true));
    }
}
