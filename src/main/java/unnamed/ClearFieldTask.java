/*
 * Runnable that sets the owner's pendingValue to null when run.
 */
package unnamed;

public final class ClearFieldTask implements Runnable {

    public final StateHolder owner;

    public ClearFieldTask(StateHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.pendingValue = null;
    }
}
