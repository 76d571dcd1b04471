/*
 * Keeps favorites in an SQLite table and mirrors them in an in-memory list, newest first. The
 * constructor loads every row ordered by time. saveFav and removeFav then update the table and the
 * list together and post each change to the listeners on the main thread. One shared instance
 * exists after initInstance; getInstance returns null before that call.
 */
package org.yy.cast.fav;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;

import org.yy.cast.fav.bean.Fav;

import unnamed.DatabaseHelper;
import unnamed.EventTracker;
import unnamed.LogUtil;

/** 网址收藏管理者 */
public class FavManager {

    public DatabaseHelper dbHelper;

    /**
     * In-memory copy returned by getFavs; it keeps the newest-first order of the loadFavs query
     * because saveFav inserts at index 0.
     */
    public ArrayList<Fav> favs;
    public ArrayList<FavListener> listeners = new ArrayList<>();

    public static FavManager instance;

    public static FavManager getInstance() {
        return instance;
    }

    public static void initInstance(Context context) {
        if (instance == null) {
            instance = new FavManager(context);
        }
    }

    public FavManager(Context context) {
        dbHelper = new DatabaseHelper(context);
        loadFavs();
    }

    public void saveFav(final Fav item) {
        LogUtil.i("save favorite:" + item);
        // Rows are matched by url, so an item without one is rejected; a null title is stored as
        // an empty string.
        if (TextUtils.isEmpty(item.url)) {
            LogUtil.e("saveFavorite, but url is empty");
            return;
        }
        if (item.title == null) {
            item.title = "";
        }
        // Saving a url that is already present deletes the old row first, so it moves to the top
        // instead of appearing twice; listeners then get onFavRemoved followed by onFavAdded.
        if (isFavorite(item.url)) {
            removeFav(item.url);
        }

        SQLiteDatabase db = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("url", item.url);
        values.put("title", item.title);
        values.put("icon_url", item.icon_url);
        values.put("time", System.currentTimeMillis());
        db.insert("NewFavoriteTableName", null, values);
        db.close();

        favs.add(0, item);
        // Callbacks are posted to the main looper, so saveFav can be called from any thread while
        // listeners always run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FavListener l : listeners) {
                    l.onFavAdded(item);
                }
            }
        });

        EventTracker.getInstance().reportFavorite(item.title, item.url);
    }

    public void removeFav(final String url) {
        SQLiteDatabase db = getWritableDb();
        db.delete("NewFavoriteTableName", "url=?", new String[]{url});
        db.close();

        // Only the first matching entry is removed; the break right after remove is needed because
        // continuing a for-each over a list just modified can throw
        // ConcurrentModificationException.
        for (Fav item : favs) {
            // If no entry matches, the database delete still runs but no listener is notified.
            if (url.equals(item.url)) {
                favs.remove(item);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (FavListener l : listeners) {
                            l.onFavRemoved(url);
                        }
                    }
                });
                break;
            }
        }
    }

    public boolean isFavorite(String url) {
        SQLiteDatabase db = getReadableDb();
        Cursor c = db.query("NewFavoriteTableName", null, "url=?", new String[]{url}, null, null, null, null);
        // moveToNext is true exactly when at least one row matches the url.
        boolean result = c.moveToNext();
        c.close();
        db.close();
        return result;
    }

    public void addListener(FavListener l) {
        listeners.add(l);
    }

    public void removeListener(FavListener l) {
        listeners.remove(l);
    }

    public final SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    public final SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    public final void loadFavs() {
        favs = new ArrayList<>();

        SQLiteDatabase db = getReadableDb();
        Cursor c = db.query("NewFavoriteTableName", null, null, null, null, null, "time desc", null);
        while (c.moveToNext()) {
            Fav item = new Fav();
            item.url = c.getString(c.getColumnIndex("url"));
            item.title = c.getString(c.getColumnIndex("title"));
            item.icon_url = c.getString(c.getColumnIndex("icon_url"));
            favs.add(item);
        }
        c.close();
        db.close();
    }

    public ArrayList<Fav> getFavs() {
        return favs;
    }

    public interface FavListener {

        void onFavAdded(Fav item);

        void onFavRemoved(String url);

    }

}
