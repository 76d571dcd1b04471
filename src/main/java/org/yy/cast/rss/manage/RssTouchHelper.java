/*
 * Gives the management list drag-to-reorder and swipe-to-delete, for the user's own channels only.
 * While a drag runs, onMove moves items in the shared list live. onSelectedChanged records the
 * start position and, when the drag ends, reports one start-to-final move to the listener. A swipe
 * first asks for confirmation. Confirming removes the item from the list and passes it to the
 * listener for deletion; cancelling redraws the row.
 */
package org.yy.cast.rss.manage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.rss.bean.RssChannel;

import unnamed.LogUtil;

/**
 * 订阅列表拖动与滑动删除
 */

public class RssTouchHelper extends ItemTouchHelper.Callback {
    public ChannelActionListener listener;
    public List<ViewData> channels;
    public RecyclerView.Adapter adapter;
    public Context context;
    /**
     * Last position a drag reached. It is reset to -1 when a new gesture starts, so a row picked
     * up and dropped without moving reports nothing.
     */
    public int targetPosition = -1;
    /**
     * Adapter position where the current gesture began.
     */
    public int startPosition = -1;

    public RssTouchHelper(ChannelActionListener listener, List<ViewData> channels, RecyclerView.Adapter adapter, Context context) {
        this.listener = listener;
        this.channels = channels;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView,
                               @NonNull RecyclerView.ViewHolder current,
                               @NonNull RecyclerView.ViewHolder target) {
        // Drops are allowed only over rows of the same view type. Since only type 19 rows can be
        // dragged, an own channel can never move past a section title or a recommended channel.
        return current.getItemViewType() == target.getItemViewType();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        // Every other row type returns 0, which allows neither drag nor swipe.
        int dragFlags = 0;
        // only the user's own channels can be dragged and swiped away
        if (viewHolder.getItemViewType() == 19) {
            // Vertical drag in both directions, plus swipe to the left.
            dragFlags = ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.DOWN | ItemTouchHelper.UP,
                    ItemTouchHelper.LEFT);
        }
        return dragFlags;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Removing and then inserting at the target index moves one item: moving from 3 to 1 turns
        // [T,a,b,c] into [T,c,a,b].
        ViewData data = channels.remove(fromPosition);
        channels.add(toPosition, data);
        recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
        // Only the latest target is kept, while the start stays in startPosition, so a drag
        // through 3, 2 and 1 reports a single move from 3 to 1.
        targetPosition = toPosition;
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // Without a listener there is nothing to report, so positions are not tracked either.
        if (listener == null) {
            return;
        }

        // ItemTouchHelper passes a null holder when the gesture ends, and the picked-up holder
        // when a drag or swipe begins.
        if (viewHolder == null) {
            // drag finished: report the move if the item changed place
            if (targetPosition >= 0 && startPosition != targetPosition) {
                listener.onItemMoved(startPosition, targetPosition);
            }
        } else {
            startPosition = viewHolder.getAdapterPosition();
            targetPosition = -1;
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Captured now because the dialog buttons run later; the item is removed at this index
        // only after confirmation.
        final int position = viewHolder.getAdapterPosition();
        // Only own-channel rows can be swiped, so the item at this position is an RssChannel and
        // the cast holds.
        String title = String.format(
                context.getString(R.string.confirm_delete_rss),
                ((RssChannel) channels.get(position)).title);
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete_tip)
                .setMessage(title)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the item from the shared list and notifies the adapter before
                        // handing it to the listener, which deletes it from storage and may also
                        // drop the section title.
                        ViewData data = channels.remove(position);
                        adapter.notifyItemRemoved(position);
                        LogUtil.e("onSwiped postion=" + position + ((RssChannel) data).title);
                        if (listener != null) {
                            listener.delete(data);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinding the row brings the swiped view back, since ItemTouchHelper
                        // leaves it off screen after a swipe.
                        adapter.notifyItemChanged(position);
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        adapter.notifyItemChanged(position);
                    }
                })
                .show();
    }

    /**
     * Implemented by the presenter: delete is called after a confirmed swipe, and onItemMoved once
     * per finished drag, with adapter positions.
     */
    public interface ChannelActionListener {

        void delete(ViewData data);

        void onItemMoved(int from, int target);
    }
}
