// Stand-in for the EspTouch SmartConfig library's listener (the app's name for it); see EsptouchTask.
package unnamed;

public interface EsptouchListener {
    /** 0 to 100. */
    void onProgress(int percent);

    void onResult(EsptouchResult result);
}
