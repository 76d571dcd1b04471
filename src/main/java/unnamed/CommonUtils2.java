/*
 * Small static helpers: closing a stream quietly, counting decimal digits, checking emptiness and
 * equality in a way that tolerates null, and clamping floats and ints to a range.
 */
package unnamed;

import android.support.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

public class CommonUtils2 {

    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static int digitCount(int i) {
        // log10(999) + 1 is about 3.9996 and truncates to 3, while 1000 gives exactly 4; zero and
        // negative numbers give 0.
        return i > 0 ? (int) (Math.log10(i) + 1) : 0;
    }

    public static boolean isEmpty(@Nullable CharSequence seq) {
        return null == seq || seq.length() == 0;
    }

    public static boolean equal(Object object1, Object object2) {
        // Two nulls count as equal, but a null first argument paired with a non-null second does
        // not.
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }

    public static float clampFloat(float value, float floor, float ceil) {
        // When floor is above ceil, the floor test wins because it is checked first.
        return value < floor ? floor : (value > ceil ? ceil : value);
    }

    public static int clampInt(int value, int floor, int ceil) {
        return value < floor ? floor : (value > ceil ? ceil : value);
    }
}
