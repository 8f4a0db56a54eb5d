/*
 * Deprecated callback pair marking when some operation begins and ends.
 */
package unnamed;

@Deprecated
public interface ProgressListener {
    void onBegin();

    void onEnd();
}
