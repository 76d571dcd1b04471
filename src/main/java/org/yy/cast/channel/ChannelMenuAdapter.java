/*
 * Adapter that lists Region names and marks one selected region through the row view's selected
 * state. selectRegion changes the selection and refreshes only the old and new rows, and bind
 * compares each row against the selection. A row click only hands its Region to the listener; the
 * selection changes only when selectRegion is called.
 */
package org.yy.cast.channel;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.umcrash.R;

import java.util.List;

import org.yy.cast.channel.api.bean.Region;

import unnamed.ExitConfirmListener;

public class ChannelMenuAdapter extends RecyclerView.Adapter<ChannelMenuAdapter.RegionViewHolder> {
    public List<Region> regions;
    /**
     * May be null, in which case row clicks do nothing.
     */
    public ExitConfirmListener clickListener;

    /**
     * Compared by reference in bind and selectRegion, so an equal but distinct Region object does
     * not count as selected.
     */
    public Region selectedRegion;

    public ChannelMenuAdapter(List<Region> regions, ExitConfirmListener clickListener) {
        this.regions = regions;
        this.clickListener = clickListener;
    }

    public Region getSelectedRegion() {
        return selectedRegion;
    }

    @Override
    public void onBindViewHolder(@NonNull RegionViewHolder holder, int position) {
        holder.bind(regions.get(position));
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_channel_menu, parent, false);
        return new RegionViewHolder(view);
    }

    /**
     * Selecting the region that is already selected does nothing. Otherwise both the new row and
     * the old row are redrawn; for example, moving from index 2 to index 5 refreshes row 5 and
     * then row 2.
     */
    public void selectRegion(Region region) {
        int oldIndex = -1;
        if (selectedRegion != null) {
            if (selectedRegion == region) {
                return;
            }

            // The old index is looked up before selectedRegion is replaced, because afterwards the
            // old object can no longer be found.
            oldIndex = regions.indexOf(selectedRegion);
        }
        selectedRegion = region;
        notifyItemChanged(regions.indexOf(region));
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex);
        }
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    public class RegionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public Region region;

        public RegionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onItemClick);
            nameView = itemView.findViewById(R.id.text);
        }

        private void onItemClick(View v) {
            if (clickListener != null) {
                clickListener.onConfirm(this.region);
            }
        }

        public void bind(Region region) {
            this.region = region;
            nameView.setText(region.name);
            // Recycled holders are reset here, so only the row holding the selected object shows
            // as selected.
            itemView.setSelected(region == selectedRegion);
        }
    }
}
