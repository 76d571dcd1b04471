/*
 * Pull-to-refresh header for SmartRefreshLayout that draws a circular progress arc whose length
 * follows the pull distance and that spins while refreshing. onStateChanged and onFinish set the
 * mRefreshing and mFinished flags. onMoving reads those flags to decide whether a drag should
 * still redraw the arc. The drawable is created once in the constructor and reused for every
 * refresh.
 */
package org.yy.cast.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.yy.cast.R;

import android.support.v4.widget.CircularProgressDrawable;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class Header extends LinearLayout implements RefreshHeader {
    /**
     * Largest arc end as a fraction of the full circle, so a full pull draws 80 percent of a ring.
     */
    public static final float MAX_PROGRESS_ANGLE = 0.8f;
    /**
     * Single spinner color, written as a signed ARGB int.
     */
    private int[] colors = new int[]{-1032905};
    private CircularProgressDrawable mProgress;
    public boolean mRefreshing;
    public boolean mFinished;

    public Header(Context context) {
        super(context);
        LayoutInflater lif = LayoutInflater.from(getContext());
        View view = lif.inflate(R.layout.refresher_header, this, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.progress_iv);
        mProgress = new CircularProgressDrawable(context);
        mProgress.setColorSchemeColors(colors);
        // Style value 1 selects the drawable's default stroke size.
        mProgress.setStyle(1);
        mProgress.setAlpha(255);
        // Starts with the full arc so the ring looks complete before any drag updates it.
        mProgress.setStartEndTrim(0f, MAX_PROGRESS_ANGLE);
        imageView.setImageDrawable(mProgress);

        addView(view);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int i, int i1) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Skips redrawing while refreshing. It also skips after a finish unless the user is
        // dragging again, so the collapsing header keeps its last arc.
        if (mRefreshing || !isDragging && mFinished) {
            return;
        }

        // Maps the pull distance to a fraction of the header height from 0 to 1. For example,
        // offset 60 with height 120 gives 0.5 and an arc end of 0.4, and any pull past the full
        // height caps the arc end at 0.8.
        float realPercent = Math.min(1f, Math.abs(offset * 1.f / height));
        float strokeStart = realPercent * MAX_PROGRESS_ANGLE;
        mProgress.setStartEndTrim(0, Math.min(MAX_PROGRESS_ANGLE, strokeStart));
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgress.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgress.stop();
        mFinished = true;
        // Returns 200, giving the layout 200 milliseconds after the finish before it closes the
        // header.
        return 200;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            // A new pull clears mFinished so that onMoving draws again.
            case PullDownToRefresh:
                mFinished = false;
                break;
            // Returning to None clears mRefreshing, letting onMoving react to the next pull.
            case None:
                mRefreshing = false;
                break;
            case Refreshing:
                mRefreshing = true;
                break;
        }
    }
}
