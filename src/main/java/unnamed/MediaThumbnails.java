/*
 * Static helpers that decode bitmaps for album art, image files, videos and raw resources. The
 * album art and file paths decode twice. A bounds-only pass fills outWidth and outHeight,
 * calculateInSampleSize turns those and a target size into a subsampling factor, and a second pass
 * decodes the pixels at that factor. Invalid sizes, missing files and failed decodes generally
 * come back as null.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class MediaThumbnails {

    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    //计算缩放比例
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Returns 1 when the image already fits both limits; otherwise it rounds the height and
        // width ratios and keeps the smaller, so one side stays at least about the requested size.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Example: 1000 wide by 3000 high against 400 by 400 gives round(7.5) = 8 and
            // round(2.5) = 3, so 3; BitmapFactory may round the factor down to a power of two.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap getAlbumArt(long albumId, Context context) {
        // Always asks for the small 400-pixel target.
        boolean small = true;
        return loadAlbumArt(albumId, small, context);
    }

    public static Bitmap loadAlbumArt(long albumId, boolean small, Context context) {
        if (albumId < 0) {
            //无专辑封面
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The id is appended as the last path segment of the album art URI, and the file is
            // opened read-only; if the resolver throws, the outer catch turns it into null.
            Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
            ParcelFileDescriptor pfd = context.getContentResolver()
                    .openFileDescriptor(uri, "r");
            if (pfd != null) {
                try {
                FileDescriptor fd = pfd.getFileDescriptor();
                if (fd != null) {
                    options.inSampleSize = 1;
                    // Bounds-only pass: no pixels are allocated, and only outWidth and outHeight
                    // are filled for the sample-size calculation.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fd, null, options);
                    // The small flag picks a 400 by 400 target; otherwise the target is 800 by
                    // 800.
                    if (small) {
                        options.inSampleSize = calculateInSampleSize(options, 400, 400);
                    } else {
                        options.inSampleSize = calculateInSampleSize(options, 800, 800);
                    }

                    // The second pass over the same descriptor decodes the pixels at the computed
                    // factor.
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    return BitmapFactory.decodeFileDescriptor(fd, null, options);
                }
                } finally {
                    // Runs even after the return above, so the descriptor is closed on success, on
                    // a null fd and on a decode error.
                    pfd.close();
                }
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("albumId:").append(albumId).append(" is not image file!");
        }
        // Reached when no descriptor or fd was available or an exception was caught.
        return null;
    }

    public static Bitmap decodeFileSampled(String fileName, int targetWidth, int targetHeight) {
        //targetWidth和targetHeight为0返回null
        if (targetWidth > 0 && targetHeight > 0) {
        } else {
            return null;
        }
        //文件不存在，返回null
        if (!FileUtils.fileExists(fileName)) {
            return null;
        }
        //设置Options的inJustDecodeBounds为true，只获取宽和高
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, opt);

        // A file that cannot be decoded leaves outWidth and outHeight at -1, which gives a factor
        // of 1; the second decodeFile then returns null.
        opt.inSampleSize = calculateInSampleSize(opt, targetWidth, targetHeight);
        opt.inJustDecodeBounds = false;
        opt.inDither = false;
        // Full 32-bit color with alpha for the sampled result.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(fileName, opt);
    }

    public static Bitmap createVideoThumbnail(String videoPath) {
        if (FileUtils.fileExists(videoPath)) {
            // MINI_KIND asks the platform for its smaller thumbnail kind; a missing file gives
            // null instead.
            return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        return null;
    }

    public static Bitmap createScaledVideoThumbnail(String videoPath, int width, int height) {
        //targetWidth和targetHeight为0返回null
        if (width > 0 && height > 0) {
        } else {
            return null;
        }
        //文件不存在，返回null
        if (!FileUtils.fileExists(videoPath)) {
            return null;
        }
        Bitmap rawThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        // extractThumbnail scales and center-crops the raw frame to exactly width by height.
        return ThumbnailUtils.extractThumbnail(rawThumbnail, width, height);

    }


    @SuppressWarnings("deprecation")
    public static Bitmap decodeRawResource(Context context, int resid) {
        BitmapFactory.Options config = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
        config.inPreferredConfig = Bitmap.Config.RGB_565;
        // Both options are deprecated, hence the suppression, and recent platform versions ignore
        // them.
        config.inPurgeable = true;
        config.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resid);
        try {
            return BitmapFactory.
                    decodeStream(is, null, config);
        } finally {
            // Close failures are ignored so a close error never replaces the decoded result.
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }


}
