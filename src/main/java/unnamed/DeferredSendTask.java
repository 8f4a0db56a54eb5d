/*
 * Runnable that replays a delayed send. It prepares the payload on the host and applies the
 * captured timestamp with false. It then calls the static Host.deliver with the stored mode,
 * timeout and force flag, passing true as the fifth argument.
 */
package unnamed;

public final class DeferredSendTask implements Runnable {
    public final Host host;
    public final Payload payload;
    public final long timestamp;
    public final int mode;
    public final long timeout;
    public final boolean force;

    public DeferredSendTask(Host host, Payload payload, long timestamp, int mode, long timeout, boolean force) {
        this.host = host;
        this.payload = payload;
        this.timestamp = timestamp;
        this.mode = mode;
        this.timeout = timeout;
        this.force = force;
    }

    @Override
    public final void run() {
        this.host.prepare(this.payload);
        this.host.updateTimestamp(this.timestamp, false);
        Host.deliver(this.host, this.payload, this.mode, this.timeout, true, this.force);
    }
}
