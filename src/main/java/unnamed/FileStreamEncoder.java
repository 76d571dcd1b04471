/*
 * Glide encoder that copies an InputStream into a file through a 64 KiB byte array borrowed from
 * the ArrayPool and given back in finally. It returns true only when every chunk was written and
 * the file closed without an IOException. The input stream is left open for the caller.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.util.Log;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStreamEncoder implements Encoder<InputStream> {

    public final ArrayPool byteArrayPool;

    public FileStreamEncoder(ArrayPool byteArrayPool) {
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean encode(@NonNull InputStream data, @NonNull File file, @NonNull Options options) {
        byte[] buffer = byteArrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int len;
            while ((len = data.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // Closing inside the try makes a failed flush count as failure. The later close in
            // finally then does nothing.
            os.close();
            success = true;
        } catch (IOException e) {
            Log.isLoggable("StreamEncoder", Log.DEBUG);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            byteArrayPool.put(buffer);
        }

        return success;
    }
}
