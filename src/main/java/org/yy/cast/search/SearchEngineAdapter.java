/*
 * Binds the engine list of the settings screen: view type 7 gets an empty spacer row, and every
 * other row shows an engine title with an icon marking the selected engine. A tap passes the
 * engine to the click listener. A long press is passed on only for an engine that isSelf and not
 * selected.
 */
package org.yy.cast.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.search.api.bean.SearchEngine;

import unnamed.ExitConfirmListener;

public class SearchEngineAdapter extends CommonAdapter {
    public ExitConfirmListener clickListener;
    public ExitConfirmListener longClickListener;

    public SearchEngineAdapter(List<ViewData> list, ExitConfirmListener<SearchEngine> clickListener, ExitConfirmListener<SearchEngine> longClickListener) {
        super(list);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 7 gets an empty spacer layout that binds nothing; every other type is treated
        // as an engine row.
        if (viewType == 7) {
            return new SpacerViewHolder(inflater.inflate(R.layout.full_spacer_item, parent, false));
        } else {
            return new EngineViewHolder(inflater.inflate(R.layout.search_engine_item, parent, false));
        }
    }

    public class EngineViewHolder extends CommonViewHolder<SearchEngine> {
        public TextView titleView;
        public ImageView iconView;
        /**
         * Set in bind and read by both click handlers, so a recycled holder always reports the
         * engine it currently shows.
         */
        public SearchEngine engine;

        public EngineViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtTitle);
            iconView = (ImageView) itemView.findViewById(R.id.imgIcon);
            itemView.setOnClickListener(v -> onItemClick(v));
            itemView.setOnLongClickListener(v -> onItemLongClick(v));
        }

        private void onItemClick(View view) {
            if (clickListener != null) {
                clickListener.onConfirm(engine);
            }
        }

        private boolean onItemLongClick(View view) {
            // Returning false for the selected engine, or one that is not isSelf, leaves the long
            // press unconsumed; a custom, unselected engine reaches the listener and the press is
            // consumed even when the listener is null.
            if (engine.isSelected() || !engine.isSelf()) {
                return false;
            } else {
                if (longClickListener != null) {
                    longClickListener.onConfirm(engine);
                }
                return true;
            }
        }

        @Override
        public void bind(SearchEngine engine) {
            this.engine = engine;
            titleView.setText(engine.getTitle());
            // The icon is visible only on the selected engine, so selecting another engine needs a
            // full refresh to move it.
            iconView.setVisibility(engine.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    public class SpacerViewHolder extends CommonViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object data) {

        }
    }
}
