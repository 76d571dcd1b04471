/*
 * Load-more footer for SmartRefreshLayout that swaps between two inflated layouts: a loading
 * footer and a no-more-data footer. It starts with the loading layout, and setNoMoreData switches
 * between the two. The remaining callbacks are empty or return fixed values, so the footer does
 * not change its look while being dragged.
 */
package org.yy.cast.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.yy.cast.R;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class Footer extends LinearLayout implements RefreshFooter {

    public Footer(Context context) {
        super(context);
        changeView(true);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content instead of staying fixed or
        // scaling.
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
    public boolean setNoMoreData(boolean noMoreData) {
        // Inverts the flag, so true, meaning no more data, shows the finish layout. Returning true
        // reports that this footer handles the no-more-data state.
        changeView(!noMoreData);
        return true;
    }

    /**
     * Clears the previous child before inflating, so only one footer layout is attached at a time.
     * Passing false to inflate keeps it from being added twice, since addView attaches it
     * afterward.
     */
    private void changeView(boolean refresh) {
        this.removeAllViews();
        LayoutInflater lif = LayoutInflater.from(getContext());
        View view = refresh ? lif.inflate(R.layout.refresher_footer, this, false)
                : lif.inflate(R.layout.refresher_footer_finish, this, false);
        this.addView(view);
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

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returns 0, so the layout adds no delay after loading finishes before closing the footer.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {

    }
}
