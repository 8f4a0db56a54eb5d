package unnamed;

import java.io.Serializable;

/**
 * Represents generic pair of two values.
 *
 * There is no meaning attached to values in this class, it can be used for any purpose.
 * Pair exhibits value semantics, i.e. two pairs are equal if both components are equal.
 */
public final class Pair<A, B> implements Serializable {
    /** Returns the first value. */
    public final A first;
    /** Returns the second value. */
    public final B second;

    /** Creates a new instance of Pair. */
    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns string representation of the [Pair] including its [first] and [second] values.
     */
    @Override
    public String toString() {
        // A null component prints as "null", for example "(null, 3)".
        return "(" + first + ", " + second + ')';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Pair is final, so only another Pair passes. Type arguments are not checked.
        if (!(obj instanceof Pair))
            return false;
        Pair<?,?> other = (Pair<?,?>) obj;
        // Comparison is null-safe; two null components count as equal.
        if (!Intrinsics.areEqual(first, other.first)) return false;
        if (!Intrinsics.areEqual(second, other.second)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Null counts as 0. For component hashes 2 and 5 this gives 2 * 31 + 5 = 67, and
        // Pair(null, null) hashes to 0.
        return (first != null ? first.hashCode() : 0) * 31 + (second != null ? second.hashCode() : 0);
    }
}
