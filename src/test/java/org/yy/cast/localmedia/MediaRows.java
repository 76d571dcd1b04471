/*
 * A ContentProvider registered under the media store's authority, serving rows the tests add. add
 * writes a small real file under external storage and records a row of path, title, display name,
 * bucket id and bucket name, plus any extra columns. query answers from the shared static tables
 * by the URI's second path segment and ignores the selection and sort order. All writes through
 * the provider interface do nothing.
 */
package org.yy.cast.localmedia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The phone's media store as the tests fill it: rows of "images", "video" and "audio", served
 * in the order added under the "media" authority.
 */
public class MediaRows extends ContentProvider {
    /**
     * Static, so add and every provider instance share the rows. The key is matched against the
     * second path segment of a query URI, and list order is add order.
     */
    public static final Map<String, List<Map<String, Object>>> TABLES = new LinkedHashMap<>();

    public static void install() {
        TABLES.clear();
        // Registers this class as the provider for MediaStore.AUTHORITY in the current test
        // application.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /** Writes a small file and adds its row; returns the file's path. */
    public static String add(String table, String name, String bucket, Object... columns) {
        // The bucket name doubles as a folder under external storage, so files in one bucket share
        // a directory.
        File dir = new File(Environment.getExternalStorageDirectory(), bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds its own name's bytes, so it exists and is not empty.
            out.write(name.getBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // The title drops the last extension: "b.jpg" gives "b".
        row.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The bucket id is the bucket name's hashCode, so every row added to "Camera" gets the
        // same id.
        row.put(MediaStore.MediaColumns.BUCKET_ID, (long) bucket.hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket);
        // The extra columns come as key, value pairs; an odd trailing key is skipped.
        for (int i = 0; i + 1 < columns.length; i += 2) {
            row.put((String) columns[i], columns[i + 1]);
        }
        TABLES.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
        return file.getAbsolutePath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> rows = TABLES.getOrDefault(uri.getPathSegments().get(1), new ArrayList<>());
        String[] columns = projection;
        if (columns == null) {
            // With no projection, the columns are the first row's keys; with no rows, just DATA.
            columns = rows.isEmpty() ? new String[]{MediaStore.MediaColumns.DATA} : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A requested column the row lacks is filled with null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns null, and delete and update report zero rows, so nothing written through
        // the provider reaches the tables.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
