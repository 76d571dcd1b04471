/*
 * Static wrapper around one SharedPreferences file named "config", with typed getters that fall
 * back to false, 0 or an empty string, and setters that commit with apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    public static SharedPreferences prefs;
    public static Context context;

    public static void initialize(Context context) {
        // Only the first call takes effect, and later contexts are ignored; every getter and
        // setter needs it first, since prefs is null before.
        if (prefs == null) {
            PrefsUtil.context = context;
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = context.getSharedPreferences("config", 0);
        }
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static int getInt(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public static String getString(String key) {
        // String reads default to an empty string rather than null.
        return getString(key, "");
    }

    public static String getString(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk asynchronously.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
