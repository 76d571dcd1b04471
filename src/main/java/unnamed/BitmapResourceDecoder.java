package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public final class BitmapResourceDecoder implements ResourceDecoder<GifFrameDecoder, Bitmap> {
    public final BitmapPool2 bitmapPool;

    public BitmapResourceDecoder(BitmapPool2 bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull GifFrameDecoder source, int width, int height, @NonNull Options options) {
        return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }

    @Override
    public boolean handles(@NonNull GifFrameDecoder source, @NonNull Options options) {
        return true;
    }
}
