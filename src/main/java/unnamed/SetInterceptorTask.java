/*
 * Sets the logger's event interceptor after making sure the logger is initialized and active,
 * allowing only one distinct interceptor at a time.
 */
package unnamed;

public final class SetInterceptorTask implements Runnable {
  public final EventLogger service;
  public final EventInterceptor interceptor;

  public SetInterceptorTask(EventLogger service, EventInterceptor interceptor) {
    this.service = service;
    this.interceptor = interceptor;
  }

  @Override
  public final void run() {
    var eventService = this.service;
    var interceptor = this.interceptor;
    eventService.ensureInitialized();
    eventService.ensureActive();
    // Setting null, or setting the current interceptor again, always passes; a different non-null
    // interceptor fails the state check while another one is already set.
    if (
        interceptor != null
            && (interceptor != eventService.eventInterceptor)
    ) {
      Preconditions.checkState(
          eventService.eventInterceptor == null,
          "EventInterceptor already set.");
    }
    eventService.eventInterceptor = interceptor;
  }
}
