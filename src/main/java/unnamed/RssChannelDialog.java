/*
 * The dialog has title and url fields, prefilled when an existing channel is given. On confirm
 * both fields are checked; then the given channel is updated through RssChannelStore, or a new one
 * is added there and the addition is reported to EventTracker.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import org.yy.cast.R;
import org.yy.cast.rss.bean.RssChannel;

/**
 * Adds an RSS channel of the user's own (title and feed URL), or edits one when built with it.
 */
public class RssChannelDialog extends Dialog {
    public RssChannel channel;
    public EditText titleInput;
    public EditText urlInput;

    public RssChannelDialog(Context context) {
        // A null channel puts the dialog in add mode.
        this(context, null);
    }

    public RssChannelDialog(Context context, RssChannel channel) {
        super(context);
        this.channel = channel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rss_channel);
        titleInput = findViewById(R.id.rss_title_input);
        urlInput = findViewById(R.id.rss_url_input);
        if (channel != null) {
            titleInput.setText(channel.title);
            urlInput.setText(channel.url);
        }
        findViewById(R.id.rss_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.rss_confirm).setOnClickListener(v -> {
            String title = titleInput.getText().toString().trim();
            String url = urlInput.getText().toString().trim();
            // Checks run in order and stop at the first failure with a toast, leaving the dialog
            // open for correction, so an empty title is reported before a bad url.
            if (TextUtils.isEmpty(title)) {
                ToastUtil.show(R.string.rss_title_empty);
                return;
            }
            // The url must pass UrlUtils.isUrl, or else the banner_url_commit_null toast shows.
            if (!UrlUtils.isUrl(url)) {
                ToastUtil.show(R.string.banner_url_commit_null);
                return;
            }
            if (channel != null) {
                // The edited channel object itself is changed before it is stored.
                channel.title = title;
                channel.url = url;
                RssChannelStore.getInstance().updateChannel(channel);
            } else {
                RssChannelStore.getInstance().addChannel(title, url);
                // The fixed tag "自定义" goes with the report as the source of a user-added channel.
                EventTracker.getInstance().reportRssAdd(title, url, "自定义");
            }
            // The dialog closes only after a successful save.
            dismiss();
        });
    }
}
