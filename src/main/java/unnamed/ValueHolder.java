/*
 * Serializable mutable holder for one value, whose toString prints "null" while the value is
 * unset.
 */
package unnamed;

import java.io.Serializable;

public final class ValueHolder<T> implements Serializable {

    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
