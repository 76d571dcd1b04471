/*
 * Supplies the drag rules that ItemTouchHelper consults while the user drags items of a
 * RecyclerView, and forwards the resulting events to a DragListener. getMovementFlags lets only
 * holders of view type 10 be picked up, and canDropOver allows a drop only on a target of the same
 * view type. onMove hands both adapter positions to the listener, whose return value tells
 * ItemTouchHelper whether the move happened. Swiping is switched off entirely.
 */
package org.yy.cast.main.recommend.manage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 拖拽回调
 */
public class MTouchHelper extends ItemTouchHelper.Callback {

    /**
     * May be null; every callback checks it first, and with no listener onMove reports that
     * nothing moved and selection changes are not passed on.
     */
    public DragListener listener;

    public MTouchHelper(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        // 不同的布局不支持移动
        return current.getItemViewType() == target.getItemViewType();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // dragFlags是拖拽标志。当它为0的时候表示不能拖拽
        int dragFlags;
        // 是否支持删除和滑动，这里不用删除所以直接设置为0
        int swipeFlags = 0;

        // Only this view type can be dragged, and in all four directions; any other type gets zero
        // drag flags and cannot be picked up at all.
        if (viewHolder.getItemViewType() == 10) {
            // 设置可拖拽的方向
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder src, @NonNull RecyclerView.ViewHolder target) {
        if (listener != null) {
            // Returning true tells ItemTouchHelper that the item now sits at the target's adapter
            // position.
            return listener.onItemMove(src.getAdapterPosition(), target.getAdapterPosition());
        } else {
            return false;
        }
    }

    /**
     * 不支持滑动
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    /**
     * 当触摸 RecyclerView 的item时候调用此方法
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (listener != null) {
            // The holder may be null here, so onItemCleared receives null, while onItemSelected
            // only ever receives a non-null holder.
            if (viewHolder == null) {
                listener.onItemCleared(viewHolder, actionState);
            } else {
                listener.onItemSelected(viewHolder, actionState);
            }
        }
    }

    /**
     * 拖拽事件的监听
     */
    public interface DragListener {
        boolean onItemMove(int pos1, int pos2);

        void onItemSelected(RecyclerView.ViewHolder viewHolder, int actionState);

        void onItemCleared(RecyclerView.ViewHolder viewHolder, int actionState);
    }

}
