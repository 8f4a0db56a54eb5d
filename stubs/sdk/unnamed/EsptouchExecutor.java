// Stand-in for the EspTouch SmartConfig library's task interface (the app's name for it); see EsptouchTask.
package unnamed;

import java.util.List;

public interface EsptouchExecutor {
    List<EsptouchResult> executeForResults(int expectCount);

    void stop();
}
