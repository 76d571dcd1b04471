/*
 * Holder base whose subclasses fill their views from one data item in bind, as called by
 * CommonAdapter.
 */
package org.yy.cast.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    abstract public void bind(T data);
}
