/*
 * Converts a Glide Bitmap resource into encoded bytes, compressing with a fixed format and quality
 * and recycling the source afterwards.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor implements ResourceTranscoder<Bitmap, byte[]> {

    public final Bitmap.CompressFormat format;
    public final int quality;

    /**
     * With no arguments, the output is JPEG at the top quality of 100.
     */
    public BitmapCompressor() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapCompressor(@NonNull Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Bitmap> resource, @NonNull Options options) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resource.get().compress(format, quality, baos);
        // The source bitmap is recycled right after compressing, so the input resource must not be
        // used once transcode returns.
        resource.recycle();
        return new ByteArrayResource(baos.toByteArray());
    }
}
