/*
 * Abstract AbstractPool subclass that only passes the size through.
 */
package unnamed;

public abstract class ObjectPool<E> extends AbstractPool<E> {
    public ObjectPool(int size) {
        super(size);
    }
}
