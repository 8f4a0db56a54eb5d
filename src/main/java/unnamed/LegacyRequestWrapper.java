/*
 * Deprecated; hands a queued request unchanged to the base constructor.
 */
package unnamed;

@Deprecated
public final class LegacyRequestWrapper extends RequestBase {
    public LegacyRequestWrapper(QueuedRequest<?> request) {
        super(request);
    }
}
