/*
 * Plain holder of indicator drawing settings: colours, an item provider and item list, sizes,
 * padding and a wrap flag, with getters for four of them.
 */
package unnamed;

import android.support.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class IndicatorConfig {

    @ColorInt
    public int unselectedColor;

    public int selectedColor;

    /**
     * Stays null unless set, so an optional list of per-item colours.
     */
    @ColorInt
    public int[] colors = null;

    public IndicatorItem provider;

    public int minHeight = 0;

    public int height;

    public int paddingTop = 0;

    public int paddingLeft;

    public int paddingRight;

    public int width;

    public int radius;

    /**
     * The list itself is final; callers fill or clear it in place.
     */
    public final List<IndicatorItem> items = new ArrayList<>();

    public boolean wrap;

    public int getHeight() {
        return height;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
