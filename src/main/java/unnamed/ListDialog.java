package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list of actions in a dialog. show() opens it for one piece of data; picking an entry hands its
 * index and that data to the listener.
 */
public class ListDialog<T> {

    public interface SelectionListener<T> {
        void onSelected(int which, T data);
    }

    private final Context context;
    private final String[] items;

    public ListDialog(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    public void show(final SelectionListener<T> listener, final T data) {
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelected(which, data);
                    }
                })
                .show();
    }
}
