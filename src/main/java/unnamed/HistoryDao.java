/*
 * Each method opens the database from the helper, does one query or change and closes it again, so
 * no connection is held between calls. Every change posts its event only after its write and
 * close, so a subscriber that reloads sees the new state. A revisit deletes the old row before
 * inserting a fresh one, and that is how a page moves to the top.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Browsing history in the HistoryTable of DatabaseHelper, newest first. A page visited again moves
 * to the top instead of being listed twice. Every change posts a HistoryChangeEvent.
 */
public class HistoryDao {
    public DatabaseHelper dbHelper;

    public HistoryDao() {
        dbHelper = new DatabaseHelper(ToastUtil.getContext());
    }

    public void saveHistory(String title, String url, String iconUrl) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removing the old row first keeps one row per URL; the new row gets the current time and
        // a higher _id.
        db.delete("HistoryTable", "url=?", new String[]{url});
        ContentValues values = new ContentValues();
        values.put("url", url);
        // A null title is stored as an empty string; iconUrl may stay null.
        values.put("title", title == null ? "" : title);
        values.put("icon_url", iconUrl);
        values.put("time", System.currentTimeMillis());
        db.insert("HistoryTable", null, values);
        db.close();
        EventBus.getDefault().post(new HistoryChangeEvent());
    }

    public List<HistoryItem> getHistory() {
        List<HistoryItem> items = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows saved in the same millisecond are ordered by _id, so the last inserted still comes
        // first.
        Cursor c = db.query("HistoryTable", null, null, null, null, null, "time desc, _id desc");
        while (c.moveToNext()) {
            HistoryItem item = new HistoryItem();
            item.url = c.getString(c.getColumnIndex("url"));
            item.title = c.getString(c.getColumnIndex("title"));
            item.iconUrl = c.getString(c.getColumnIndex("icon_url"));
            items.add(item);
        }
        c.close();
        db.close();
        return items;
    }

    public void delete(String url) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("HistoryTable", "url=?", new String[]{url});
        db.close();
        EventBus.getDefault().post(new HistoryChangeEvent());
    }

    public void clearHistory() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row.
        db.delete("HistoryTable", null, null);
        db.close();
        EventBus.getDefault().post(new HistoryChangeEvent());
    }
}
