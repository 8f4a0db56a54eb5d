/*
 * Mutable holder of a count, timestamp and payload tied to a non-null owner; a null owner throws
 * NullPointerException.
 */
package unnamed;

public final class StreamState {
    public final StreamOwner source;
    public int count;
    public long timestamp;
    public Object payload;

    public StreamState(StreamOwner source) {
        if (source != null) {
            this.source = source;
        } else {
            throw null;
        }
    }
}
