/*
 * Builds its whole content in code: a NumberPicker as the dialog view and two buttons. The
 * positive button reads the picker at click time, so the value reported is whatever the user left
 * it on.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

/**
 * Asks for a number of seconds (2 to 60), starting at the current one; OK hands it to the
 * listener.
 */
public class DurationPickerDialog extends AlertDialog {
    public NumberPicker picker;

    public DurationPickerDialog(Context context, int titleRes, final ExitConfirmListener<Integer> listener, int seconds) {
        super(context);
        setTitle(titleRes);
        picker = new NumberPicker(context);
        picker.setMinValue(2);
        picker.setMaxValue(60);
        // Out-of-range start values are clamped rather than rejected: 0 opens at 2 and 90 opens at
        // 60.
        picker.setValue(Math.max(2, Math.min(60, seconds)));
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm(picker.getValue());
            }
        });
        // A null click listener makes Cancel only close the dialog, with nothing reported.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }
}
