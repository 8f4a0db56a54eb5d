/*
 * Clears the owner client's service reference and then runs the client's disconnect handling.
 */
package unnamed;

public final class ReleaseTask implements Runnable {

  public final ServiceConnector owner;

  public ReleaseTask(ServiceConnector owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    ServiceClient client = owner.client;
    // Cleared before handleDisconnect, so the handler already sees no service.
    client.service = null;
    client.handleDisconnect();
  }
}
