/*
 * Task that sets one user property on the owner's service. It passes the name, origin,
 * device-scope flag and the task's timestamp, with the value wrapped in a RemoteObjectWrapper.
 */
package unnamed;

public final class SetUserPropertyTask extends PropertyClient.Task {
   public final PropertyClient owner;
   public final String origin;
   public final String propertyName;
   public final Object value;
   public final boolean isDeviceScoped;

   public SetUserPropertyTask(PropertyClient owner, String propertyName, String origin, Object value, boolean isDeviceScoped) {
      // Task is an inner class of PropertyClient, so its constructor is called through owner with
      // the flag true.
      owner.super(true);
      this.owner = owner;
      this.propertyName = propertyName;
      this.origin = origin;
      this.value = value;
      this.isDeviceScoped = isDeviceScoped;
   }

   @Override
   public final void run() {
      this.owner.service.setUserProperty(this.propertyName, this.origin, new RemoteObjectWrapper<>(this.value), this.isDeviceScoped, this.timestamp);
   }
}
