/*
 * Loads a local media thumbnail as an InputStream for Glide's fetch pipeline. A factory picks an
 * image or video ThumbnailQuery, which looks up the mini-kind thumbnail row whose id matches the
 * URI's last path segment. ThumbnailStreamOpener, built with Glide's header parsers and array
 * pool, opens that thumbnail and reads its orientation. loadData keeps the opened stream in a
 * field so cleanup can close it later, and reports either the stream or a FileNotFoundException to
 * the callback.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A fetcher for loading thumbnails from the local disk.
 */
public class MediaStoreThumbnailFetcher implements DataFetcher<InputStream> {

    public final Uri uri;
    public final ThumbnailStreamOpener streamLoader;
    /**
     * Assigned by loadData and closed by cleanup; left unchanged when opening throws.
     */
    public InputStream stream;

    public static class ImageThumbnailQuery implements ThumbnailQuery {

        public static final String[] PROJECTION = { MediaStore.MediaColumns.DATA };

        public final ContentResolver resolver;

        public ImageThumbnailQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            String mediaStoreImageId = uri.getLastPathSegment();
            // KIND is fixed to MINI_KIND by string concatenation while the id goes in as a
            // selection argument; only the DATA column is requested.
            return resolver.query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    MediaStore.Images.Thumbnails.KIND + " = " + MediaStore.Images.Thumbnails.MINI_KIND + " AND "
                            + MediaStore.Images.Thumbnails.IMAGE_ID + " = ?",
                    new String[]{ mediaStoreImageId },
                    null /*sortOrder*/);
        }
    }

    public static class VideoThumbnailQuery implements ThumbnailQuery {

        public static final String[] PROJECTION = { MediaStore.MediaColumns.DATA };

        public final ContentResolver resolver;

        public VideoThumbnailQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            // Same lookup as the image query, but the segment is matched against VIDEO_ID in the
            // video thumbnails table.
            String mediaStoreVideoId = uri.getLastPathSegment();
            return resolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    MediaStore.Video.Thumbnails.KIND + " = " + MediaStore.Video.Thumbnails.MINI_KIND + " AND "
                            + MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                    new String[]{ mediaStoreVideoId },
                    null /*sortOrder*/);
        }
    }

    /**
     * Opens a new instance of this class to fetch {@link MediaStore.Images.Thumbnails}s.
     */
    public static MediaStoreThumbnailFetcher createForImage(Context context, Uri uri) {
        return create(context, uri, new ImageThumbnailQuery(context.getContentResolver()));
    }

    /**
     * Opens a new instance of this class to fetch {@link MediaStore.Video.Thumbnails}s.
     */
    public static MediaStoreThumbnailFetcher createForVideo(Context context, Uri uri) {
        return create(context, uri, new VideoThumbnailQuery(context.getContentResolver()));
    }

    public static MediaStoreThumbnailFetcher create(Context context, Uri uri, ThumbnailQuery query) {
        // The array pool and header parsers both come from the Glide instance for this context;
        // the query passed in decides whether image or video thumbnails are searched.
        ArrayPool byteArrayPool = Glide.get(context).getArrayPool();
        ThumbnailStreamOpener fileDescriptorLocalUriFetcher = new ThumbnailStreamOpener(
                Glide.get(context).getRegistry().getImageHeaderParsers(),
                query,
                byteArrayPool,
                context.getContentResolver());
        return new MediaStoreThumbnailFetcher(uri, fileDescriptorLocalUriFetcher);
    }

    @VisibleForTesting
    public MediaStoreThumbnailFetcher(Uri uri, ThumbnailStreamOpener streamLoader) {
        this.uri = uri;
        this.streamLoader = streamLoader;
    }

    @Override
    public void loadData(@NonNull com.bumptech.glide.Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // Only FileNotFoundException is turned into a failure callback; any other exception
            // from the opener propagates out of loadData.
            stream = openStream();
        } catch (FileNotFoundException e) {
            callback.onLoadFailed(e);
            return;
        }
        // This can be null when the opener returns null, because openStream passes a null stream
        // through unchanged.
        callback.onDataReady(stream);
    }

    public final InputStream openStream() throws FileNotFoundException {
        InputStream inputStream = streamLoader.open(uri);
        // -1 means no orientation; it is also used without asking the opener when no stream was
        // opened.
        int dataSource = inputStream != null ? streamLoader.getOrientation(uri) : -1;
        // Any orientation other than -1 wraps the stream in ExifOrientationStream; otherwise the
        // raw stream is returned.
        return dataSource != -1 ? new ExifOrientationStream(inputStream, dataSource) : inputStream;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // Only the stream from the last successful loadData is closed; the field is not cleared
        // afterwards.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // silently ignore
            }
        }
    }

    @Override
    public void cancel() {
        // Do nothing.
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        // Reported as LOCAL because the data is read through the device's content resolver.
        return DataSource.LOCAL;
    }
}
