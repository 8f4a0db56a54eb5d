// Stand-in for the EspTouch SmartConfig library's task (the app's name for it), which no registry
// serves. The real one broadcasts the Wi-Fi name and password and waits for the device's answer; here
// the simulated device is the stand-in cloud's device web server on loopback port 8106, so the task
// looks for it there (for up to about 10 s, reporting progress) and reports it found at its address.
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

public final class EsptouchTask implements EsptouchExecutor {
    private static final int DEVICE_PORT = 8106;
    private static final int TRIES = 20;
    private volatile boolean cancelled;
    private EsptouchListener listener;

    public EsptouchTask(String ssid, String bssid, String password, Context context) {
    }

    public void setListener(EsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<EsptouchResult> executeForResults(int expectCount) {
        InetAddress device = InetAddress.getLoopbackAddress();
        for (int i = 1; i <= TRIES && !cancelled; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(device, DEVICE_PORT), 250);
                EsptouchResult found = new EsptouchResult(true, false, device);
                if (listener != null) {
                    listener.onProgress(100);
                    listener.onResult(found);
                }
                return Collections.singletonList(found);
            } catch (IOException notYet) {
                if (listener != null) {
                    listener.onProgress(100 * i / TRIES);
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    cancelled = true;
                }
            }
        }
        return Collections.singletonList(new EsptouchResult(false, cancelled, null));
    }

    @Override
    public void stop() {
        cancelled = true;
    }
}
