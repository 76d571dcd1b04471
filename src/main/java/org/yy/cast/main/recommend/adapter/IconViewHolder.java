/*
 * Binds a CommonData entry into the text card layout. The title is always shown; then either the
 * picture is loaded or, when the picture URL is null or empty, the title appears again as coloured
 * fallback text. The static create method inflates the layout and wraps it. The holder keeps no
 * reference to the bound entry and registers no click handling.
 */
package org.yy.cast.main.recommend.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.yy.cast.R;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.main.recommend.api.bean.CommonData;

import unnamed.AvatarConfig;
import unnamed.ImageLoader;

public class IconViewHolder extends CommonViewHolder<CommonData> {

    public TextView titleView;
    public ImageView pictureView;
    public TextView fallbackView;

    @Override
    public void bind(CommonData data) {
        titleView.setText(data.title);

        if (TextUtils.isEmpty(data.pictureUrl)) {
            pictureView.setVisibility(View.GONE);
            fallbackView.setVisibility(View.VISIBLE);
            fallbackView.setText(data.title);
            // The index wraps modulo 9, so colorIndex 20 picks entry 2.
            fallbackView.setTextColor(AvatarConfig.colors[data.colorIndex % 9]);
        } else {
            // Loading starts before the view is shown, and the fallback is hidden so only one of
            // the two is visible.
            ImageLoader.load(pictureView, data.pictureUrl);
            pictureView.setVisibility(View.VISIBLE);
            fallbackView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the views up in a home card layout: its subtitle shows the fallback text.
     */
    public IconViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        pictureView = itemView.findViewById(R.id.picture);
        fallbackView = itemView.findViewById(R.id.subtitle);
    }

    public static IconViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new IconViewHolder(inflater.inflate(R.layout.item_card_text, parent, false));
    }
}
