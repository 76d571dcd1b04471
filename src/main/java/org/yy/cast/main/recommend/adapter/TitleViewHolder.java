/*
 * Renders a TitleData header with an optional more link, shown only when more is non-empty.
 * Tapping the link passes the bound entry to an OnTitleMoreClickListener set from outside. The
 * home adapter assigns listener after create; while it is null, taps do nothing.
 */
package org.yy.cast.main.recommend.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.yy.cast.R;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.main.recommend.api.bean.TitleData;

import unnamed.OnTitleMoreClickListener;

public class TitleViewHolder extends CommonViewHolder<TitleData> {

    public TitleData data;
    public OnTitleMoreClickListener listener;

    public TextView titleView;
    public TextView moreView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.header_title);
        moreView = itemView.findViewById(R.id.more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(data);
                }
            }
        });
    }

    public static TitleViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.item_title, parent, false);
        return new TitleViewHolder(convertView);
    }

    @Override
    public void bind(TitleData data) {
        this.data = data;

        titleView.setText(data.title);
        // TitleData(title) leaves more null, so such headers hide the link. Visibility is set in
        // both branches, because recycled views keep their last state.
        if (!TextUtils.isEmpty(data.more)) {
            moreView.setText(data.more);
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }
}
