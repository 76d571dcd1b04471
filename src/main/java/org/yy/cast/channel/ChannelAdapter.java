/*
 * RecyclerView adapter that shows each Channel as a row with its name and poster. It reuses the
 * item_movie layout with the score tag hidden. Tapping a row passes that row's Channel to the
 * listener. The list is held by reference, so whoever changes it must call the adapter's notify
 * methods.
 */
package org.yy.cast.channel;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.channel.api.bean.Channel;

import unnamed.ExitConfirmListener;
import unnamed.ImageLoader;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>{
    public List<Channel> channels;
    /**
     * May be null, in which case row clicks do nothing.
     */
    public ExitConfirmListener clickListener;

    public ChannelAdapter(List<Channel> channels, ExitConfirmListener clickListener) {
        this.channels = channels;
        this.clickListener = clickListener;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_movie, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        holder.bind(channels.get(position));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView posterView;
        /**
         * Set by bind and read by the click handler, so a click reports the Channel most recently
         * bound to this holder.
         */
        public Channel channel;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onItemClick);
            nameView = itemView.findViewById(R.id.text);

            View scoreTag = itemView.findViewById(R.id.image_score_tag);
            // The score tag from the shared layout is hidden on every channel row.
            scoreTag.setVisibility(View.GONE);

            posterView = itemView.findViewById(R.id.image_poster);
        }

        private void onItemClick(View v) {
            if (clickListener != null) {
                clickListener.onConfirm(channel);
            }
        }

        public void bind(Channel channel) {
            this.channel = channel;
            nameView.setText(channel.name);
            // The poster view is reloaded on every bind, so a recycled holder does not keep an
            // earlier row's image.
            ImageLoader.load(posterView, channel.poster);
        }
    }
}
