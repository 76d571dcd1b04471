/*
 * Keeps four rule tables in a local SQLite file named rule.db. block and selfHiden map an id to a
 * JSON-encoded list of rule strings, hiden stores hide/host pairs, and white holds URLs. onCreate
 * builds the tables the first time the database is opened. Each method then opens the readable or
 * writable database on demand and runs one query, insert or delete, with CommonUtils converting
 * rule lists to and from JSON. Reads build new lists and close their cursors before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RuleDatabaseHelper extends SQLiteOpenHelper {


    public RuleDatabaseHelper( @Nullable Context context) {
        // Schema version 1 with a null cursor factory; because onUpgrade is empty, raising this
        // number would run no migration.
        super(context, "rule.db", null, 1);
    }


    public void clearHidden() {
        // Removes every row but keeps the table; clearWhiteList and clearBlock follow the same
        // pattern.
        getWritableDatabase().execSQL("DELETE FROM hiden");
    }

    public void clearWhiteList() {
        getWritableDatabase().execSQL("DELETE FROM white");
    }

    public void removeSelfHidden(String id) {
        // A null or empty id returns early without touching the database.
        if (TextUtils.isEmpty(id)) return;
        getWritableDatabase().delete("selfHiden", "id=?", new String[] {id});
    }

    public void removeWhite(String url) {
        if (TextUtils.isEmpty(url)) return;
        getWritableDatabase().delete("white", "url=?", new String[] {url});
    }

    public List<RuleEntry> getSelfHidden() {
        // Reads the whole table in no set order, and parses each stored rules string back into a
        // list of strings.
        Cursor cursor = getReadableDatabase().query("selfHiden", null, null, null,null, null,null, null);
        List<RuleEntry> rst = new ArrayList<>();
        while (cursor.moveToNext()) {
            RuleEntry entry = new RuleEntry();
            entry.id = cursor.getString(cursor.getColumnIndex("id"));
            entry.rules = CommonUtils.fromJsonList(cursor.getString(cursor.getColumnIndex("rules")), String.class);
            rst.add(entry);
        }
        cursor.close();
        return rst;
    }
    public List<String> getWhiteList() {
        Cursor cursor = getReadableDatabase().query("white", null, null, null,null, null,null, null);
        List<String> rst = new ArrayList<>();
        while (cursor.moveToNext()) {
            rst.add(cursor.getString(cursor.getColumnIndex("url")));
        }
        cursor.close();
        return rst;
    }

    public List<KeyValue> getHidden() {
        Cursor cursor = getReadableDatabase().query("hiden", null, null, null,null, null,null, null);
        List<KeyValue> rst = new ArrayList<>();
        while (cursor.moveToNext()) {
            KeyValue rf = new KeyValue();
            // The hide column becomes the key and host becomes the value, matching how
            // insertHidden writes them.
            rf.key = cursor.getString(cursor.getColumnIndex("hide"));
            rf.value = cursor.getString(cursor.getColumnIndex("host"));
            rst.add(rf);
        }
        cursor.close();
        return rst;
    }

    /**
     * Returns the URL itself when a matching row exists and null otherwise, so callers test
     * membership against null.
     */
    public String findWhite(String url) {
        Cursor cursor = getReadableDatabase().query("white", null, "url=?", new String[] { url },null, null,null, null);
        String rst = null;
        if (cursor.moveToNext()) {
            rst = cursor.getString(cursor.getColumnIndex("url"));
        }
        cursor.close();
        return rst;
    }


    /**
     * A plain insert: an id already in block breaks the primary key, so SQLiteDatabase.insert
     * returns -1 and logs the error instead of throwing, and the old rules stay.
     */
    public void insertBlock(RuleEntry entry) {
        LogUtil.i("insertBlock " + entry.id);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", entry.id);
        values.put("rules", CommonUtils.toJson2(entry.rules));
        db.insert("block", null, values);
    }

    public void insertHidden(KeyValue rst) {
        // hiden has no primary key, so inserting the same pair twice stores two rows.
        if (rst == null) return;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("hide",rst.key);
        values.put("host",rst.value);
        db.insert("hiden",null, values);
    }

    /**
     * Merges with any stored entry: the old row is deleted, its rules are appended to the new
     * list, and the result is inserted. For stored ["a"] and new ["b"] the row ends as ["b","a"].
     * Duplicates are kept, and the caller's entry.rules list is changed in place.
     */
    public void saveSelfHidden(RuleEntry entry) {
        if (entry == null) return;
        RuleEntry dbEntry = findSelfHidden(entry.id);
        SQLiteDatabase db = getWritableDatabase();

        if (dbEntry != null) {
            // The delete has to come before the insert because id is the primary key of selfHiden.
            removeSelfHidden(entry.id);
            entry.rules.addAll(dbEntry.rules);
        }
        ContentValues values = new ContentValues();
        values.put("id", entry.id);
        values.put("rules", CommonUtils.toJson2(entry.rules));
        db.insert("selfHiden", null, values);
    }
    public void insertWhite(String url) {
        // A duplicate URL hits the primary key, so insert returns -1 and the existing row stays.
        if (TextUtils.isEmpty(url)) return;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", url);
        db.insert("white", null, values);
    }

    /**
     * Returns null when no row has this id; only the first row is read, and since id is the
     * primary key there is at most one.
     */
    public RuleEntry findBlock(String id) {
        RuleEntry entry = null;
        Cursor cursor = getReadableDatabase().query("block", null, "id=?", new String[] {id},null, null,null, null);
        if (cursor.moveToNext()) {
            entry = new RuleEntry();
            entry.id = cursor.getString(cursor.getColumnIndex("id"));
            entry.rules = CommonUtils.fromJsonList(cursor.getString(cursor.getColumnIndex("rules")), String.class);
        }
        cursor.close();
        return entry;
    }

    public RuleEntry findSelfHidden(String id) {
        RuleEntry entry = null;
        Cursor cursor = getReadableDatabase().query("selfHiden", null, "id=?", new String[] {id},null, null,null, null);
        if (cursor.moveToNext()) {
            entry = new RuleEntry();
            entry.id = cursor.getString(cursor.getColumnIndex("id"));
            entry.rules = CommonUtils.fromJsonList(cursor.getString(cursor.getColumnIndex("rules")), String.class);
        }
        cursor.close();
        return entry;
    }

    public void clearBlock() {
        getWritableDatabase().execSQL("DELETE FROM block");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column is declared VARCHAR(255), but SQLite does not enforce that length, so
        // longer JSON rule lists are still stored.
        sqLiteDatabase.execSQL("CREATE TABLE block(id VARCHAR(255) primary key,rules VARCHAR(255) )");
        sqLiteDatabase.execSQL("CREATE TABLE hiden(hide VARCHAR(255),host VARCHAR(255) )");
        sqLiteDatabase.execSQL("CREATE TABLE selfHiden(id VARCHAR(255) primary key,rules VARCHAR(255) )");
        sqLiteDatabase.execSQL("CREATE TABLE white(url VARCHAR(255) primary key )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
