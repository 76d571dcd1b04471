/*
 * Holds the plugin list in memory and mirrors it in the SQLite table NewPluginTable, which is read
 * once at construction. A single shared instance is created by init and returned by getInstance.
 * Plugins come either from downloaded content (addRemotePlugin) or from content passed in directly
 * (addLocalPlugin). Insert, update and delete write the table, adjust the in-memory list where
 * needed and post a PluginsChangedEvent. A synchronized busy flag limits remote downloads to one
 * at a time, and toasts are always posted to the main thread.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.plugin.api.bean.Plugin;

public class PluginRepository2 {

	/**
	 * Stays null until init runs; each init call replaces it.
	 */
	public static PluginRepository2 instance;

	public DatabaseHelper database;
	public ArrayList<Plugin> plugins = new ArrayList<>();
	public Context context;
	public boolean busy = false;

	public PluginRepository2(Context context) {
		this.context = context;

		database = new DatabaseHelper(context);
		// The list is filled synchronously on whichever thread constructs the repository.
		loadPlugins();
	}

	public static PluginRepository2 getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new PluginRepository2(context);
	}

	public void addRemotePlugin(final String name, final String url, final int trigger) {
		// While a download is pending, any further request only shows a toast and returns.
		if (isBusy()) {
			showToast(context.getString(R.string.toast_copying_plugin));
			return;
		}
		setBusy(true);
		showToast(context.getString(R.string.waiting_download_plugin));
		// Both callbacks clear busy, so a later download is allowed whether this one succeeds or
		// fails.
		new PluginRepository().fetchPlugin(url, new RequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("plugin: " + result);

				// The downloaded text becomes the plugin content, and the plugin starts enabled
				// (open = 1).
				Plugin p = new Plugin(name, result);
				p.trigger = trigger;
				p.open = 1;
				insertPlugin(p);
				showToast(context.getString(R.string.download_success));
				EventTracker.getInstance().reportPluginInstall(name, url);
				setBusy(false);
			}

			@Override
			public void onError(String thr) {
				showToast(context.getString(R.string.download_failed));
				setBusy(false);
			}
		});
	}

	public ArrayList<Plugin> getPlugins() {
		return plugins;
	}

	public void delete(String key) {
		SQLiteDatabase db = getWritableDb();
		db.delete("NewPluginTable", "key=?", new String[]{key});
		db.close();
		// Returning right after remove ends the loop before iterating the modified list. The event
		// and toast happen only when a plugin with this id is in memory.
		for (Plugin plugin : plugins) {
			if (key.equals(plugin.id)) {
				plugins.remove(plugin);
				EventBus.getDefault().post(new PluginsChangedEvent());
				showToast(context.getString(R.string.delete_succ));
				return;
			}
		}
	}

	/**
	 * Matches rows by id and writes only open, name and content; trigger_mode is left as it was.
	 */
	public void update(Plugin plugin) {
		SQLiteDatabase db = getWritableDb();
		ContentValues cv = new ContentValues();
		cv.put("open", plugin.open);
		cv.put("name", plugin.name);
		cv.put("plugin_content", plugin.content);
		db.update("NewPluginTable", cv, "key=?", new String[]{plugin.id});
		db.close();

		EventBus.getDefault().post(new PluginsChangedEvent());
	}

	public final void insertPlugin(Plugin plugin) {
		SQLiteDatabase db = getWritableDb();
		// The id is the current time in milliseconds, stored in the key column that update and
		// delete match on.
		plugin.id = System.currentTimeMillis() + "";
		ContentValues cv = new ContentValues();
		cv.put("name", plugin.name);
		cv.put("plugin_content", plugin.content);
		cv.put("key", plugin.id);
		cv.put("open", plugin.open);
		cv.put("trigger_mode", plugin.trigger);
		db.insert("NewPluginTable", null, cv);
		db.close();

		// New plugins go to the front, whereas loadPlugins appends them in query order.
		plugins.add(0, plugin);

		EventBus.getDefault().post(new PluginsChangedEvent());
	}

	public final SQLiteDatabase getWritableDb() {
		return database.getWritableDatabase();
	}

	public final SQLiteDatabase getReadableDb() {
		return database.getReadableDatabase();
	}

	public final void loadPlugins() {
		SQLiteDatabase db = getReadableDb();

		// No ordering is requested, so the list follows the order SQLite returns.
		Cursor cursor = db.query("NewPluginTable", null, null, null,
				null, null, null, null);
		final String COL_NAME = "name";
		final String COL_CONTENT = "plugin_content";
		final String COL_KEY = "key";
		final String COL_OPEN = "open";
		final String COL_TRIGGER = "trigger_mode";
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex(COL_NAME));
			String content = cursor.getString(cursor.getColumnIndex(COL_CONTENT));
			Plugin plugin = new Plugin(name, content);
			plugin.id = cursor.getString(cursor.getColumnIndex(COL_KEY));
			plugin.trigger = cursor.getInt(cursor.getColumnIndex(COL_TRIGGER));
			plugin.open = cursor.getInt(cursor.getColumnIndex(COL_OPEN));
			plugins.add(plugin);
		}
		cursor.close();

		db.close();
	}

	public final void showToast(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Synchronized so the download callback and later callers see the same flag value.
	 */
	public final synchronized void setBusy(boolean busy) {
		this.busy = busy;
	}

	public final synchronized boolean isBusy() {
		return busy;
	}

	/**
	 * Unlike the remote path, this ignores the busy flag and stores the given content directly.
	 */
	public void addLocalPlugin(String name, String content, int trigger) {
		Plugin p = new Plugin(name, content);
		p.trigger = trigger;
		p.open = 1;
		insertPlugin(p);
		showToast(context.getString(R.string.download_success));
		EventTracker.getInstance().reportPluginSelfAdd(name, trigger);
	}
}
