/*
 * Abstract list type that only forwards its maximum size to BaseList.
 */
package unnamed;

public abstract class BoundedList <E> extends BaseList<E>{
    public BoundedList(int maxSize) {
        super(maxSize);
    }
}
