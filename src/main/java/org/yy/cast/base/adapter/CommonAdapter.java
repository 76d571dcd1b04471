/*
 * RecyclerView adapter over ViewData items, where each item's type field is its view type.
 * Subclasses create a holder for each type, and binding is handed to that holder's bind method.
 */
package org.yy.cast.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import org.yy.cast.base.bean.ViewData;

public abstract class CommonAdapter<T extends ViewData> extends RecyclerView.Adapter<CommonViewHolder> {

    public List<T> items;

    public CommonAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    abstract public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // RecyclerView only asks for positions below this count, so a null list never reaches the
        // get calls in the other methods.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }
}
