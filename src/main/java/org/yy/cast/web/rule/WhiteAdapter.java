/*
 * Adapter showing one host string per item_white row. Each row's delete icon passes the bound
 * string to an ExitConfirmListener. For the row to disappear, the listener must remove the string
 * from items and notify this adapter.
 */
package org.yy.cast.web.rule;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;

import unnamed.ExitConfirmListener;

public class WhiteAdapter extends RecyclerView.Adapter<WhiteAdapter.WhiteViewHolder> {

    /**
     * The caller's list is kept by reference; when it is null the adapter shows zero rows.
     */
    public List<String> items;
    public ExitConfirmListener removeListener;

    public WhiteAdapter(List<String> items, ExitConfirmListener<String> removeListener) {
        this.removeListener = removeListener;
        this.items = items;
    }

    @Override
    public WhiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_white, parent, false);
        return new WhiteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WhiteViewHolder holder, int position) {
        // Position indexes straight into items, so items must match what the adapter was last
        // notified of.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class WhiteViewHolder extends RecyclerView.ViewHolder {

        /**
         * Last bound string, read when delete is tapped, so a recycled row reports the host it
         * currently shows.
         */
        public String text;
        public TextView textView;

        public WhiteViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.host_text);
            itemView.findViewById(R.id.del_image).setOnClickListener(view -> onItemClicked(view));
        }

        private void onItemClicked(View view) {
            // With a null listener, delete taps do nothing.
            if (removeListener != null) {
                removeListener.onConfirm(text);
            }
        }

        public void bind(String item) {
            this.text = item;

            textView.setText(item);
        }
    }
}
