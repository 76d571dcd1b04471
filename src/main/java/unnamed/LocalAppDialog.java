/*
 * Title, icon and message all come from the LocalApp. The install button passes that same object
 * back to the listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.yy.cast.R;

/**
 * Offers to install one APK on the TV; confirming hands it to the listener.
 */
public class LocalAppDialog extends AlertDialog {

    public LocalAppDialog(Context context, final LocalApp app, final ExitConfirmListener<LocalApp> listener) {
        super(context);
        setIcon(app.getIcon());
        setTitle(app.getAppName());
        // A null versionName shows as the text "null" after the package name.
        setMessage(app.getPackageName() + " " + app.getVersionName());
        setButton(BUTTON_POSITIVE, context.getString(R.string.install), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm(app);
            }
        });
        // Cancel only closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }
}
