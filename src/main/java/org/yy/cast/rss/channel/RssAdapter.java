/*
 * Turns a list of feed entries and ad slots into rows, picking the row layout from the view type.
 * ItemHolder shows a title, a date line and a thumbnail. A click opens the entry's link in
 * WebActivity and reports the entry title together with channelUrl. AdHolder shows a ModelAd's
 * adExpress inside its container.
 */
package org.yy.cast.rss.channel;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.main.recommend.api.ModelAd;
import org.yy.cast.rss.bean.RssItem;
import org.yy.cast.web.WebActivity;

import unnamed.EventTracker;
import unnamed.ImageLoader;

public class RssAdapter extends CommonAdapter {

    /**
     * Sent with each click report; ChannelFragment passes the channel title here, whatever the
     * field's name says.
     */
    public String channelUrl;

    public RssAdapter(List<ViewData> results, String channelUrl) {
        super(results);
        this.channelUrl = channelUrl;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // view type 20 is an ad slot
        if (type == 20) {
            View view = inflater.inflate(R.layout.item_ad, parent, false);
            return new AdHolder(view);
        }
        // Every other type, including RssItem's 23, gets the RSS row.
        View view = inflater.inflate(R.layout.item_rss, parent, false);
        return new ItemHolder(view);
    }

    public class ItemHolder extends CommonViewHolder<RssItem> {

        public TextView titleView;
        public TextView dateView;
        public ImageView thumbView;
        /**
         * Set in bind and read by openLink; holders are reused, so a click always acts on the
         * entry bound last.
         */
        public RssItem item;

        public ItemHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder and relies on item being bound before the first
            // click.
            itemView.setOnClickListener(this::openLink);
            titleView = itemView.findViewById(R.id.titleView);
            dateView = itemView.findViewById(R.id.dateView);
            thumbView = itemView.findViewById(R.id.thumbView);
        }

        private void openLink(View v) {
            WebActivity.startActivity(v.getContext(), item.link);
            EventTracker.getInstance().reportRssItemClick(item.title, channelUrl);
        }

        @Override
        public void bind(RssItem data) {
            item = data;
            titleView.setText(data.title);

            String dateString;
            // The date line falls back to source when pubDate is empty. For example, pubDate ""
            // with source "News" shows "News"; when both are empty the line is hidden.
            if (TextUtils.isEmpty(data.pubDate)) {
                dateString = data.source;
            } else {
                dateString = data.pubDate;
            }
            if (TextUtils.isEmpty(dateString)) {
                dateView.setVisibility(View.GONE);
            } else {
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(dateString);
            }
            // 加载图片
            if (data.enclosure != null
                    && data.enclosure.type != null
                    && data.enclosure.type.startsWith("image")) {
                if (!TextUtils.isEmpty(data.enclosure.url)) {
                    ImageLoader.load(thumbView, data.enclosure.url);
                    thumbView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            if (!TextUtils.isEmpty(data.thumb)) {
                ImageLoader.load(thumbView, data.thumb);
                thumbView.setVisibility(View.VISIBLE);
                return;
            }
            if (!TextUtils.isEmpty(data.descriptionImg)) {
                ImageLoader.load(thumbView, data.descriptionImg);
                thumbView.setVisibility(View.VISIBLE);
                return;
            }
            // Hiding is explicit because a reused holder may still have the thumbnail visible from
            // an earlier entry.
            thumbView.setVisibility(View.GONE);
        }
    }

    public class AdHolder extends CommonViewHolder<ModelAd> {

        public FrameLayout container;

        public AdHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
        }

        @Override
        public void bind(ModelAd data) {
            // A ModelAd without adExpress leaves the container untouched.
            if (data.adExpress != null) {
                data.adExpress.show(container);
            }
        }
    }
}
