/*
 * Stores per-device records keyed by IP address in a SQLite table reached through DatabaseHelper,
 * and keeps the last connected device id in the "device" shared preferences. Both save methods
 * first trim the table to the ten newest rows by time, then look up the IP and either update its
 * time and one column or insert a new row. The getters read one column back and return an empty
 * string for an empty IP or a missing row. Each method opens and closes its own database handle.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class DeviceStore {

    public Context context;
    public DatabaseHelper dbHelper;
    /**
     * Cached copy of the preference, read once in the constructor and kept in step by
     * setLastConnect. It stays empty until a first non-empty id is set.
     */
    public String lastConnect;

    public DeviceStore(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String lck = sp.getString("lastConnect", "");
        lastConnect = lck;
    }

    public final SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    public final SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Does nothing if either argument is null or empty.
     */
    public void saveThirdType(String ip, String type) {

        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(type)) {

            SQLiteDatabase wdb = getWritableDb();

            // keep only the 10 most recently used devices
            wdb.execSQL("DELETE FROM DeviceInfoTable\n" +
                    "WHERE ip IN (SELECT ip\n" +
                    "             FROM DeviceInfoTable\n" +
                    "             ORDER BY time DESC\n" +
                    "             LIMIT -1 OFFSET 10)");

            // Because the trim runs first, an IP ranked eleventh or lower was just deleted. It is
            // not found here and is inserted again with a fresh time. LIMIT -1 is SQLite's way of
            // saying no limit.
            Cursor cur = wdb.query("DeviceInfoTable", null, "ip=?",
                    new String[]{ip}, null, null, null, null);

            boolean has = cur.moveToNext();
            cur.close();

            // Only time and third_type change here, so a dlna_uuid already stored for this IP is
            // kept.
            if (has) {
                ContentValues cv = new ContentValues();
                cv.put("time", System.currentTimeMillis());
                cv.put("third_type", type);
                wdb.update("DeviceInfoTable", cv, "ip=?", new String[]{ip});

            } else {
                ContentValues cv = new ContentValues();
                cv.put("ip", ip);
                cv.put("time", System.currentTimeMillis());
                cv.put("third_type", type);
                wdb.insert("DeviceInfoTable", null, cv);
            }

            wdb.close();

        }
    }

    /**
     * A row created only by saveDlnaUuid has no third_type, so getString can return null here
     * rather than an empty string.
     */
    public String getThirdType(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        String type = "";
        SQLiteDatabase rdb = getReadableDb();
        Cursor cur = rdb.query("DeviceInfoTable", null, "ip=?",
                new String[]{ip}, null, null, null, null);
        if (cur.moveToNext()) {
            type = cur.getString(cur.getColumnIndex("third_type"));
        }
        cur.close();
        rdb.close();
        return type;
    }

    /**
     * Uses the same trim, look-up and upsert as saveThirdType but writes dlna_uuid, so one row can
     * hold both values.
     */
    public void saveDlnaUuid(String ip, String uuid) {

        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(uuid)) {

            SQLiteDatabase wdb = getWritableDb();

            // keep only the 10 most recently used devices
            wdb.execSQL("DELETE FROM DeviceInfoTable\n" +
                    "WHERE ip IN (SELECT ip\n" +
                    "             FROM DeviceInfoTable\n" +
                    "             ORDER BY time DESC\n" +
                    "             LIMIT -1 OFFSET 10)");

            Cursor cur = wdb.query("DeviceInfoTable", null, "ip=?",
                    new String[]{ip}, null, null, null, null);

            boolean has = cur.moveToNext();
            cur.close();

            if (has) {
                ContentValues cv = new ContentValues();
                cv.put("time", System.currentTimeMillis());
                cv.put("dlna_uuid", uuid);
                wdb.update("DeviceInfoTable", cv, "ip=?", new String[]{ip});

            } else {
                ContentValues cv = new ContentValues();
                cv.put("ip", ip);
                cv.put("time", System.currentTimeMillis());
                cv.put("dlna_uuid", uuid);
                wdb.insert("DeviceInfoTable", null, cv);
            }

            wdb.close();

        }
    }

    public String getDlnaUuid(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        String uuid = "";
        SQLiteDatabase rdb = getReadableDb();
        Cursor cur = rdb.query("DeviceInfoTable", null, "ip=?",
                new String[]{ip}, null, null, null, null);

        if (cur.moveToNext()) {
            uuid = cur.getString(cur.getColumnIndex("dlna_uuid"));
        }
        cur.close();
        rdb.close();
        return uuid;
    }

    public String getLastConnect() {
        return lastConnect;
    }

    public void setLastConnect(String id) {
        // Empty ids are ignored, so this method cannot clear the stored value.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        lastConnect = id;

        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        // commit writes synchronously and blocks until the value is saved, unlike apply.
        sp.edit().putString("lastConnect", id).commit();
    }

}
