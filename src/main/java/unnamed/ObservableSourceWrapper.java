/*
 * Abstract stream base that keeps the StreamSource given to its constructor.
 */
package unnamed;

public abstract class ObservableSourceWrapper extends ObservableStream {

  public final StreamSource source;

  public ObservableSourceWrapper(StreamSource source) {
    this.source = source;
  }
}
