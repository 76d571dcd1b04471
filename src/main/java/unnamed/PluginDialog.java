/*
 * An AlertDialog with a name field and a content field is prefilled in edit mode. On confirm, the
 * trimmed text goes to save, which picks one of three PluginRepository2 calls. The trigger is
 * fixed at construction: the caller gives it for a new plugin, and it is copied from the plugin
 * when editing.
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
import org.yy.cast.plugin.api.bean.Plugin;

/**
 * Adds a page plugin (from a script, or from the address of a script file) or edits a stored one.
 */
public class PluginDialog {
    public Context context;
    public Plugin plugin;
    public int trigger;

    public PluginDialog(Context context, int trigger) {
        this.context = context;
        this.trigger = trigger;
    }

    public PluginDialog(Context context, Plugin plugin) {
        this.context = context;
        this.plugin = plugin;
        // Editing keeps the plugin's own trigger, and save changes only the name and content.
        this.trigger = plugin.trigger;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_plugin, null);
        final EditText nameEdit = view.findViewById(R.id.et_plugin_name);
        final EditText contentEdit = view.findViewById(R.id.et_plugin_url);
        if (plugin != null) {
            nameEdit.setText(plugin.name);
            contentEdit.setText(plugin.content);
        }
        new AlertDialog.Builder(context)
                .setTitle(plugin == null ? R.string.plugin : R.string.edit)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both fields are trimmed, so input of only spaces counts as empty.
                        save(nameEdit.getText().toString().trim(), contentEdit.getText().toString().trim());
                    }
                })
                .show();
    }

    public final void save(String name, String content) {
        // If either field is empty, the must_fill toast shows and nothing is stored.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
            ToastUtil.show(R.string.must_fill);
            return;
        }
        // An existing plugin is changed in place and stored through update whatever its content;
        // the url check below applies only to new plugins.
        if (plugin != null) {
            plugin.name = name;
            plugin.content = content;
            PluginRepository2.getInstance().update(plugin);
        } else if (URLUtil.isNetworkUrl(content)) {
            PluginRepository2.getInstance().addRemotePlugin(name, content, trigger);
        } else {
            PluginRepository2.getInstance().addLocalPlugin(name, content, trigger);
        }
    }
}
