/*
 * Declares the operations a refreshable layout offers: creating an offset animator, getting and
 * setting its header, switching FooterView states at once, after a delay or with animation, and
 * adjusting header height and offset. Nine of the twelve methods return a RefreshLayout, so calls
 * can be chained.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;

public interface RefreshLayout {
    ValueAnimator createOffsetAnimator(int offsetTo);
    RefreshLayout setRefreshHeader(@NonNull RefreshHeader header);
    @NonNull RefreshContent getRefreshHeader();
    @NonNull ClientConfig getRefreshFooter();
    RefreshLayout setLoadingState(@NonNull FooterView state, boolean insertContentView);
    RefreshLayout finishRefresh();
    RefreshLayout setStateDelayed(@NonNull FooterView state, int delayed);
    RefreshLayout setState(@NonNull FooterView state);
    RefreshLayout setStateAnimated(@NonNull FooterView state, boolean insertContentView);
    RefreshLayout setEnableRefresh(boolean enable);
    RefreshLayout setHeaderHeight(int textSize);
    RefreshLayout setHeaderOffset(int offset, boolean isAlpha);
}
