/*
 * Turns Fav items into rows. onCreateViewHolder inflates a TextHolder only for view type 8, the
 * type every Fav sets, and bind fills in the title, url and icon. Tapping a row opens the url in
 * WebActivity and reports the visit. Long-pressing offers a one-entry menu whose selection removes
 * that favorite through FavManager, which then notifies FavActivity to reload.
 */
package org.yy.cast.fav;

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
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.fav.bean.Fav;
import org.yy.cast.web.WebActivity;

import unnamed.EventTracker;
import unnamed.ListDialog;

public class FavAdapter extends CommonAdapter {

    public FavAdapter(List<ViewData> items) {
        super(items);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        CommonViewHolder viewHolder = null;

        switch (type) {
            case 8:
                viewHolder = new TextHolder(layoutInflater.inflate(R.layout.item_record, viewGroup, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    public static class TextHolder extends CommonViewHolder<Fav> {

        public ListDialog popupMenu;
        /**
         * The menu has a single entry, so position is ignored and any selection deletes the
         * favorite by url.
         */
        public ListDialog.SelectionListener<Fav> menuListener = new ListDialog.SelectionListener<Fav>() {
            @Override
            public void onSelected(int position, Fav item) {
                FavManager.getInstance().removeFav(item.url);
            }
        };

        public TextView titleView;
        public TextView urlView;
        public ImageView iconView;
        /**
         * The click handlers read this field when they fire, so after recycling they act on
         * whichever Fav was bound last.
         */
        public Fav item;
        public RequestOptions requestOptions;

        public TextHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            urlView = itemView.findViewById(R.id.des);
            iconView = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.startActivity(v.getContext(), item.url);
                    EventTracker.getInstance().reportFavRecommendEnter(item.title, item.url, "self");
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog is created lazily, once per holder, and reused for later long
                    // presses.
                    if (popupMenu == null) {
                        popupMenu = new ListDialog<Fav>(v.getContext(), new String[]{v.getContext().getString(R.string.delete)});
                    }
                    popupMenu.show(menuListener, item);
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
            // Built once per holder and applied to every icon load, so the same placeholder shows
            // while any icon loads.
            requestOptions = new RequestOptions().placeholder(R.drawable.ic_web_default);
        }

        @Override
        public void bind(Fav item) {
            // bind is the only place item is set, and it must be set before the row's listeners
            // can use it.
            this.item = item;
            titleView.setText(item.title);
            urlView.setText(item.url);
            Glide.with(iconView.getContext())
                    .load(item.icon_url)
                    .apply(requestOptions)
                    .into(iconView);

        }
    }

}
