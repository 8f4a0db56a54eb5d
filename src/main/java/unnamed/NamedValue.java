/*
 * Interface for objects that expose both a name and a separate display name.
 */
package unnamed;

public interface NamedValue {
   String getName();

   String getDisplayName();
}
