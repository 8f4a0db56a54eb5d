/*
 * Iterator that yields one value, which may be null, exactly once.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class SingletonIterator extends IteratorBase {
    /**
     * Starts false and next sets it, so hasNext is true only before the first next call, and a
     * second next throws NoSuchElementException.
     */
    public boolean done;
    public final Object value;

    public SingletonIterator(Object value) {
        this.value = value;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return !this.done;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!this.done) {
            this.done = true;
            return this.value;
        }
        throw new NoSuchElementException();
    }
}
