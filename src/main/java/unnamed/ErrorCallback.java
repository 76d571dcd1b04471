/*
 * Builder setters write straight into the fields, and onViewCreate reads them when LoadSir builds
 * the view. Unset fields fall back to hiding the view or to a default title.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;

import org.yy.cast.R;

/**
 * Page state for "nothing to show / failed": an optional icon, a title and an optional message. A tap
 * on it reloads. Screens build their own texts with ErrorCallbackBuilder.
 */
public class ErrorCallback extends Callback {

    private int icon;
    private String title;
    private String message;

    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        ImageView iconView = view.findViewById(R.id.error_icon);
        // 0 means no icon, and the image view is hidden instead of left empty.
        if (icon != 0) {
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        TextView titleView = view.findViewById(R.id.error_title);
        // A null title shows the default "tap to refresh" text.
        titleView.setText(title != null ? title : context.getString(R.string.error_to_refresh));
        TextView messageView = view.findViewById(R.id.error_message);
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one instance from the start; build returns that same object every time, so setters
     * called after build still change it.
     */
    public static class ErrorCallbackBuilder {
        private final ErrorCallback callback = new ErrorCallback();

        public ErrorCallbackBuilder setIcon(int icon) {
            callback.icon = icon;
            return this;
        }

        public ErrorCallbackBuilder setTitle(String title) {
            callback.title = title;
            return this;
        }

        public ErrorCallbackBuilder setMessage(String message) {
            callback.message = message;
            return this;
        }

        public ErrorCallback build() {
            return callback;
        }
    }
}
