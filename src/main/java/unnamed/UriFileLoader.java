/*
 * A Glide model loader that resolves a MediaStore content Uri to the File it points at. The
 * factory builds a new loader with its context; the loader accepts only MediaStore Uris and pairs
 * each with a fetcher keyed by the Uri. The fetcher queries the "_data" column of the first row
 * and reports a File for that path, or a FileNotFoundException when no cursor, no row or an empty
 * path comes back.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileNotFoundException;

public final class UriFileLoader implements ModelLoader<Uri, File> {
    public final Context context;

    public UriFileLoader(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader.LoadData<File> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // Keying on the Uri alone means every request for the same Uri shares one cache entry,
        // whatever the width, height or options.
        return new ModelLoader.LoadData<>(new ObjectKey(uri), new FileFetcher(this.context, uri));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return MediaStoreUtil.isMediaStoreUri(uri);
    }

    public static class FileFetcher implements DataFetcher<File> {
        public static final String[] PROJECTION = {"_data"};
        public final Context context;
        public final Uri uri;

        /**
         * Nothing to cancel: the query runs to completion inside loadData.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void cleanup() {
        }

        public FileFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super File> dataCallback) {
            // Runs on the calling thread; a null cursor is treated the same as a missing path.
            Cursor query = this.context.getContentResolver().query(this.uri, PROJECTION, (String) null, (String[]) null, (String) null);
            String path = null;
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        path = query.getString(query.getColumnIndexOrThrow("_data"));
                    }
                } finally {
                    // The cursor is closed even when the column lookup throws.
                    query.close();
                }
            }
            // Covers a null cursor, an empty result and a row whose path is null or empty alike.
            if (TextUtils.isEmpty(path)) {
                dataCallback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + this.uri));
                return;
            }
            dataCallback.onDataReady(new File(path));
        }

        @Override
        @NonNull
        public Class<File> getDataClass() {
            return File.class;
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static final class Factory implements ModelLoaderFactory<Uri, File> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, File> build(MultiModelLoaderFactory multiFactory) {
            // Each build returns a fresh loader sharing the factory's context.
            return new UriFileLoader(this.context);
        }

        @Override
        public void teardown() {
        }
    }
}
