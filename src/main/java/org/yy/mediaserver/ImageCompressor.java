/*
 * Shrinks images larger than 1080x1920 into a compressed byte array. A bounds-only decode gives
 * the size, a sample size follows from the longer side, and the file is reopened and decoded
 * smaller. Compression then steps quality down until the bytes fit in 1 MB. Both methods return
 * null when no downsampling is needed. compressFileAuto picks JPEG, PNG or WEBP from the MIME type
 * and returns null for other types or unreadable files.
 */
package org.yy.mediaserver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageCompressor {
    public static byte[] compressFile(@NonNull File file, Bitmap.CompressFormat format) throws
            IOException {
        FileInputStream stream = new FileInputStream(file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the header, filling width, height and MIME type without decoding pixels; it
        // consumes the stream, which is why the file is reopened below.
        BitmapFactory.decodeStream(stream, null, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;

        // Downsample images larger than 1080x1920
        int sampleSize = 0;
        // Example: 4000x3000 is landscape and over 1080 wide, so round(3.70) gives 4 and the
        // decode is about 1000x750. An undecodable file reports -1 sizes and keeps 0.
        if (w >= h && w > 1080) {
            sampleSize = Math.round(w / 1080.0F);
        } else if (w < h && h > 1920) {
            sampleSize = Math.round(h / 1920.0F);
        }

        // Landscape images under 1620 wide and portrait ones under 2880 high round to 1 or less;
        // for example, 1500/1080 = 1.39 rounds to 1.
        if (sampleSize <= 1) {
            stream.close();
            return null;
        }
        options.inSampleSize = sampleSize;
        stream.close();

        stream = new FileInputStream(file);
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            boolean b = bitmap.compress(format, 100, baos);
            int size = baos.toByteArray().length;
            int quality = 90;
            // Lower the quality step by step until the result fits in 1 MB
            while (size > 1024 * 1024 && quality > 0) {
                baos.reset();
                b = bitmap.compress(format, quality, baos);
                if (!b) {
                    break;
                }
                size = baos.toByteArray().length;
                quality -= 15;
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        stream.close();

        // This is empty, not null, if the sampled decode gave no bitmap.
        return baos.toByteArray();
    }


    public static byte[] compressFileAuto(File file) throws IOException {
        FileInputStream stream = new FileInputStream(file);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;
        String fileType = options.outMimeType;
        if (fileType == null) {
            stream.close();
            return null;
        }
        Bitmap.CompressFormat format;
        // Any MIME type outside these three returns null before any pixels are decoded.
        if ("image/jpeg".equals(fileType)) {
            format = Bitmap.CompressFormat.JPEG;
        } else if ("image/png".equals(fileType)) {
            format = Bitmap.CompressFormat.PNG;
        } else if ("image/webp".equals(fileType)) {
            format = Bitmap.CompressFormat.WEBP;
        } else {
            stream.close();
            return null;
        }

        // Downsample images larger than 1080x1920
        int sampleSize = 0;
        if (w >= h && w > 1080) {
            sampleSize = Math.round(options.outWidth / 1080.0F);
        } else if (w < h && h > 1920) {
            sampleSize = Math.round(options.outHeight / 1920.0F);
        }

        if (sampleSize <= 1) {
            stream.close();
            return null;
        }
        options.inSampleSize = sampleSize;
        stream.close();

        stream = new FileInputStream(file);
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            boolean b = bitmap.compress(format, 100, baos);
            int size = baos.toByteArray().length;
            int quality = 90;
            // Lower the quality step by step until the result fits in 1 MB
            while (size > 1024 * 1024 && quality > 0) {
                baos.reset();
                b = bitmap.compress(format, quality, baos);
                if (!b) {
                    break;
                }
                size = baos.toByteArray().length;
                quality -= 15;
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        stream.close();
        return baos.toByteArray();
    }
}
