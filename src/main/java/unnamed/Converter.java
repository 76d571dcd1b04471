/*
 * Single-method conversion of a T input into an R result.
 */
package unnamed;

public interface Converter<T, R> {
    R call(T t);
}
