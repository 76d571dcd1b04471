package unnamed;

/**
 * Abstract base for lists built on {@link CapacityList}.
 *
 * @param <E> the list's element type
 */
public abstract class AbstractBoundedList<E> extends CapacityList<E> {

    /**
     * maxSize is passed unchanged to CapacityList; nothing else is added here.
     */
    public AbstractBoundedList(int maxSize) {
        super(maxSize);
    }

}
