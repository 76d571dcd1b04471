/*
 * Binds DownloadTask items to rows whose controls depend on the task status. Row actions go back
 * to the task, to DownloadTaskManager or to the listener. The list is shared with its owner, so a
 * deletion here changes the owner's list as well. Each ItemViewHolder keeps the task it last bound
 * in item, and all its click handlers act on that field. bind must therefore set it before any
 * click can arrive.
 */
package org.yy.cast.base.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;

import unnamed.CommonUtils;
import unnamed.DownloadTask;
import unnamed.DownloadTaskManager;
import unnamed.ExitConfirmListener;
import unnamed.ToastUtil;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ItemViewHolder> {

    public List<DownloadTask> items;
    /**
     * Raw ExitConfirmListener; it may be null, and selections are then dropped without feedback.
     */
    public ExitConfirmListener listener;

    public DownloadAdapter(List<DownloadTask> items, ExitConfirmListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_download, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        DownloadTask item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView infoView;
        public Button actionButton;
        public View playView;
        public TextView statusView;
        public ProgressBar progressBar;
        /**
         * Set in bind and read by every handler, so a recycled holder always acts on the task it
         * currently shows.
         */
        public DownloadTask item;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // A long press asks for confirmation before deleting. Returning true consumes the
            // press, so the click handler does not also fire.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) { // 长按删除
                    new AlertDialog.Builder(v.getContext())
                            .setTitle(R.string.download_delete_confirm_title)
                            .setMessage(R.string.download_delete_confirm_tips)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The file is deleted through the manager first; the row is
                                    // then removed only if the task is still in the list.
                                    DownloadTaskManager.getInstance().delete(item.download);
                                    dialog.dismiss();
                                    int index = items.indexOf(item);
                                    if (index > -1) {
                                        items.remove(item);
                                        // Signals a one-row removal at the old index so the rows
                                        // below shift without a full rebind.
                                        notifyItemRangeRemoved(index, 1);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    return true;
                }
            });
            itemView.setOnClickListener(this::onItemClick);
            titleView = itemView.findViewById(R.id.download_title);
            infoView = itemView.findViewById(R.id.download_info);
            statusView = itemView.findViewById(R.id.download_status);
            actionButton = itemView.findViewById(R.id.download_action);
            actionButton.setOnClickListener(this::onActionClick);
            playView = itemView.findViewById(R.id.download_play);
            playView.setOnClickListener(this::onPlayClick);
            progressBar = itemView.findViewById(R.id.download_progress);
        }

        /**
         * Tasks of type 1 are passed on in any status. Other types are passed on only at status 4,
         * which bind shows as finished; any other status shows a tips toast instead.
         */
        private void onItemClick(View v) {
            if (item.getType() == 1) {
                if (listener != null) {
                    listener.onConfirm(item);
                }
                return;
            }
            if (item.getStatus() != 4) {
                ToastUtil.show(R.string.download_unknown_tips);
                return;
            }
            if (listener != null) {
                listener.onConfirm(item);
            }
        }

        /**
         * Status 2, shown with a pause button, pauses the task. Statuses 3 and 5, shown as
         * continue and retry, start it again. Any other status does nothing, and bind hides the
         * button for those.
         */
        private void onActionClick(View v) {
            switch (item.getStatus()) {
                case 2:
                    item.pause();
                    break;
                case 3:
                case 5:
                    item.resume();
                    break;
            }
        }

        /**
         * Unlike the row click, the play icon passes the item on without checks; bind shows the
         * icon only at status 4.
         */
        private void onPlayClick(View v) {
            if (listener != null) {
                listener.onConfirm(item);
            }
        }

        /**
         * Updates the row for the given task. For a status outside -1 to 5, only the title
         * changes, and the recycled row's other views keep their previous state.
         */
        public void bind(DownloadTask item) {
            this.item = item;
            titleView.setText(item.getTitle());
            // Each listed branch sets the visibility of the button, the play icon and the progress
            // bar, because recycled holders would otherwise keep the last row's state.
            switch (item.getStatus()) {
                case -1:
                    actionButton.setVisibility(View.GONE);
                    playView.setVisibility(View.GONE);
                    statusView.setText(R.string.download_status_unknown);
                    // Shows downloaded size over total; the total falls back to the unknown-size
                    // text through formatTotalSize.
                    infoView.setText(CommonUtils.formatFileSize(item.getSize(), true) + "/" + formatTotalSize(item));
                    progressBar.setVisibility(View.GONE);
                    break;
                case 0:
                    actionButton.setVisibility(View.GONE);
                    playView.setVisibility(View.GONE);
                    statusView.setText(R.string.download_status_pending);
                    // Statuses 0 and 1 show no sizes, only the unknown-size string.
                    infoView.setText(R.string.download_size_unknown);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    actionButton.setVisibility(View.GONE);
                    playView.setVisibility(View.GONE);
                    statusView.setText(R.string.download_status_connected);
                    infoView.setText(R.string.download_size_unknown);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    actionButton.setText(R.string.download_pause);
                    actionButton.setVisibility(View.VISIBLE);
                    playView.setVisibility(View.GONE);
                    // This status shows getSpeed instead of a fixed label, and the bar shows
                    // getProgress.
                    statusView.setText(item.getSpeed());
                    infoView.setText(CommonUtils.formatFileSize(item.getSize(), true) + "/" + formatTotalSize(item));
                    progressBar.setProgress(item.getProgress());
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // Same layout as status 2, except the button reads continue, so onActionClick
                    // restarts the task.
                    actionButton.setText(R.string.download_status_continue);
                    actionButton.setVisibility(View.VISIBLE);
                    playView.setVisibility(View.GONE);
                    statusView.setText(item.getSpeed());
                    infoView.setText(CommonUtils.formatFileSize(item.getSize(), true) + "/" + formatTotalSize(item));
                    progressBar.setProgress(item.getProgress());
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    actionButton.setVisibility(View.GONE);
                    playView.setVisibility(View.VISIBLE);
                    statusView.setText(R.string.download_status_finish);
                    // Status 4 shows only the size and the play icon, which leads to casting.
                    infoView.setText(CommonUtils.formatFileSize(item.getSize(), true));
                    progressBar.setVisibility(View.GONE);
                    break;
                case 5:
                    actionButton.setText(R.string.download_status_retry);
                    actionButton.setVisibility(View.VISIBLE);
                    playView.setVisibility(View.GONE);
                    // Status 5 shares the unknown label with -1 but keeps a retry button and hides
                    // the progress bar.
                    statusView.setText(R.string.download_status_unknown);
                    infoView.setText(CommonUtils.formatFileSize(item.getSize(), true) + "/" + formatTotalSize(item));
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * A total of zero or below counts as unknown and yields the localized unknown-size text. A
         * positive total, e.g. 1048576, is formatted by CommonUtils.formatFileSize.
         */
        public final String formatTotalSize(DownloadTask item) {
            long totalSize = item.getTotalSize();
            Resources resources = itemView.getResources();
            String sizeUnknown = resources.getString(R.string.download_size_unknown);
            return totalSize > 0 ? CommonUtils.formatFileSize(item.getTotalSize(), true) : sizeUnknown;
        }
    }
}
