/*
 * Single-producer single-consumer queue over AtomicReferenceArray buffers that never rejects an
 * element: when full it links a new buffer of the same size. offer and poll each keep their own
 * index and buffer reference and meet only in array slots, written with ordered lazySet. A
 * JUMP_MARKER slot tells the consumer to follow the link kept in the buffer's extra last slot.
 * Producer fields are plain and unlocked, so only one thread at a time may offer, and likewise
 * poll.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscArrayQueue<T> implements IndexedQueue<T> {
    public static final Object JUMP_MARKER = new Object();
    public static final int MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096).intValue();
    public AtomicReferenceArray<Object> buffer;
    public final AtomicLong consumerIndex = new AtomicLong();
    public AtomicReferenceArray<Object> consumerBuffer;
    public final int consumerMask;
    public int lookAheadStep;
    public long producerLimit;
    public final AtomicLong producerIndex = new AtomicLong();
    public final int producerMask;

    public SpscArrayQueue(int capacity) {
        // Rounds up to a power of two, at least 8: 10 gives 16 and mask 15, and an array of 17
        // whose last slot holds the next-buffer link.
        int actualCapacity = 1 << (32 - Integer.numberOfLeadingZeros(Math.max(8, capacity) - 1));
        AtomicReferenceArray<Object> buffer2 = new AtomicReferenceArray<>(actualCapacity + 1);
        this.buffer = buffer2;
        this.producerMask = actualCapacity - 1;
        // A quarter of the capacity, capped by the property: 4 for 16.
        this.lookAheadStep = Math.min(actualCapacity / 4, MAX_LOOKAHEAD_STEP);
        this.consumerMask = actualCapacity - 1;
        this.consumerBuffer = buffer2;
        this.producerLimit = (long) (this.consumerMask - 1);
        this.producerIndex.lazySet(0L);
    }

    @Override
    public boolean offer(T element) {
        if (element != null) {
            AtomicReferenceArray<Object> buffer2 = this.buffer;
            long producerIndex2 = this.producerIndex.get();
            int i = this.producerMask;
            int offset = ((int) producerIndex2) & i;
            // Below producerLimit the slot is known to be free, so no read is needed.
            if (producerIndex2 < this.producerLimit) {
                buffer2.lazySet(offset, element);
                this.producerIndex.lazySet(producerIndex2 + 1);
                return true;
            }
            long lookAheadStep2 = producerIndex2 + ((long) this.lookAheadStep);
            // Slots are freed in order, so if the slot lookAheadStep ahead is empty, every slot up
            // to it is free and the limit can move there.
            if (buffer2.get(((int) lookAheadStep2) & i) == null) {
                this.producerLimit = lookAheadStep2 - 1;
                buffer2.lazySet(offset, element);
                this.producerIndex.lazySet(producerIndex2 + 1);
                return true;
            } else if (buffer2.get(((int) (1 + producerIndex2)) & i) == null) {
                buffer2.lazySet(offset, element);
                this.producerIndex.lazySet(1 + producerIndex2);
                return true;
            } else {
                // Buffer is full: link a new buffer of the same size and leave a jump marker for the consumer
                AtomicReferenceArray<Object> buffer3 = new AtomicReferenceArray<>(buffer2.length());
                this.buffer = buffer3;
                this.producerLimit = (producerIndex2 + ((long) this.producerMask)) - 1;
                buffer3.lazySet(offset, element);
                // The element and link are written before the marker, so a consumer that sees the
                // marker finds both.
                buffer2.lazySet(buffer2.length() - 1, buffer3);
                buffer2.lazySet(offset, JUMP_MARKER);
                this.producerIndex.lazySet(producerIndex2 + 1);
                return true;
            }
        } else {
            throw new NullPointerException("Null is not a valid element");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T poll() {
        AtomicReferenceArray<Object> buffer2 = this.consumerBuffer;
        long consumerIndex2 = this.consumerIndex.get();
        int mask = this.consumerMask;
        int offset = ((int) consumerIndex2) & mask;
        Object e = buffer2.get(offset);
        boolean isNextBuffer = e == JUMP_MARKER;
        if (e == null || isNextBuffer) {
            if (!isNextBuffer) {
                return null;
            }
            // The marker sits at the consumer's offset, and the producer put the element at the
            // same offset in the new buffer.
            AtomicReferenceArray<Object> nextBuffer = (AtomicReferenceArray<Object>) buffer2.get(mask + 1);
            buffer2.lazySet(mask + 1, null);
            this.consumerBuffer = nextBuffer;
            e = nextBuffer.get(offset);
            if (e != null) {
                nextBuffer.lazySet(offset, null);
                this.consumerIndex.lazySet(consumerIndex2 + 1);
            }
        } else {
            buffer2.lazySet(offset, null);
            this.consumerIndex.lazySet(consumerIndex2 + 1);
        }
        return (T) e;
    }

    @Override
    public boolean isEmpty() {
        // The two indices are read separately, so with both sides active the result may already be
        // stale.
        return this.producerIndex.get() == this.consumerIndex.get();
    }

    @Override
    public void clear() {
        do {
        } while (poll() != null || !isEmpty());
    }
}
