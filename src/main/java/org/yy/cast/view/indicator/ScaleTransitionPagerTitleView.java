/*
 * A pager tab title that adds a scale effect on top of the superclass color transition. A fully
 * selected tab is drawn at scale 1.0, and a deselected tab shrinks to mMinScale.
 */
package org.yy.cast.view.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 带有缩放效果的颜色渐变器
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    /**
     * Scale of a tab that is fully left. A tab that is fully entered always reaches 1.0.
     */
    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }


    public float getMinScale() {
        return mMinScale;
    }

    /**
     * 最小缩放比
     */
    public void setMinScale(float minScale) {
        // Takes effect at the next onEnter or onLeave call only.
        mMinScale = minScale;
    }


    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);   // 实现颜色渐变
        // With the default 0.75 and enterPercent 0.4, the scale is 0.75 + 0.25 × 0.4 = 0.85.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // With 0.75 and leavePercent 0.4, the scale is 1.0 − 0.25 × 0.4 = 0.9.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

}
