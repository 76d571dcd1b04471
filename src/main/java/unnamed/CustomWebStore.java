/*
 * Keeps a list of user-saved web entries in memory and mirrors it in the NewCustomWebTable SQLite
 * table. The list is loaded in mindex order when initialize builds the shared instance. Each add,
 * delete, move or edit then writes the rows, updates the list and posts a WebEvent over EventBus.
 * Deletes and moves also rewrite mindex on the shifted rows so that it follows list order. Each of
 * these operations opens its own database handle and closes it when done.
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
import org.yy.cast.main.recommend.api.bean.CommonData;

public class CustomWebStore {
    public static CustomWebStore instance;
    public ArrayList<CommonData> items = new ArrayList<>();
    public DatabaseHelper dbHelper;
    public Context context;

    public CustomWebStore(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
        loadItems();
    }

    /**
     * Returns null until initialize has run.
     */
    public static CustomWebStore getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        // Each call builds a new store that reloads from the database and replaces the earlier
        // instance.
        instance = new CustomWebStore(context);
    }

    public ArrayList<CommonData> getItems() {
        return items;
    }

    public final SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    public final SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    /**
     * Rows are appended to items in ascending mindex order, and each loaded entry gets type 10,
     * like inserted ones.
     */
    public final void loadItems() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("NewCustomWebTable", null, null, null, null, null, "mindex asc", null);
        while (cursor.moveToNext()) {
            CommonData item = new CommonData();
            item.title = cursor.getString(cursor.getColumnIndex("name"));
            item.webUrl = cursor.getString(cursor.getColumnIndex("url"));
            item.reference = cursor.getString(cursor.getColumnIndex("key"));
            item.pictureUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
            item.index = cursor.getInt(cursor.getColumnIndex("mindex"));
            // If reading color_index fails, as when the column is absent, the entry keeps its
            // default colorIndex.
            try {
                item.colorIndex = cursor.getInt(cursor.getColumnIndex("color_index"));
            } catch (Exception ignored) {
            }
            item.type = 10;
            items.add(item);
        }
        cursor.close();
        db.close();
    }

    public void addItem(CommonData item) {
        insertItem(item, true);
        // insertItem has already posted the add event; the toast is then posted to the main
        // thread.
        showToast(context.getString(R.string.hint_fav_success));
    }

    public final void insertItem(CommonData item, boolean status) {
        SQLiteDatabase db = getWritableDatabase();
        // The key is the current time in milliseconds with the item count, so inserts within the
        // same millisecond still get different keys.
        item.reference = System.currentTimeMillis() + "_" + items.size();
        item.type = 10;
        // The new entry goes last: with three entries, its index is 3 and its key ends in _3.
        item.index = items.size();
        ContentValues values = new ContentValues();
        values.put("name", item.title);
        values.put("url", item.webUrl);
        values.put("key", item.reference);
        values.put("icon_url", item.pictureUrl);
        values.put("mindex", item.index);
        values.put("color_index", item.colorIndex);
        db.insert("NewCustomWebTable", null, values);
        db.close();
        items.add(item);
        // status only decides whether the add event is posted; the row and the list entry are
        // added either way.
        if (status) {

            EventBus.getDefault().post(new WebEvent(1, item));
        }
    }

    public void delete(CommonData item) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = "key=?";
        // The row is deleted even if no in-memory entry matches the key.
        db.delete("NewCustomWebTable", whereClause, new String[]{item.reference});
        // Only the first item with the key is removed, and the items after it move down by one so
        // that each index still equals its list position. The break also avoids
        // ConcurrentModificationException from removing inside the for-each. The event and toast
        // fire only when a match is found.
        for (CommonData currentItem : items) {
            if (item.reference.equals(currentItem.reference)) {
                int position = items.indexOf(currentItem);
                items.remove(currentItem);
                for (int i = position; i < items.size(); i++) {
                    items.get(i).index--;
                    updateIndex(db, items.get(i).reference, items.get(i).index);
                }
                EventBus.getDefault().post(new WebEvent(2, currentItem));
                showToast(context.getString(R.string.hint_fav_delete));
                break;
            }
        }
        db.close();
        // The delete is reported whether or not a match was found.
        EventTracker.getInstance().reportWebDelete(item.title, item.webUrl);
    }

    /**
     * Moving from 1 to 3 in [a,b,c,d,e] gives [a,c,d,b,e]: b gets index 3, then c and d drop from
     * 2 and 3 to 1 and 2. Moving the other way, each entry between the two positions gains one.
     */
    public void moveItem(int fromIndex, int toIndex) {
        SQLiteDatabase db = getWritableDatabase();

        CommonData movedItem = items.remove(fromIndex);
        movedItem.index = toIndex;
        items.add(toIndex, movedItem);

        updateIndex(db, movedItem.reference, movedItem.index);

        // Both loops start at fromIndex, which after the reinsert holds a shifted entry, and stop
        // before toIndex, where the moved entry now sits.
        if (fromIndex > toIndex) {
            while (fromIndex > toIndex) {
                items.get(fromIndex).index++;
                updateIndex(db, items.get(fromIndex).reference, items.get(fromIndex).index);
                fromIndex--;
            }
        } else {
            while (fromIndex < toIndex) {
                items.get(fromIndex).index--;
                updateIndex(db, items.get(fromIndex).reference, items.get(fromIndex).index);
                fromIndex++;
            }
        }

        db.close();
        EventBus.getDefault().post(new WebEvent(3));
    }

    /**
     * Uses the caller's handle and leaves closing it to the caller.
     */
    public final void updateIndex(SQLiteDatabase db, String key, int index) {
        ContentValues values = new ContentValues();
        values.put("mindex", index);
        db.update("NewCustomWebTable", values, "key=?", new String[]{key});
    }

    /**
     * Only name, url and color_index change; the key, icon and mindex stay as stored.
     */
    public void update(CommonData item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", item.title);
        values.put("url", item.webUrl);
        values.put("color_index", item.colorIndex);
        db.update("NewCustomWebTable", values, "key=?", new String[]{item.reference});
        db.close();
        EventBus.getDefault().post(new WebEvent(4, item));
    }

    public final void showToast(String message) {
        // Posting to the main looper lets this be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
