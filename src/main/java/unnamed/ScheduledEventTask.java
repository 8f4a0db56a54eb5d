/*
 * When run, makes the owner's manager ready and then either removes or applies one user property,
 * passing the given EventParams along to the manager.
 */
package unnamed;

public final class ScheduledEventTask implements Runnable {

  public final ServiceHandler owner;
  public final UserPropertyParcel event;
  public final EventParams callback;

  public ScheduledEventTask(ServiceHandler owner, UserPropertyParcel event, EventParams callback) {
    this.owner = owner;
    this.event = event;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Runs first on every call, before either branch uses the manager.
    this.owner.manager.ensureReady();
    // A property without a value is removed, otherwise it is applied.
    if(this.event.getValue() == null) {
      this.owner.manager.removeUserProperty(this.event, this.callback);
    }
    else {
      this.owner.manager.applyUserProperty(this.event, this.callback);
    }
  }
}
