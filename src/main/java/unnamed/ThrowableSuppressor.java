/*
 * Suppression strategy that records a suppressed exception on the primary one through
 * Throwable.addSuppressed.
 */
package unnamed;

public final class ThrowableSuppressor extends SuppressionStrategy {
   @Override
   public final void addSuppressed(Throwable error, Throwable suppressed) {
      error.addSuppressed(suppressed);
   }
}
