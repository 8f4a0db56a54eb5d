/*
 * Wraps a supplier so its value is computed once, on the first get, and read from a field on every
 * later call, using double-checked locking on this.
 */
package unnamed;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class MemoizingSupplier<T> implements ValueSupplier<T> {
    public volatile ValueSupplier<T> delegate;
    public volatile boolean initialized;
    @NullableDecl
    public T value;

    /**
     * A null supplier makes throw null raise NullPointerException at construction.
     */
    public MemoizingSupplier(ValueSupplier<T> supplier) {
        if (supplier != null) {
            this.delegate = supplier;
        } else {
            throw null;
        }
    }

    @Override // unnamed.ValueSupplier
    public final T get() {
        // The volatile flag lets callers skip the lock once set. It is written after value, so a
        // reader that sees true also sees the value.
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    T t = this.delegate.get();
                    this.value = t;
                    this.initialized = true;
                    // Clearing the delegate lets it be collected and tells toString the value is
                    // ready.
                    this.delegate = null;
                    return t;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        // While delegate is non-null the text shows it; afterwards it shows the stored value.
        Object obj = this.delegate;
        if (obj == null) {
            String valueText = String.valueOf(this.value);
            obj = StringConcat.concat(valueText.length() + 25, "<supplier that returned ", valueText, ">");
        }
        String delegateText = String.valueOf(obj);
        return StringConcat.concat(delegateText.length() + 19, "Suppliers.memoize(", delegateText, ")");
    }
}
