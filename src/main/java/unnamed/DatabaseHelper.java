package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database, holding the tables of the local stores: own home sites
 * (CustomWebStore), search scripts (SearchJSRepository), RSS channels (RssChannelStore), page
 * plugins (PluginRepository2), favourites (FavManager), browsing history (HistoryDao) and the
 * devices seen (DeviceStore). Each store opens its own helper on the same file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "cast.db";
    public static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS NewCustomWebTable(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, url TEXT, key TEXT, icon_url TEXT, mindex INTEGER, color_index INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS SearchJSTable(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, plugin_content TEXT, key TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS RssTable(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, url TEXT, id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS NewPluginTable(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, plugin_content TEXT, key TEXT, open INTEGER, trigger_mode INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS NewFavoriteTableName(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " url TEXT, title TEXT, icon_url TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS HistoryTable(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " url TEXT, title TEXT, icon_url TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS DeviceInfoTable(ip TEXT PRIMARY KEY, time INTEGER,"
                + " third_type TEXT, dlna_uuid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
