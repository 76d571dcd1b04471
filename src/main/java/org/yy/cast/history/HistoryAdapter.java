/*
 * Binds HistoryItem rows with title, url and icon, opens the url in WebActivity on tap and reports
 * the visit. A long press shows a one-entry menu, and choosing it deletes the entry by url through
 * the HistoryDao passed in by HistoryActivity. Unlike FavAdapter, every view type gets a
 * HistoryHolder, and one menu is shared by all rows.
 */
package org.yy.cast.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.umcrash.R;

import java.util.List;

import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.web.WebActivity;

import unnamed.EventTracker;
import unnamed.HistoryDao;
import unnamed.HistoryItem;
import unnamed.ListDialog;

public class HistoryAdapter extends CommonAdapter<HistoryItem> {

    public HistoryDao historyManager;

    public HistoryAdapter(List<HistoryItem> items, HistoryDao historyManager) {
        super(items);
        this.historyManager = historyManager;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        return new HistoryHolder(layoutInflater.inflate(R.layout.item_record, viewGroup, false));
    }

    /**
     * One dialog serves the whole adapter; HistoryHolder is an inner class so its long-press
     * handler can reach this field and historyManager.
     */
    public ListDialog popupMenu;
    public ListDialog.SelectionListener<HistoryItem> menuListener = new ListDialog.SelectionListener<HistoryItem>() {
        @Override
        public void onSelected(int position, HistoryItem item) {
            historyManager.delete(item.url);
            // Dropping the dialog after a delete makes the next long press build a new one from
            // that row's own context.
            popupMenu = null;
        }
    };

    public class HistoryHolder extends CommonViewHolder<HistoryItem> {

        public TextView titleView;
        public TextView urlView;
        public ImageView iconView;
        public HistoryItem item;
        public RequestOptions requestOptions;

        public HistoryHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            urlView = itemView.findViewById(R.id.des);
            iconView = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is read at click time, so the handler follows whichever HistoryItem
                    // bind stored last.
                    WebActivity.startActivity(v.getContext(), item.url);
                    EventTracker.getInstance().reportHistoryEnter(item.title, item.url);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A dialog is built only when none exists yet; otherwise the one made from an
                    // earlier row's context is reused with this row's item.
                    if (popupMenu == null) {
                        popupMenu = new ListDialog<HistoryItem>(v.getContext(), new String[]{v.getContext().getString(R.string.delete)});
                    }
                    popupMenu.show(menuListener, item);
                    // Returning true consumes the long press, so the tap handler does not also
                    // run.
                    return true;
                }
            });
            requestOptions = new RequestOptions().placeholder(R.drawable.ic_web_default);
        }

        @Override
        public void bind(HistoryItem item) {
            this.item = item;
            titleView.setText(item.title);
            urlView.setText(item.url);
            Glide.with(iconView.getContext())
                    .load(item.iconUrl)
                    .apply(requestOptions)
                    .into(iconView);

        }
    }

}
