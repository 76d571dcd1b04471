/*
 * RecyclerView adapter that shows recommended CommonData entries by their title, reusing the
 * history row layout. A row tap passes the bound item to the ExitConfirmListener given in the
 * constructor. It then reports the item's title to EventTracker, and the report happens even when
 * there is no listener. Callers assign the items field directly, and a null list shows no rows.
 */
package org.yy.cast.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.umcrash.R;

import java.util.List;

import org.yy.cast.main.recommend.api.bean.CommonData;

import unnamed.ExitConfirmListener;
import unnamed.EventTracker;

/**
 * 推荐条目列表
 */
public class SearchRecommondAdapter extends RecyclerView.Adapter<SearchRecommondAdapter.RecommendViewHolder> {

    public List<CommonData> items;
    /**
     * Declared as a raw type, so onConfirm receives the CommonData object itself rather than a
     * String.
     */
    public ExitConfirmListener listener;

    public SearchRecommondAdapter(ExitConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder viewHolder, int position) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new RecommendViewHolder(inflater.inflate(R.layout.search_history_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        public TextView contentView;
        public CommonData item;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConfirm(item);
                }

                // Runs whether or not a listener is set. item is the one stored by the latest
                // bind, since a row is always bound before it can be tapped.
                EventTracker.getInstance().reportSearchRecommend(item.title);
            });
        }

        public void bind(CommonData item) {
            this.item = item;
            contentView.setText(item.title);
        }
    }
}
