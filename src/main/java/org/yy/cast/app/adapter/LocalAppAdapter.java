/*
 * Feeds a list of LocalApp entries into a RecyclerView, one inflated item_app row per entry. Each
 * row shows the name, the icon, a package/version/size line and an AppStatusView that reflects
 * install progress and state. Each ViewHolder wires its click handlers once, when it is created.
 * Those handlers read the holder's app field at click time, so they always act on whichever entry
 * was bound last. Clicks are forwarded to the optional Listener.
 */
package org.yy.cast.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.view.AppStatusView;

import unnamed.LocalApp;
import unnamed.AppState;
import unnamed.CommonUtils;

public class LocalAppAdapter extends RecyclerView.Adapter<LocalAppAdapter.ViewHolder> {

    /**
     * The list is stored as given and read directly by binding and getItemCount, so changes to it
     * show only after the caller notifies the adapter.
     */
    public final List<LocalApp> apps;
    public final Listener listener;

    public interface Listener {
        void onInstall(LocalApp app);

        void onShowPath(LocalApp app);
    }

    public LocalAppAdapter(List<LocalApp> apps, Listener listener, Context context) {
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // holder.app is set first so that the click handlers, built once in the ViewHolder
        // constructor, act on this entry after the holder is recycled.
        LocalApp app = apps.get(position);
        holder.app=app;
        holder.name.setText(app.getAppName());
        holder.icon.setImageDrawable(app.getIcon());
        // For package "a.b" and version "1.0", this gives "a.b (版本1.0) " followed by the
        // CommonUtils size text.
        String desc = app.getPackageName() + " (版本" +
                app.getVersionName() + ") " + CommonUtils.formatFileSize(app.getSize(), true);
        holder.version.setText(desc);
        // Recycled holders keep their old view state, so the install label is set again on every
        // bind before progress and state are applied.
        holder.status.setText(R.string.install);
        holder.status.setProgress(app.getProgress());
        holder.status.setAppStatus(app.getState());

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public final ImageView icon;
        public final TextView name;
        public final TextView version;
        /**
         * Not final: it is reassigned on each bind and read by both click handlers.
         */
        public LocalApp app;
        public final AppStatusView status;
        public final View root;

        public ViewHolder(View itemView){
            super(itemView);
            this.root = itemView;
            icon=itemView.findViewById(R.id.browserdownload_image);
            name=itemView.findViewById(R.id.browserdownload_title);
            version=itemView.findViewById(R.id.browserdownload_status);
            status = itemView.findViewById(R.id.tv_install);
            // only apps that are not installed yet react to the install button
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (app.getState() != AppState.APP_STATE_UNINSTALLED) {
                        return;
                    }
                    if (listener != null) {
                        listener.onInstall(app);
                    }
                }
            });
            // Row clicks go to onShowPath whatever the state; a null listener makes both handlers
            // do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShowPath(app);
                    }
                }
            });
        }
    }
}
