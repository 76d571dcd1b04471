package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Asks each header parser in list order and returns the first answer that is not "unknown".
 */
public final class ImageHeaderParserUtils {
    public static int getOrientation(@NonNull List<HeaderParser> parsers,
                                     @Nullable InputStream is, @NonNull ByteArrayPool byteArrayPool) throws IOException {
        // A null stream gives -1, the same result as no parser finding an orientation.
        if (is == null) {
            return -1;
        }

        // Each parser must start from the same position, so the stream needs mark/reset; otherwise
        // it is wrapped.
        if (!is.markSupported()) {
            is = new RewindableInputStream(is, byteArrayPool);
        }

        // The read limit is 5 * 1024 * 1024 = 5,242,880 bytes. A parser reading further may make
        // reset fail.
        int mark = 5 * 1024 * 1024;
        is.mark(mark);

        for (int i = 0, size = parsers.size(); i < size; i++) {
            HeaderParser parser = parsers.get(i);
            int result;
            try {
                result = parser.getOrientation(is, byteArrayPool);
            } finally {
                // Reset in finally so the next parser, or the caller, starts at the mark even if
                // this parser threw.
                is.reset();
            }

            if (result != -1) {
                return result;
            }
        }

        return -1;
    }

    @NonNull
    public static HeaderParser.ImageType getType(@NonNull List<HeaderParser> parsers, @Nullable InputStream is, @NonNull ByteArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return HeaderParser.ImageType.UNKNOWN;
        }

        if (!is.markSupported()) {
            is = new RewindableInputStream(is, byteArrayPool);
        }

        int mark = 5 * 1024 * 1024;
        is.mark(mark);

        for (int i = 0, size = parsers.size(); i < size; i++) {
            HeaderParser parser = parsers.get(i);
            HeaderParser.ImageType result;
            try {
                result = parser.getType(is);
                if (result != HeaderParser.ImageType.UNKNOWN) {
                    return result;
                }
            } finally {
                is.reset();
            }

        }

        return HeaderParser.ImageType.UNKNOWN;
    }

    @NonNull
    public static HeaderParser.ImageType getType(@NonNull List<HeaderParser> parsers, @Nullable ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return HeaderParser.ImageType.UNKNOWN;
        }

        // The buffer is not rewound between parsers; each one sees it as the previous one left it.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            HeaderParser parser = parsers.get(i);
            HeaderParser.ImageType result = parser.getType(byteBuffer);
            if (result != HeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }

        return HeaderParser.ImageType.UNKNOWN;
    }
}
