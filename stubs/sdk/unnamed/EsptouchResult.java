// Stand-in for the EspTouch SmartConfig library's result (the app's name for it); see EsptouchTask.
package unnamed;

import java.net.InetAddress;

public final class EsptouchResult {
    private final boolean succeed;
    private final boolean cancelled;
    private final InetAddress inetAddress;

    public EsptouchResult(boolean succeed, boolean cancelled, InetAddress inetAddress) {
        this.succeed = succeed;
        this.cancelled = cancelled;
        this.inetAddress = inetAddress;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The device's address (null unless it was found). */
    public InetAddress getInetAddress() {
        return inetAddress;
    }
}
