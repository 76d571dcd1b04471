/*
 * Draws a pill-shaped on/off switch from a single opened flag; setOpened stores the flag and
 * invalidates, so every state change, whether by code or by click, is redrawn.
 */
package org.yy.cast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.yy.cast.R;

/**
 * An on/off switch. A click flips it before the click listener runs, so listeners read the new
 * state with isOpened().
 */
public class SwitchView extends View {

    private boolean opened;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable lets a tap reach performClick and flip the state even when no click listener
        // is set.
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setOpened(!opened);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height as the corner radius makes both ends semicircles.
        float radius = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? getResources().getColor(R.color.colorAccent) : Color.LTGRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // Example with w 100 and h 40: radius 20, so the knob is centred at x 80 when on and at 20
        // when off, with radius 16 leaving a 4 px margin.
        float cx = opened ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - h / 10, paint);
    }
}
