/*
 * Reuses the layout of ErrorCallback but hides its icon and message and sets a fixed title. No
 * builder is involved.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;

import org.yy.cast.R;

/** Page state for a first page that failed to load; a tap reloads. */
public class LoadFailedCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        // Hidden here, since this layout is shared with ErrorCallback.
        view.findViewById(R.id.error_icon).setVisibility(View.GONE);
        view.findViewById(R.id.error_message).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.error_title)).setText(R.string.load_failed);
    }
}
