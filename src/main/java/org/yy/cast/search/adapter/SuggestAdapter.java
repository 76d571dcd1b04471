/*
 * RecyclerView adapter for suggested keywords, where each row offers two actions wired to a
 * SuggestListener. Tapping the row calls onSelect, and tapping its btn_suggest_apply button calls
 * onRemove, both with that row's keyword. The list and listener come from the constructor. The
 * list is held by reference, so callers that change it must notify the adapter. A null list shows
 * no rows.
 */
package org.yy.cast.search.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.yy.cast.R;

import java.util.List;

/**
 * 搜索建议词
 */
public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.SuggestViewHolder> {

    public SuggestListener listener;
    public List<String> items;

    public SuggestAdapter(List<String> items, SuggestListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public SuggestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SuggestViewHolder(inflater.inflate(R.layout.adapter_suggest_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps onBindViewHolder from ever reading a null items.
        return items == null ? 0 : items.size();
    }

    public interface SuggestListener {

        /**
         * 删除建议词
         *
         * @param str 建议词
         */
        void onRemove(String str);

        /**
         * 选择建议词
         *
         * @param str 建议词
         */
        void onSelect(String str);
    }

    public class SuggestViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public String text;

        public SuggestViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(this::onSelectClick);
            // The button has its own click listener, so tapping it calls only onRemove and not the
            // row's onSelect.
            itemView.findViewById(R.id.btn_suggest_apply).setOnClickListener(this::onRemoveClick);
        }

        private void onRemoveClick(View view) {
            // Called without a null check, so the adapter must be given a non-null listener before
            // any row is tapped.
            listener.onRemove(text);
        }

        private void onSelectClick(View view) {
            listener.onSelect(text);
        }

        /**
         * Storing the keyword here lets both click handlers act on whatever is currently bound to
         * this recycled holder.
         */
        public void bind(String str) {
            this.text = str;
            textView.setText(str);
        }
    }
}
