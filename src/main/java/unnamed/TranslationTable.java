/*
 * Holds a two-level map from an outer key to an inner key to a string. The map is stored as given,
 * without copying.
 */
package unnamed;

import java.util.Map;

public final class TranslationTable {
   public final Map<String, Map<String, String>> table;

   public TranslationTable(Map<String, Map<String, String>> table) {
      this.table = table;
   }
}
