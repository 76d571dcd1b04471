package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.List;

import org.yy.cast.player.bean.Selection;
import org.yy.cast.player.bean.Source;
import org.yy.cast.player.component.selection.SelectionsView;

/**
 * The player's episode picker (SelectionsView) as a dialog: picking an entry closes it and hands
 * the entry to the listener.
 */
public class SelectionDialog extends Dialog {

    public SelectionDialog(Context context, List<Source> sources, Selection selected,
                           final ExitConfirmListener<Selection> listener) {
        super(context);
        SelectionsView view = new SelectionsView(context);
        view.setSources(sources, selected);
        view.setSelectionClickListener(new ExitConfirmListener<Selection>() {
            @Override
            public void onConfirm(Selection selection) {
                dismiss();
                listener.onConfirm(selection);
            }
        });
        view.setVisibility(View.VISIBLE);
        setContentView(view);
    }
}
