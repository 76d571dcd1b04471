/*
 * Stores RSS channels in the RssTable of a SQLite database and announces each change on the
 * default EventBus as a ChannelEvent: 0 for add, 1 for update, 2 for delete and 3 for move. Each
 * operation opens the database through the helper and closes it before returning. Channels are
 * listed by their id column, a millisecond timestamp string taken at insertion, newest first.
 * moveChannel reorders them by exchanging these ids between rows, each found by its _id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.GUApp;
import org.yy.cast.R;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.rss.bean.RssChannel;

public class RssChannelStore {
    public static RssChannelStore instance;
    public DatabaseHelper dbHelper;

    public RssChannelStore() {
        dbHelper = new DatabaseHelper(GUApp.appContext);
    }

    /**
     * Lazily creates the store; being synchronized, concurrent first calls through this method
     * cannot create two.
     */
    public static synchronized RssChannelStore getInstance() {
        if (instance == null) {
            instance = new RssChannelStore();
        }
        return instance;
    }

    public void addChannel(String title, String url) {
        insertChannel(title, url, true);
    }

    public void insertChannel(String title, String url, boolean feedback) {
        SQLiteDatabase db = getWritableDb();
        // The current time in milliseconds, as a string, is both the channel id and the key
        // getChannels sorts on.
        String channelId = "" + System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("url", url);
        cv.put("id", channelId);
        db.insert("RssTable", null, cv);
        db.close();

        // With feedback true, as addChannel passes, the new channel is posted with code 0 and a
        // toast is shown; with false the row is inserted silently.
        if (feedback) {
            RssChannel info = new RssChannel();
            info.title = title;
            info.url = url;
            info.channelId = channelId;
            EventBus.getDefault().post(
                    new ChannelEvent(0, info));
            ToastUtil.show(R.string.add_rss_ok);
        }
    }

    public void deleteChannel(String channelId) {
        SQLiteDatabase db = getWritableDb();
        db.delete("RssTable", "id=?", new String[]{channelId});
        db.close();

        // The delete event carries no channel, only code 2.
        EventBus.getDefault().post(
                new ChannelEvent(2));
    }

    public List<RssChannel> getChannels() {
        SQLiteDatabase db = getReadableDb();
        // The ids are compared as text, which puts newer timestamps first as long as all ids have
        // the same number of digits.
        String orderBy = "id DESC";
        Cursor cursor = db.query("RssTable", null, null, null, null, null, orderBy, null);

        List<RssChannel> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            RssChannel info = new RssChannel();
            info.title = cursor.getString(cursor.getColumnIndex("title"));
            info.url = cursor.getString(cursor.getColumnIndex("url"));
            info.channelId = cursor.getString(cursor.getColumnIndex("id"));
            // The row key _id is kept as dbId so moveChannel can rewrite the id of one specific
            // row.
            info.dbId = cursor.getInt(cursor.getColumnIndex("_id")) + "";
            results.add(info);
        }
        cursor.close();
        db.close();
        return results;
    }

    public final SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    public final SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    public void updateChannel(RssChannel channel) {
        SQLiteDatabase db = getWritableDb();
        ContentValues cv = new ContentValues();
        cv.put("title", channel.title);
        cv.put("url", channel.url);
        // Only title and url change; the row is found by its channel id, which stays the same.
        db.update("RssTable", cv, "id=?", new String[]{channel.channelId});
        db.close();

        EventBus.getDefault().post(
                new ChannelEvent(1, channel));
    }

    /**
     * Writes a new channel id into the row with the given _id, on a database the caller opened and
     * closes.
     */
    public final void updateChannelId(String dbId, String channelId, SQLiteDatabase db) {
        LogUtil.i("dbId=" + dbId + ",newId=" + channelId);
        ContentValues cv = new ContentValues();
        cv.put("id", channelId);
        db.update("RssTable", cv, "_id=?", new String[]{dbId});
    }

    public void moveChannel(int from, int to, List<ViewData> dataList) {
        SQLiteDatabase db = getWritableDb();
        try {
            ViewData fromRss = dataList.get(from);
            RssChannel toRss = (RssChannel) dataList.get(to);
            // The moved channel takes the id of its target slot, and each channel in between takes
            // its neighbour's id, shifting one place toward the old slot.
            String fromId = toRss.channelId;
            // With ids 30, 20, 10 for A, B, C and from=2, to=0, A takes 20, B takes 10 and C takes
            // 30, so sorting by id gives C, A, B.
            if (from > to) {
                for (int i = to; i < from; i++) {
                    RssChannel prev = (RssChannel) dataList.get(i);
                    RssChannel next = (RssChannel) dataList.get(i + 1);
                    updateChannelId(prev.dbId, next.channelId, db);
                    prev.channelId = next.channelId;
                }
            } else {
                for (int i = to; i > from; i--) {
                    RssChannel next = (RssChannel) dataList.get(i);
                    RssChannel prev = (RssChannel) dataList.get(i - 1);
                    updateChannelId(next.dbId, prev.channelId, db);
                    next.channelId = prev.channelId;
                }
            }
            // Only the channelId values of the dataList entries are changed here; the list's own
            // order is left to the caller.
            RssChannel fromRssChannel = (RssChannel) fromRss;
            updateChannelId(fromRssChannel.dbId, fromId, db);
            fromRssChannel.channelId = fromId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();

        EventBus.getDefault().post(
                new ChannelEvent(3));
    }

}
