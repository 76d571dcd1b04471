/*
 * Bounded queue over the base class's array that uses Unsafe volatile reads and ordered writes for
 * the producer and consumer indexes. A null slot means free. offer fails while the slot at the
 * producer index is still occupied, and poll returns null when its slot is empty, which is why
 * null elements are rejected.
 */
package unnamed;

import java.util.Objects;

public final class SpscArrayQueue<E> extends AbstractQueue<E> {

    public SpscArrayQueue(int capacity) {
        super(capacity);
    }

    @Override
    public boolean isEmpty(){
        return loadProducerIndex() == loadConsumerIndex();
    }

    public final long loadConsumerIndex(){
        return UnsafeAccess.UNSAFE.getLongVolatile(this, ConsumerFields.CONSUMER_INDEX_OFFSET);
    }

    public final long loadProducerIndex(){
        return UnsafeAccess.UNSAFE.getLongVolatile(this, CapacityList.PRODUCER_INDEX_OFFSET);
    }

    public final void storeConsumerIndex(long index){
        UnsafeAccess.UNSAFE.putOrderedLong(this, ConsumerFields.CONSUMER_INDEX_OFFSET, index);
    }

    public final void storeProducerIndex(long index){
        UnsafeAccess.UNSAFE.putOrderedLong(this, CapacityList.PRODUCER_INDEX_OFFSET, index);
    }

    @Override
    public boolean offer(E e) {

        Objects.requireNonNull(e, "null elements not allowed");

        final E[] buffer = this.buffer;

        final long producerIndex = this.producerIndex;
        final long offset = calcOffset(producerIndex);

        if (readElement(buffer, offset) != null) {
            return false;
        }

        // The element is written before the producer index is published with an ordered store, so
        // a reader that sees the new index also finds the element.
        writeElement(buffer, offset, e);
        storeProducerIndex(producerIndex + 1);

        return true;
    }

    @Override
    public E peek() {
        return elementAt(calcOffset(consumerIndex));
    }

    @Override
    public E poll() {
        final long consumerIndex = this.consumerIndex;
        final long offset = calcOffset(consumerIndex);

        final E[] buffer = this.buffer;
        final E e = readElement(buffer, offset);
        if (e == null) {
            return null;
        }
        // Clearing the slot frees it, so the producer's next offer at this offset can succeed.
        writeElement(buffer, offset, null);
        storeConsumerIndex(consumerIndex +1);
        return e;
    }

    @Override
    public int size() {
        long before = loadConsumerIndex();

        while (true){
            final long currentProducerIndex = loadProducerIndex();

            final long currentConsumerIndex = loadConsumerIndex();

            // The consumer index is read again until it stays unchanged around the producer read,
            // so the size comes from one consistent pair; e.g. producer 10 and consumer 7 give 3.
            if (before == currentConsumerIndex) {
                return (int)(currentProducerIndex - currentConsumerIndex);
            }
            before = currentConsumerIndex;
        }

    }

}
