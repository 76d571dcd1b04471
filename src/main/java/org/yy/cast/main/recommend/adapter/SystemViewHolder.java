/*
 * Shows a SystemData entry as a title and picture from the system item layout. On click, it hands
 * control to the entry's own handle method, so each concrete subclass decides what the tap does.
 * The holder keeps the last bound entry for the click listener, which is registered once in the
 * constructor.
 */
package org.yy.cast.main.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.yy.cast.R;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.main.recommend.api.bean.SystemData;

import unnamed.ImageLoader;

/**
 * 系统类型的推荐
 *
 */
public class SystemViewHolder extends CommonViewHolder<SystemData> {

    public TextView titleView;
    public ImageView pictureView;

    /**
     * Replaced on every bind, so a recycled view acts on its current entry.
     */
    public SystemData data;

    public SystemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        pictureView = itemView.findViewById(R.id.picture);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.handle();
            }
        });
    }

    public static SystemViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.item_system, parent, false);
        return new SystemViewHolder(convertView);
    }

    @Override
    public void bind(SystemData data) {
        this.data = data;

        titleView.setText(data.title);
        ImageLoader.load(pictureView, data.pictureUrl);
    }
}
