/*
 * Shows a list of Selection entries and keeps one of them, mSelected, as the shared current choice
 * for every row. A tap on a different entry, or a call to selectNext, replaces mSelected, reports
 * the new entry through clickListener.onResult and then rebinds all rows. Each bind compares its
 * entry with mSelected through sameWith to set the row's highlighted state, so the highlight
 * follows the choice.
 */
package org.yy.cast.player.component.selection;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.player.bean.Selection;

import unnamed.ExitConfirmListener;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.SelectionViewHolder> {

    /**
     * Current choice, read by every holder's bind and click handler; it may be null or an object
     * that is not in mSelections.
     */
    public Selection mSelected;

    public List<Selection> mSelections;

    public ExitConfirmListener clickListener;

    public SelectionAdapter(List<Selection> selections, Selection selected, ExitConfirmListener clickListener) {
        this.clickListener = clickListener;
        mSelections = selections;
        mSelected = selected;
    }

    /**
     * List.indexOf matches by equals, so this returns -1 when mSelected is null or has no equal
     * entry in the list.
     */
    public int getSelectedIndex() {
        return mSelections.indexOf(mSelected);
    }

    /**
     * Advances by one: with three entries and index 1 selected, index becomes 2 and entry 2 is
     * chosen; at index 2 the result 3 is not below size 3, so nothing changes. With no match, -1 +
     * 1 = 0 selects the first entry.
     */
    public void selectNext() {
        int index = getSelectedIndex() + 1;
        if (index < mSelections.size()) {
            mSelected = mSelections.get(index);
            if (null != clickListener) {
                clickListener.onConfirm(mSelected);
            }
            // A full refresh is needed because both the previously and the newly selected rows
            // change highlight.
            notifyDataSetChanged();
        }
    }


    @Override
    public void onBindViewHolder(@NonNull SelectionViewHolder holder, int position) {
        holder.bind(mSelections.get(position));
    }

    @NonNull
    @Override
    public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_selection_item, parent, false);
        return new SelectionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than throwing.
        return null == mSelections ? 0 : mSelections.size();
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public Selection selection;

        public SelectionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selection is set by bind before any click can reach the row; tapping the
                    // entry already chosen is ignored, so the listener never fires twice for it.
                    if (!selection.sameWith(mSelected)) {
                        mSelected = selection;
                        if (null != clickListener) {
                            clickListener.onConfirm(selection);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            // The cast requires layout_selection_item's root view to be a TextView; any other root
            // throws ClassCastException here.
            titleView = (TextView) itemView;
        }

        public void bind(Selection selection) {
            this.selection = selection;
            titleView.setText(this.selection.title);
            // Recomputed on every bind, so recycled rows never keep a stale highlight.
            titleView.setSelected(selection.sameWith(mSelected));
        }

    }

}
