/*
 * Allocator that refuses every class, throwing UnsupportedOperationException that names the
 * requested class.
 */
package unnamed;

public class UnsupportedAllocator extends ObjectAllocator {
    @Override // unnamed.ObjectAllocator
    public <T> T newInstance(Class<T> cls) {
        throw new UnsupportedOperationException("Cannot allocate " + cls);
    }
}
