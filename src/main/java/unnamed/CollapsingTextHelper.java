/*
 * Animates one line of text between a collapsed and an expanded layout for a host view, driven by
 * a fraction where 0 gives the collapsed values and 1 the expanded ones. Setters store bounds,
 * gravity, colors, sizes, typefaces and shadows, then call recalculate. Once the view is sized,
 * calculateBaseOffsets measures the text at both sizes to find two anchor points, and
 * calculateOffsets blends position, size, color and shadow between them. Sizes in between are
 * drawn at the collapsed size and enlarged by scaling the canvas, or below API 18 by scaling a
 * cached bitmap.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.RequiresApi;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.TintTypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

import com.qmuiteam.qmui.R;

public final class CollapsingTextHelper {
    /**
     * Below API 18 an in-between size is drawn from a pre-rendered bitmap instead of as text on a
     * scaled canvas.
     */
    public static final boolean BELOW_API_18 = Build.VERSION.SDK_INT < 18;
    public static final Paint DEBUG_DRAW_PAINT = null;

    public boolean isRtl;
    public final TextPaint textPaint;

    public Bitmap expandedTextBitmap;
    public Paint bitmapPaint;


    public final Rect expandedBounds;
    public final Rect collapsedBounds;
    public final RectF currentBounds;


    public ColorStateList collapsedTextColor;
    public ColorStateList expandedTextColor;
    public float expandedTextSize = 15;
    public float collapsedTextSize = 15;
    public int collapsedGravity = Gravity.CENTER_VERTICAL;
    public int expandedGravity = Gravity.CENTER_VERTICAL;

    /**
     * Ascent captured when the bitmap was rendered; while the bitmap is in use, draw shifts y by
     * it, scaled, instead of using the paint's current metrics.
     */
    public float bitmapTextAscent;
    public float expandedTextY;
    public float collapsedTextY;
    public float expandedTextX;
    public float collapsedTextX;
    public float textDescent;
    public float currentTextX;
    public float currentTextY;


    public Typeface collapsedTypeface;
    public Typeface expandedTypeface;
    public Typeface currentTypeface;

    public CharSequence text;
    /**
     * text ellipsized to the available width at the drawn size; null forces calculateUsingTextSize
     * to rebuild it.
     */
    public CharSequence displayText;
    /**
     * Set when either bounds rect changes, so the next calculateUsingTextSize re-ellipsizes even
     * when size and typeface are unchanged.
     */
    public boolean textSizeDirty;


    public float expansionFraction;
    /**
     * Size actually set on textPaint: only ever expandedTextSize or collapsedTextSize, with
     * in-between sizes coming from scaleFactor.
     */
    public float drawnTextSize;
    /**
     * Canvas scale applied in draw: 1 at either end, and the requested size divided by
     * collapsedTextSize in between.
     */
    public float scaleFactor;


    public Interpolator positionInterpolator;
    public Interpolator textSizeInterpolator;


    public boolean isDrawingBitmap;
    /**
     * True only when both bounds have positive width and height; see onBoundsChanged.
     */
    public boolean canDraw;

    public final View view;


    /**
     * Drawable state used to resolve both color lists; null means their default colors are used.
     */
    public int[] mState;
    public int shadowColor;
    public float shadowDx, shadowDy, shadowRadius;
    public int expandedShadowColor;
    public float expandedShadowDx, expandedShadowDy, expandedShadowRadius;


    public CollapsingTextHelper(View view) {
        this.view = view;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        expandedBounds = new Rect();
        collapsedBounds = new Rect();
        currentBounds = new RectF();
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // Each ARGB channel is mixed linearly and truncated. Blending opaque black with opaque
        // white at 0.5 gives 127.5 per color channel, cast to 127, while alpha stays 255.
        final float inverseRatio = 1f - ratio;
        float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    public static boolean isClose(float value, float targetValue) {
        // The 0.001 tolerance lets a float produced by lerp count as equal to the expanded or
        // collapsed size.
        return Math.abs(value - targetValue) < 0.001f;
    }

    /**
     * The result is not rounded: lerp(10, 20, 0.25, null) = 10 + 2.5 = 12.5. A non-null
     * interpolator reshapes fraction before the delta is taken.
     */
    public static float lerp(float startValue, float endValue, float fraction, Interpolator interpolator) {
        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }
        return startValue + (fraction * (endValue - startValue));
    }

    public static boolean rectEquals(Rect r, int left, int top, int right, int bottom) {
        return r.left == left && r.top == top && r.right == right && r.bottom == bottom;
    }

    /**
     * Positions use positionInterpolator and size uses textSizeInterpolator, while the shadow is
     * blended linearly. The anchors must already be set by calculateBaseOffsets.
     */
    public void calculateOffsets(final float fraction) {
        interpolateBounds(fraction);
        currentTextX = lerp(collapsedTextX, expandedTextX, fraction, positionInterpolator);
        currentTextY = lerp(collapsedTextY, expandedTextY, fraction, positionInterpolator);

        // Update the font size
        setInterpolatedTextSize(lerp(collapsedTextSize, expandedTextSize,
                fraction, textSizeInterpolator));

        // Reference comparison: the blend runs only when the fields hold different lists. Both
        // lists must be non-null, because the getters below dereference them.
        if (expandedTextColor != collapsedTextColor) {
            // If the collapsed and expanded text colors are different, blend them based on the
            // fraction
            textPaint.setColor(blendColors(getCurrentCollapsedTextColor(),
                    getCurrentExpandedTextColor(), fraction));
        } else {
            textPaint.setColor(getCurrentExpandedTextColor());
        }

        textPaint.setShadowLayer(
                lerp(shadowRadius, expandedShadowRadius, fraction, null),
                lerp(shadowDx, expandedShadowDx, fraction, null),
                lerp(shadowDy, expandedShadowDy, fraction, null),
                blendColors(shadowColor, expandedShadowColor, fraction));

        ViewCompat.postInvalidateOnAnimation(view);
    }

    public void draw(Canvas canvas) {
        // save and restoreToCount keep the scale applied below from leaking into the caller's
        // later drawing.
        final int saveCount = canvas.save();
        if (displayText != null && canDraw) {
            float x = currentTextX;
            float y = currentTextY;
            // The bitmap is used only when setInterpolatedTextSize asked for it and
            // ensureExpandedTexture actually created one.
            boolean drawBitmap = isDrawingBitmap && expandedTextBitmap != null;

            final float ascent;
            final float descent;

            if (drawBitmap) {
                ascent = bitmapTextAscent * scaleFactor;
                descent = textDescent * scaleFactor;
            } else {
                // Paint metrics are taken at drawnTextSize, so multiplying by scaleFactor gives
                // the on-screen extent.
                ascent = textPaint.ascent() * scaleFactor;
                descent = textPaint.descent() * scaleFactor;
            }

            if (drawBitmap) {
                // The bitmap is drawn from its top, so move up by the ascent
                y += ascent;
            }

            if (scaleFactor != 1.0f) {
                // Pivoting at the text origin keeps the baseline start, or the bitmap's top-left,
                // fixed while the glyphs grow around it.
                canvas.scale(scaleFactor, scaleFactor, x, y);
            }

            if (drawBitmap) {
                canvas.drawBitmap(expandedTextBitmap, x, y, bitmapPaint);
            } else {
                canvas.drawText(displayText, 0, displayText.length(), x, y, textPaint);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    public void setText(CharSequence text) {
        // A null text always takes this path because the equals check cannot run. Clearing
        // displayText forces the recalculation to re-ellipsize.
        if (text == null || !text.equals(this.text)) {
            this.text = text;
            displayText = null;
            recycleExpandedTextBitmap();
            recalculate();
        }
    }

    public final void recycleExpandedTextBitmap() {
        if (expandedTextBitmap != null) {
            expandedTextBitmap.recycle();
            expandedTextBitmap = null;
        }
    }

    /**
     * Measures first at expandedTextSize, then at collapsedTextSize, each time through
     * calculateUsingTextSize, so width reflects ellipsizing and typeface. It stores the baseline x
     * and y for each end, and the trailing setInterpolatedTextSize restores the size saved in
     * currentTextSize.
     */
    public final void calculateBaseOffsets() {
        // Use the expanded text size to determine the current size. This means we need to
        // force a recalculate
        final float currentTextSize = drawnTextSize;
        calculateUsingTextSize(expandedTextSize);

        float width = displayText != null ? textPaint.measureText(displayText, 0, displayText.length()) : 0;
        // Relative start and end gravity is resolved against isRtl, which comes from the last
        // ellipsized text rather than from the view.
        final int hAlign = GravityCompat.getAbsoluteGravity(expandedGravity,
                isRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR);

        switch (hAlign & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                expandedTextY = expandedBounds.bottom - textPaint.descent();
                break;
            case Gravity.TOP:
                expandedTextY = expandedBounds.top - textPaint.ascent();
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                // Centers the text box on the bounds. With ascent -12 and descent 4, height is 16
                // and offset is 4, so the baseline sits 4 px below centerY and the glyphs span
                // centerY-8 to centerY+8.
                float textHeight = textPaint.descent() - textPaint.ascent();
                float textOffset = (textHeight / 2) - textPaint.descent();

                expandedTextY = expandedBounds.centerY() + textOffset;
                break;
        }

        switch (hAlign & GravityCompat.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                expandedTextX = expandedBounds.centerX() - (width / 2);
                break;
            case Gravity.RIGHT:
                expandedTextX = expandedBounds.right - width;
                break;
            case Gravity.LEFT:
            default:
                expandedTextX = expandedBounds.left;
                break;
        }

        calculateUsingTextSize(collapsedTextSize);
        width = displayText != null ? textPaint.measureText(displayText, 0, displayText.length()) : 0;
        final int vAlignY = GravityCompat.getAbsoluteGravity(collapsedGravity,
                isRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR);

        switch (vAlignY & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                collapsedTextY = collapsedBounds.bottom - textPaint.descent();
                break;
            case Gravity.TOP:
                collapsedTextY = collapsedBounds.top - textPaint.ascent();
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                float textHeight = textPaint.descent() - textPaint.ascent();
                float textOffset = (textHeight / 2) - textPaint.descent();

                collapsedTextY = collapsedBounds.centerY() + textOffset;
                break;
        }

        switch (vAlignY & GravityCompat.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                collapsedTextX = collapsedBounds.centerX() - (width / 2);
                break;
            case Gravity.RIGHT:
                collapsedTextX = collapsedBounds.right - width;
                break;
            case Gravity.LEFT:
            default:
                collapsedTextX = collapsedBounds.left;
                break;
        }

        // Now reset the text size back to the original
        recycleExpandedTextBitmap();
        setInterpolatedTextSize(currentTextSize);
    }

    public final void calculateCurrentOffsets() {
        calculateOffsets(expansionFraction);
    }

    public final boolean calculateIsRtl(CharSequence text) {
        final boolean defaultIsRtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
        return (defaultIsRtl
                ? TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL
                : TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR).isRtl(text, 0, text.length());
    }

    /**
     * Chooses the paint size, typeface and scale for a requested size, and re-ellipsizes only when
     * something that affects the result has changed. With null text it returns at once, leaving
     * displayText as it is.
     */
    public final void calculateUsingTextSize(final float textSize) {
        if (text == null) {
            return;
        }

        float availableWidth = expandedBounds.width();
        final float collapsedWidth = collapsedBounds.width();

        final float newTextSize;
        boolean updateDrawText;

        // At the expanded end the text is drawn directly at expandedTextSize with no canvas
        // scaling.
        if (isClose(textSize, expandedTextSize)) {
            newTextSize = expandedTextSize;
            scaleFactor = 1f;
            if (currentTypeface != expandedTypeface) {
                currentTypeface = expandedTypeface;
                updateDrawText = true;
            } else {
                updateDrawText = false;
            }
        } else {
            newTextSize = collapsedTextSize;
            if (currentTypeface != collapsedTypeface) {
                currentTypeface = collapsedTypeface;
                updateDrawText = true;
            } else {
                updateDrawText = false;
            }
            if (isClose(textSize, collapsedTextSize)) {
                scaleFactor = 1f;
            } else {
                // Any other size is drawn at collapsedTextSize and scaled: collapsed 15 and
                // requested 22.5 give scaleFactor 1.5.
                scaleFactor = textSize / collapsedTextSize;
            }

            // Example: collapsed 15 and expanded 30 give ratio 2. Collapsed width 200 and expanded
            // width 300 make 400 > 300, so the width becomes min(150, 200) = 150, which covers 300
            // at scale 2.
            final float textSizeRatio = expandedTextSize / collapsedTextSize;
            // Limit the width so that the text still fits the expanded bounds once scaled
            if (collapsedWidth * textSizeRatio > availableWidth) {
                availableWidth = Math.min(availableWidth / textSizeRatio, collapsedWidth);
            } else {
                availableWidth = collapsedWidth;
            }
        }

        // With zero width, the drawn size and dirty flag keep their old values, so the update is
        // retried once the bounds have width.
        if (availableWidth > 0) {
            updateDrawText = drawnTextSize != newTextSize || textSizeDirty || updateDrawText;
            drawnTextSize = newTextSize;
            textSizeDirty = false;
        }

        if (displayText == null || updateDrawText) {
            textPaint.setTextSize(drawnTextSize);
            textPaint.setTypeface(currentTypeface);
            // Use linear text scaling if we're scaling the canvas
            textPaint.setLinearText(scaleFactor != 1f);

            final CharSequence title = TextUtils.ellipsize(text, textPaint,
                    availableWidth, TextUtils.TruncateAt.END);
            // Text direction is recomputed only when the ellipsized string changes.
            if (!TextUtils.equals(title, displayText)) {
                displayText = title;
                isRtl = calculateIsRtl(title);
            }
        }
    }

    /**
     * Renders displayText once into an ARGB_8888 bitmap sized to its measured width and its
     * ascent-to-descent height, with the baseline at h minus descent. For example, ascent -12 and
     * descent 4 give h 16 and baseline 12. It does nothing if a bitmap exists, the collapsed
     * bounds are empty or there is no text.
     */
    public final void ensureExpandedTexture() {
        if (expandedTextBitmap != null || collapsedBounds.isEmpty()
                || TextUtils.isEmpty(displayText)) {
            return;
        }

        // Fraction 0 sets the collapsed size with scale 1, so the nested setInterpolatedTextSize
        // does not request a bitmap and the recursion stops. The paint then holds the collapsed
        // metrics measured below.
        calculateOffsets(0f);
        bitmapTextAscent = textPaint.ascent();
        textDescent = textPaint.descent();

        final int w = Math.round(textPaint.measureText(displayText, 0, displayText.length()));
        final int h = Math.round(textDescent - bitmapTextAscent);

        if (w <= 0 || h <= 0) {
            return; // If the width or height are 0, return
        }

        expandedTextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(expandedTextBitmap);
        c.drawText(displayText, 0, displayText.length(), 0, h - textPaint.descent(), textPaint);

        // Created lazily with bitmap filtering, since draw scales the bitmap.
        if (bitmapPaint == null) {
            // Make sure that our paint is always set
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
    }

    public void setExpandedTextColor(ColorStateList textColor) {
        // Compared by reference, so a different but equal list still triggers recalculate.
        if (expandedTextColor != textColor) {
            expandedTextColor = textColor;
            recalculate();
        }
    }

    public void setCollapsedTextColor(ColorStateList textColor) {
        if (collapsedTextColor != textColor) {
            collapsedTextColor = textColor;
            recalculate();
        }
    }

    /**
     * Neither bounds setter calls recalculate, so new anchors appear only after the next
     * recalculate.
     */
    public void setCollapsedBounds(int left, int top, int right, int bottom) {
        if (!rectEquals(collapsedBounds, left, top, right, bottom)) {
            collapsedBounds.set(left, top, right, bottom);
            textSizeDirty = true;
            onBoundsChanged();
        }
    }

    public void setExpandedBounds(int left, int top, int right, int bottom) {
        if (!rectEquals(expandedBounds, left, top, right, bottom)) {
            expandedBounds.set(left, top, right, bottom);
            textSizeDirty = true;
            onBoundsChanged();
        }
    }

    public void onBoundsChanged() {
        canDraw = expandedBounds.width() > 0 && expandedBounds.height() > 0
                && collapsedBounds.width() > 0 && collapsedBounds.height() > 0;
    }

    /**
     * Color and size change only when the appearance defines them, but the shadow values are
     * always overwritten, falling back to 0. From API 16 on the typeface is replaced, with null
     * when no fontFamily is set; below 16 it is left unchanged.
     */
    public void setCollapsedTextAppearance(int resId) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), resId, R.styleable.QMUITextAppearance);
        if (a.hasValue(R.styleable.QMUITextAppearance_android_textColor)) {
            collapsedTextColor = a.getColorStateList(
                    R.styleable.QMUITextAppearance_android_textColor);
        }
        if (a.hasValue(R.styleable.QMUITextAppearance_android_textSize)) {
            collapsedTextSize = a.getDimensionPixelSize(
                    R.styleable.QMUITextAppearance_android_textSize, (int) collapsedTextSize);
        }

        shadowColor = a.getInt(R.styleable.QMUITextAppearance_android_shadowColor, 0);
        shadowDx = a.getFloat(R.styleable.QMUITextAppearance_android_shadowDx, 0);
        shadowDy = a.getFloat(R.styleable.QMUITextAppearance_android_shadowDy, 0);
        shadowRadius = a.getFloat(R.styleable.QMUITextAppearance_android_shadowRadius, 0);

        a.recycle();
        if (Build.VERSION.SDK_INT >= 16) {
            collapsedTypeface = readFontFamilyTypeface(resId);
        }
        recalculate();
    }

    /**
     * Reads the same attributes as setCollapsedTextAppearance into the expanded fields.
     */
    public void setExpandedTextAppearance(int resId) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), resId, R.styleable.QMUITextAppearance);
        if (a.hasValue(R.styleable.QMUITextAppearance_android_textColor)) {
            expandedTextColor = a.getColorStateList(
                    R.styleable.QMUITextAppearance_android_textColor);
        }
        if (a.hasValue(R.styleable.QMUITextAppearance_android_textSize)) {
            expandedTextSize = a.getDimensionPixelSize(
                    R.styleable.QMUITextAppearance_android_textSize, (int) expandedTextSize);
        }

        expandedShadowColor = a.getInt(R.styleable.QMUITextAppearance_android_shadowColor, 0);
        expandedShadowDx = a.getFloat(R.styleable.QMUITextAppearance_android_shadowDx, 0);
        expandedShadowDy = a.getFloat(R.styleable.QMUITextAppearance_android_shadowDy, 0);
        expandedShadowRadius = a.getFloat(R.styleable.QMUITextAppearance_android_shadowRadius, 0);

        a.recycle();
        if (Build.VERSION.SDK_INT >= 16) {
            expandedTypeface = readFontFamilyTypeface(resId);
        }
        recalculate();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public final Typeface readFontFamilyTypeface(int resId) {
        // Returns a NORMAL-style typeface for the named family, or null when the appearance sets
        // no fontFamily; the array is recycled on every path.
        final TypedArray a =
                view.getContext().obtainStyledAttributes(resId, new int[] {android.R.attr.fontFamily});
        try {
            final String family = a.getString(0);
            if (family != null) {
                return Typeface.create(family, Typeface.NORMAL);
            }
        } finally {
            a.recycle();
        }
        return null;
    }

    public void setExpandedTypeface(Typeface typeface) {
        if (expandedTypeface != typeface) {
            expandedTypeface = typeface;
            recalculate();
        }
    }

    public void setCollapsedTypeface(Typeface typeface) {
        if (collapsedTypeface != typeface) {
            collapsedTypeface = typeface;
            recalculate();
        }
    }

    /**
     * Null stands for the default typeface only in these getters. currentTypeface may still be
     * null and is passed to the paint as is.
     */
    public Typeface getCollapsedTypeface() {
        return collapsedTypeface != null ? collapsedTypeface : Typeface.DEFAULT;
    }

    public Typeface getExpandedTypeface() {
        return expandedTypeface != null ? expandedTypeface : Typeface.DEFAULT;
    }

    /**
     * The fraction is clamped with bounds 0 and 1 before the comparison, so calls that land on the
     * current value do no work.
     */
    public void setExpansionFraction(float fraction) {
        fraction = CommonUtils2.clampFloat(fraction, 0f, 1f);

        if (fraction != expansionFraction) {
            expansionFraction = fraction;
            calculateCurrentOffsets();
        }
    }

    /**
     * Stores the state unconditionally, but recalculates and returns true only when a color list
     * is stateful, so callers can tell whether to redraw.
     */
    public final boolean setState(final int[] state) {
        mState = state;

        if (isStateful()) {
            recalculate();
            return true;
        }

        return false;
    }

    public final boolean isStateful() {
        return  (expandedTextColor != null && expandedTextColor.isStateful()) ||
                (collapsedTextColor != null && collapsedTextColor.isStateful());
    }

    public void setCollapsedTextGravity(int gravity) {
        if (collapsedGravity != gravity) {
            collapsedGravity = gravity;
            recalculate();
        }
    }

    public int getCollapsedTextGravity() {
        return collapsedGravity;
    }

    public void setExpandedTextGravity(int gravity) {
        if (expandedGravity != gravity) {
            expandedGravity = gravity;
            recalculate();
        }
    }

    public int getExpandedTextGravity() {
        return expandedGravity;
    }

    /**
     * Always recalculates, even when the interpolator is unchanged.
     */
    public void setTextSizeInterpolator(Interpolator interpolator) {
        textSizeInterpolator = interpolator;
        recalculate();
    }

    public CharSequence getText() {
        return text;
    }

    @ColorInt
    public final int getCurrentExpandedTextColor() {
        // expandedTextColor must be non-null. A state with no matching entry yields 0, which is
        // fully transparent.
        if (mState != null) {
            return expandedTextColor.getColorForState(mState, 0);
        }
        return expandedTextColor.getDefaultColor();
    }

    @ColorInt
    public final int getCurrentCollapsedTextColor() {
        if (mState != null) {
            return collapsedTextColor.getColorForState(mState, 0);
        }
        return collapsedTextColor.getDefaultColor();
    }

    /**
     * top follows the text baselines rather than the bounds tops, unlike the other three edges.
     */
    public final void interpolateBounds(float fraction) {
        currentBounds.left = lerp(collapsedBounds.left, expandedBounds.left,
                fraction, positionInterpolator);
        currentBounds.top = lerp(collapsedTextY, expandedTextY,
                fraction, positionInterpolator);
        currentBounds.right = lerp(collapsedBounds.right, expandedBounds.right,
                fraction, positionInterpolator);
        currentBounds.bottom = lerp(collapsedBounds.bottom, expandedBounds.bottom,
                fraction, positionInterpolator);
    }

    /**
     * Does nothing while the view has zero width or height, so settings made before layout take
     * effect only at a later call.
     */
    public void recalculate() {
        if (view.getHeight() > 0 && view.getWidth() > 0) {
            // If we've already been laid out, calculate everything now otherwise we'll wait
            // until a layout
            calculateBaseOffsets();
            calculateCurrentOffsets();
        }
    }

    /**
     * A bitmap is used only below API 18 and only for in-between sizes; otherwise draw scales the
     * canvas or draws the text at scale 1.
     */
    public final void setInterpolatedTextSize(float textSize) {
        calculateUsingTextSize(textSize);

        // Use our texture if the scale isn't 1.0
        isDrawingBitmap = BELOW_API_18 && scaleFactor != 1.0f;

        if (isDrawingBitmap) {
            // Make sure we have an expanded texture if needed
            ensureExpandedTexture();
        }

        ViewCompat.postInvalidateOnAnimation(view);
    }
}
