/*
 * Turns the mixed management list into rows: section titles, the user's own channels and
 * recommended system channels, each drawn by a holder chosen by view type. Both channel holders
 * keep the item they were last bound to, so their "more" button acts on that item later. For an
 * own channel it opens a dialog with the channel. For a system channel it adds the channel to the
 * channel store and reports the add with the "推荐" source.
 */
package org.yy.cast.rss.manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.umcrash.R;

import java.util.List;

import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.main.recommend.adapter.TitleViewHolder;
import org.yy.cast.rss.bean.RssChannel;
import org.yy.cast.rss.bean.SystemChannel;

import unnamed.EventTracker;
import unnamed.RssChannelDialog;
import unnamed.RssChannelStore;

/**
 * 订阅管理列表适配器
 */

public class RssChannelAdapter extends CommonAdapter {

    /**
     * The activity passes in its own channel list and later changes that same list before
     * notifying this adapter.
     */
    public RssChannelAdapter(List<ViewData> channels) {
        super(channels);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 7, 19 or 26 leaves the holder null, so every item in the list
        // must report one of those three types.
        CommonViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // section title
            case 7:
                holder = TitleViewHolder.create(parent);
                break;
            // user's own channel
            case 19:
                holder = new TextHolder(inflater.inflate(R.layout.item_rss_channel, parent, false));
                break;
            // recommended system channel
            case 26:
                // Recommended channels reuse the row layout of own channels; only the holder and
                // the fields it binds differ.
                holder = new SysTextHolder(inflater.inflate(R.layout.item_rss_channel, parent, false));
                break;
        }
        return holder;
    }


    public static class TextHolder extends CommonViewHolder<RssChannel> {
        public TextView titleView;
        public TextView urlView;
        public TextView hintView;

        /**
         * Set in bind, so in a recycled row the button always works on the channel currently
         * shown.
         */
        public RssChannel channel;

        public TextHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            urlView = view.findViewById(R.id.description);
            hintView = view.findViewById(R.id.hint);

            view.findViewById(R.id.more).setOnClickListener(
                    view1 -> onMoreClick(view1));
        }

        private void onMoreClick(View view) {
            // Hands the bound channel to the dialog, unlike the activity's add button, which opens
            // the dialog without a channel.
            RssChannelDialog dialog = new RssChannelDialog(titleView.getContext(), channel);
            dialog.show();
        }

        @Override
        public void bind(RssChannel data) {
            channel = data;

            titleView.setText(data.title);
            urlView.setText(data.url);
            hintView.setText(R.string.self_rss_tip);
        }
    }

    public static class SysTextHolder extends CommonViewHolder<SystemChannel> {
        public TextView titleView;
        public TextView descriptionView;
        public TextView hintView;

        /**
         * Declared as RssChannel but assigned a SystemChannel in bind, so SystemChannel must be an
         * RssChannel subtype; the add action reads only title and url from it.
         */
        public RssChannel channel;

        public SysTextHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            descriptionView = view.findViewById(R.id.description);
            hintView = view.findViewById(R.id.hint);

            view.findViewById(R.id.more).setOnClickListener(
                    view1 -> onMoreClick(view1));
        }

        private void onMoreClick(View view) {
            // Each tap calls addChannel and reports again; whether a repeated add creates a
            // duplicate is decided by the store.
            RssChannelStore.getInstance().addChannel(channel.title, channel.url);
            EventTracker.getInstance().reportRssAdd(channel.title, channel.url, "推荐");
        }

        @Override
        public void bind(SystemChannel data) {
            channel = data;
            titleView.setText(data.title);
            // The description field shows what own-channel rows use for their url.
            descriptionView.setText(data.description);
            hintView.setText(R.string.sys_rss_tip);
        }
    }
}
