/*
 * Helpers that build and tint drawables: a two-colour LayerDrawable whose inner fill leaves an
 * outer-colour strip on one edge, a vector drawable loaded through AppCompat that yields null and
 * a log entry on failure, and a LightingColorFilter that recolours pixels while keeping their
 * alpha.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;

public class DrawableUtils
{
    public final static String TAG = "u40";

    /**
     * Layer 0 fills the whole bounds with outterColor and layer 1 is drawn over it, so outterColor
     * shows only where layer 1 is inset.
     */
    public static LayerDrawable createTwoColorLayer(@ColorInt int outterColor, @ColorInt int inColor, int padding, boolean singleChangeBg) {
        ShapeDrawable outterShape = new ShapeDrawable();
        outterShape.getPaint().setStyle(Paint.Style.FILL);
        outterShape.getPaint().setColor(outterColor);

        ShapeDrawable inShape = new ShapeDrawable();
        inShape.getPaint().setStyle(Paint.Style.FILL);
        inShape.getPaint().setColor(inColor);
        Drawable[] layers = {outterShape, inShape};

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Layer 1 is inset by padding on the top when singleChangeBg is true, otherwise on the
        // bottom; e.g. padding 4 and singleChangeBg true give a 4 px outterColor band on top with
        // inColor below.
        layerDrawable.setLayerInset(1, 0, singleChangeBg ? padding : 0, 0, singleChangeBg ? 0 : padding);

        return layerDrawable;
    }

    /**
     * Returns null instead of throwing when the resource cannot be loaded; the log entry includes
     * the resource name, which is itself null if that lookup fails too.
     */
    @Nullable
    public static Drawable getVectorDrawable(Context context,@DrawableRes int resVector) {
        Drawable drawable = null;
        try {
            drawable = AppCompatResources.getDrawable( context,resVector);
        } catch (Exception e) {
            Log.e(TAG,"Error in getVectorDrawable. resVector="+resVector+", resName="
                    +resourceNameOf(context, resVector) +e.getMessage());
        }
        return drawable;
    }

    /**
     * Called only for the error log above; any lookup failure yields null rather than an
     * exception.
     */
    private static String resourceNameOf(Context context, int resId) {
        try {
            return context.getResources().getResourceName(resId);
        } catch (Exception e) {
            return null;
        }
    }

    public static ColorFilter applyColorFilter(Drawable drawable, @ColorInt int color) {
        // Multiplying by black zeroes each pixel's RGB and the add term then supplies color's RGB,
        // so every pixel becomes color while keeping its own alpha; e.g. with 0xFF336699 any
        // opaque pixel turns 0x336699. The filter is returned even when drawable is null.
        ColorFilter colorFilter = new LightingColorFilter(Color.argb(0xff, 0x00, 0x00, 0x00), color);
        if (drawable != null)
            drawable.setColorFilter(colorFilter);
        return colorFilter;
    }

    static {
        new Canvas();
    }
}
