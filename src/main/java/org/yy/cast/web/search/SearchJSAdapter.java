/*
 * Shows each SearchJS item as a cell whose text is the item's name, and forwards taps to the
 * ExitConfirmListener given at construction. Each holder keeps the last item bound to it, so a
 * click on a recycled view reports the item it currently shows rather than the one it was created
 * for.
 */
package org.yy.cast.web.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.umcrash.R;

import java.util.List;

import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.web.search.api.bean.SearchJS;

import unnamed.ExitConfirmListener;

/**
 * Search js 配置适配器.
 */
public class SearchJSAdapter extends CommonAdapter {
    public ExitConfirmListener listener;

    public SearchJSAdapter(List<ViewData> items, ExitConfirmListener listener) {
        super(items);

        this.listener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the inflated row itself.
        return new ItemViewHolder(inflater.inflate(R.layout.item_search_js, parent, false));
    }

    public class ItemViewHolder extends CommonViewHolder<SearchJS> {
        public TextView contentText;
        public SearchJS item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, taps do nothing.
                    if (listener != null) {
                        listener.onConfirm(item);
                    }
                }
            });
        }

        @Override
        public void bind(SearchJS b) {
            // Replaced on every bind so the click handler above always reports the current item.
            item = b;
            contentText.setText(b.name);
        }
    }
}
