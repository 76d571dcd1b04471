/*
 * A RecyclerView adapter that shows each URL as the text of a row with a cast button. Tapping the
 * text calls onWebClick, and tapping the button calls onCastClick, each with the URL bound to that
 * row. The list and the listener are both supplied to the constructor.
 */
package org.yy.cast.web;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.yy.cast.R;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceHolder> {

    /**
     * May be null. getItemCount then returns 0, so onBindViewHolder never indexes into it.
     */
    private List<String> urls;

    public ResourceAdapter(List<String> urls, ResourceClickListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceHolder holder, int i) {
        String url = urls.get(i);
        holder.bind(url);
    }

    @Override
    public ResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ResourceHolder(layoutInflater.inflate(R.layout.item_resource, parent, false));
    }

    @Override
    public int getItemCount() {
        if (urls == null) {
            return 0;
        }
        return urls.size();
    }

    public class ResourceHolder extends RecyclerView.ViewHolder {


        private TextView titleView;
        private ImageView castButton;

        /**
         * Set in bind, so a recycled row reports the URL it currently shows.
         */
        private String url;

        public ResourceHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            // A row has two separate click targets, the title and the cast button. The row view
            // itself has no listener.
            titleView.setOnClickListener(this::onTitleClick);
            castButton = itemView.findViewById(R.id.btn_cast);
            castButton.setOnClickListener(this::onCastClick);
        }

        private void onTitleClick(View v) {
            if (listener != null) {
                listener.onWebClick(url);
            }
        }

        private void onCastClick(View v) {
            if (listener != null) {
                listener.onCastClick(url);
            }
        }

        public void bind(String url) {
            this.url = url;
            titleView.setText(url);
        }
    }

    /**
     * Assigned only in the constructor. The null checks in the click handlers make a null listener
     * do nothing.
     */
    private ResourceClickListener listener;

    /**
     * onWebClick is for opening the URL as a page, and onCastClick is for sending it to a device.
     * Both receive the row's URL as it was shown.
     */
    public interface ResourceClickListener {
        void onWebClick(String url);

        void onCastClick(String url);
    }

}
