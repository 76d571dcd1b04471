/*
 * Abstract RingBuffer subclass whose only constructor passes the initial capacity to the
 * superclass.
 */
package unnamed;

public abstract class BoundedRingBuffer<E> extends RingBuffer<E> {

  public BoundedRingBuffer(int initialCapacity) {
    super(initialCapacity);
  }
}
