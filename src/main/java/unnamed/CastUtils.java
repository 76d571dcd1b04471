/*
 * Raises ClassCastExceptions for failed list casts, passing each one through
 * Intrinsics.sanitizeStackTrace with this class's name before it is thrown.
 */
package unnamed;

import java.util.List;

/**
 * Utility class for safe Java casts from Kotlin.
 *
 */
public class CastUtils {
    public static <T extends Throwable> T sanitizeThrowable(T throwable) {
        return Intrinsics.sanitizeStackTrace(
                throwable,
                CastUtils.class.getName()
        );
    }

    public static ClassCastException rethrowClassCast(ClassCastException cce) {
        throw sanitizeThrowable(cce);
    }

    public static void throwClassCast(String s) {
        // rethrowClassCast throws before it can return, so the outer throw is never reached; it
        // only lets this call read as a throw.
        throw rethrowClassCast(new ClassCastException(s));
    }

    public static void throwCastError(Object value, String to) {
        // For example, an Integer value and "X" give "java.lang.Integer cannot be cast to X", and
        // a null value gives "null cannot be cast to X".
        throwClassCast((value == null ? "null" : value.getClass().getName()) + " cannot be cast to " + to);
    }

    public static List castToList(Object value) {
        try {
            // A null value passes the cast and is returned as null.
            return (List) value;
        } catch (ClassCastException cce) {
            throw rethrowClassCast(cce);
        }
    }

    public static List asMutableList(Object value) {
        // Values carrying KMappedMarker are rejected even when they implement List.
        if (value instanceof KMappedMarker) {
            throwCastError(value, "kotlin.collections.MutableList");
        }
        return castToList(value);
    }
}
