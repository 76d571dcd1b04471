/*
 * A pager tab title that keeps the superclass color transition and also scales its text size
 * linearly between the normal and selected sizes as the page scrolls.
 */
package org.yy.cast.view.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class CommonPagerTitleView extends ColorTransitionPagerTitleView {

    private float normalTextSize;
    private float selectTextSize;

    public CommonPagerTitleView(Context cxt) {
        // Both sizes default to 16, so the text size stays fixed unless a setter or the other
        // constructor gives different values.
        this(cxt, 16, 16);
    }

    public CommonPagerTitleView(Context context, float normalTextSize, float selectTextSize) {
        super(context);
        this.normalTextSize = normalTextSize;
        this.selectTextSize = selectTextSize;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);

        // Grows from normal toward select as the page enters. With normal 14, select 18 and
        // enterPercent 0.5, the size is 14 + 4 × 0.5 = 16 sp.
        setTextSize(normalTextSize + (selectTextSize - normalTextSize) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);

        // Shrinks from select back to normal. With 14/18 and leavePercent 0.25, the size is 18 − 4
        // × 0.25 = 17 sp.
        setTextSize(selectTextSize - (selectTextSize - normalTextSize) * leavePercent);
    }

    /**
     * The new sizes take effect at the next onEnter or onLeave call. The current text size is not
     * changed.
     */
    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setSelectTextSize(float selectTextSize) {
        this.selectTextSize = selectTextSize;
    }
}
