/*
 * An image span that can draw its drawable centered on the text line. It can report its width from
 * the drawable bounds or as a multiple of one character's width.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

    public boolean useDrawableWidth;
    public int measuredWidth;
    /**
     * A width multiplier that starts at -1, which leaves it off until it is set to a positive
     * value.
     */
    public float scale;

    public VerticalImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
        scale = -1;
        useDrawableWidth = false;
    }

    public void setUseDrawableWidth(boolean use) {
        this.useDrawableWidth = use;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // -100 marks centering the drawable on the text line
        if (mVerticalAlignment == -100) {
            Drawable b = getDrawable();
            canvas.save();

            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;

            Rect bounds = b.getBounds();
            int imgHeight = bounds.bottom - bounds.top;

            // Centers the image on the font box: with y 100, top -40 and bottom 10, fontHeight is
            // 50, and a 30-pixel image gets transY 100 - 40 + 10 = 70.
            int transY = y + fmPaint.top + (fontHeight - imgHeight) / 2;

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (useDrawableWidth) {
            // Uses the right edge of the bounds, which equals the width only when left is 0.
            measuredWidth = getDrawable().getBounds().right;
        } else {
            measuredWidth = super.getSize(paint, text, start, end, fm);
        }

        if (scale > 0) {
            // Overrides either width above with the measured width of one reference character
            // times scale.
            measuredWidth = (int) (paint.measureText("\u5b50") * scale);
        }

        return measuredWidth;
    }

}
