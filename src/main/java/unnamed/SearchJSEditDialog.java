/*
 * Shows an alert dialog with a name field and a script field, filled in beforehand when a stored
 * script was passed in. On confirm, the trimmed texts go to save. save checks both texts, then
 * makes one of three repository calls: it updates the passed script, installs a script from a
 * network address, or adds the text as a new script.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import org.yy.cast.R;
import org.yy.cast.web.search.api.bean.SearchJS;

/**
 * Adds a search script (from its text, or from the address of a script file) or edits a stored
 * one.
 */
public class SearchJSEditDialog {
    public Context context;
    public SearchJS searchJS;

    public SearchJSEditDialog(Context context) {
        this.context = context;
    }

    public SearchJSEditDialog(Context context, SearchJS searchJS) {
        this.context = context;
        this.searchJS = searchJS;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_search_js, null);
        final EditText nameEdit = view.findViewById(R.id.edit_name);
        final EditText contentEdit = view.findViewById(R.id.edit_input);
        // Only the two-argument constructor sets searchJS; without it the fields start empty and
        // the title is the add title.
        if (searchJS != null) {
            nameEdit.setText(searchJS.name);
            contentEdit.setText(searchJS.content);
        }
        new AlertDialog.Builder(context)
                .setTitle(searchJS == null ? R.string.add_js : R.string.edit)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save(nameEdit.getText().toString().trim(), contentEdit.getText().toString().trim());
                    }
                })
                .show();
    }

    /**
     * The name is checked first, so when both texts are empty only the name toast shows and
     * nothing is stored.
     */
    public final void save(String name, String content) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.name_no_empty);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(R.string.js_not_empty);
            return;
        }
        if (searchJS != null) {
            searchJS.name = name;
            searchJS.content = content;
            SearchJSRepository.getInstance().update(searchJS);
        } else if (URLUtil.isNetworkUrl(content)) {
            SearchJSRepository.getInstance().installPlugin(name, content);
        } else {
            SearchJSRepository.getInstance().addSearchJs(name, content);
        }
    }
}
