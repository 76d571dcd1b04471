package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a page's title, a text about it and its address.
 */
public class WebInfoDialog {
    public AlertDialog.Builder builder;

    public WebInfoDialog(Context context, String title, String content, String url) {
        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content + "\n\n" + url)
                .setPositiveButton(R.string.confirm, null);
    }

    public void show() {
        builder.show();
    }
}
