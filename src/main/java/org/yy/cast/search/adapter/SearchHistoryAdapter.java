/*
 * RecyclerView adapter that shows history keywords as rows; tapping a row passes its keyword to
 * the ExitConfirmListener's onConfirm. The items and listener are set through setters rather than
 * a constructor. setItems only stores the caller's list reference and does not refresh the view,
 * so callers must notify the adapter themselves. A null list shows zero rows.
 */
package org.yy.cast.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.umcrash.R;

import java.util.List;

import unnamed.ExitConfirmListener;

/**
 * 搜索词列表历史缓存
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    public List<String> items;
    public ExitConfirmListener<String> listener;

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setListener(ExitConfirmListener<String> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder viewHolder, int position) {
        // Only reached for positions below getItemCount, which is 0 for a null list, so items is
        // non-null here.
        viewHolder.bind(items.get(position));
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HistoryViewHolder(inflater.inflate(R.layout.search_history_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView contentView;
        public String text;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
            // The listener field is read at click time, so calling setListener after rows exist
            // still takes effect. text is the value from the holder's latest bind, which matters
            // because holders are recycled.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConfirm(text);
                }
            });
        }

        public void bind(String text) {
            this.text = text;
            contentView.setText(text);
        }
    }
}
