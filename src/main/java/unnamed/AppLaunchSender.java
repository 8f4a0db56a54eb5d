/*
 * Runnable that hands one launch event to the owner's bound remote service. With no service it
 * logs and drops the event; otherwise it sends the event, resets the tracker, dispatches and
 * flushes.
 */
package unnamed;

import android.os.RemoteException;

public final class AppLaunchSender implements Runnable {
    public final ServiceOwner owner;
    public final LaunchEvent launchEvent;

    public AppLaunchSender(ServiceOwner serviceOwner, LaunchEvent launchEvent) {
        this.owner = serviceOwner;
        this.launchEvent = launchEvent;
    }

    @Override
    public final void run() {
        RemoteService remoteService = this.owner.service;
        if (remoteService == null) {
            this.owner.getLogger().errorLogger.log("Discarding data. Failed to send app launch");
            return;
        }
        try {
            remoteService.sendAppLaunch(this.launchEvent);
            // These three steps run only after sendAppLaunch returns; a RemoteException skips all
            // of them.
            this.owner.getTracker().reset();
            this.owner.dispatch(remoteService, null, this.launchEvent);
            this.owner.flush();
        } catch (RemoteException e) {
            this.owner.getLogger().errorLogger.logWithException("Failed to send app launch to the service", e);
        }
    }
}
