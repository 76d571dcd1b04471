/*
 * Static helpers for byte arrays: joining, hex decoding, big-endian int and long encoding, and
 * lenient integer parsing.
 */
package unnamed;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ByteConverter {
    public static ByteBuffer buffer;

    public static byte[] concat(byte[] first, byte[] second) {
        // copyOf pads to the combined length, so first's bytes stay in front and second fills the
        // rest.
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static byte hexToByte(String hexString) {
        // Keeps the low 8 bits of the parsed value, so "ff" becomes -1.
        return (byte) Integer.parseInt(hexString, 16);
    }

    public static byte[] hexToBytes(String s) {
        int len = s.length();

        byte[] data;
        // An odd-length string gets a leading '0', so "abc" becomes "0abc" and decodes to the two
        // bytes 0x0a and 0xbc.
        if ( len % 2 == 1 ) {
            len = ( len + 1 ) / 2;
            data = new byte[len];
            s = '0' + s;
        }
        else {
            len = len / 2;
            data = new byte[len];
        }
        int offset = 0;
        for ( int i = 0; i < len; i++ ) {
            data[i] = (byte) ( ( hexToByte( s.substring( offset, offset + 2 ) ) ) );
            offset = offset + 2;
        }
        return data;
    }

    public static byte[] intToBytes(int value) {
        // Writes the most significant byte first, e.g. 0x01020304 gives {1, 2, 3, 4}.
        int offset = 24;
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) ((value >> offset) & 0x00FF);
            offset = offset - 8;
        }
        return b;
    }

    public static byte[] longToBytes(long x) {
        // Writes big-endian into one shared static 8-byte buffer and returns its backing array, so
        // each call rewrites the array returned by the previous one.
        if (buffer==null) {
            buffer = ByteBuffer.allocate(Long.BYTES);
        }
        buffer.putLong(0, x);
        return buffer.array();
    }

    public static int parseInt(String numberString) {
        return parseIntOrDefault(numberString, 0);
    }

    public static int parseIntOrDefault(String numberString, int defaultValue) {
        // Null or empty input returns the default without parsing. A non-numeric string prints its
        // stack trace and also returns the default, e.g. parseInt("x") is 0.
        if( !TextUtils.isEmpty(numberString)) {
            try {
                defaultValue = Integer.valueOf(numberString);
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
}
