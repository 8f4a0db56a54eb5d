/*
 * Marker interface that adds no members to SqlBinder.
 */
package unnamed;

public interface ColorSelectionListener extends SqlBinder {
}
