/*
 * RecyclerView that ignores the height limit passed in by its parent. It measures against a very
 * large AT_MOST bound, so its height grows to fit every item instead of being clipped.
 */
package org.yy.cast.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ReMesureRecyclerView extends RecyclerView {
    public ReMesureRecyclerView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        /*
        * 对heightSpec这个重新赋值，用最大值以及测量模式。保证所有的条目都会显示
        * */
        int heightS = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        /*
        * 把赋值以后的在进行测量
        * */
        super.onMeasure(widthSpec, heightS);
    }

    public ReMesureRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReMesureRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
