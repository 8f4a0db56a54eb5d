/*
 * Read-only list view of an ArrayBackedMap's entries, building each entry on demand from the map's
 * flat entries array.
 */
package unnamed;

import java.util.AbstractMap;

public final class ImmutableEntryList extends ImmutableListBase {
   public final ArrayBackedMap map;

   public ImmutableEntryList(ArrayBackedMap map) {
      this.map = map;
   }

   @Override
   public final boolean isPartialView() {
      return true;
   }

   @Override
   public final Object get(int index) {
      // The index is checked against entryCount, not the array length, so slots past the last
      // entry are never read.
      CommonUtils.checkElementIndex(index, this.map.entryCount);
      Object[] entries = this.map.entries;
      // Keys and values alternate in entries, so entry i has its key at 2i and its value at 2i +
      // 1; index 3 reads slots 6 and 7.
      int keyIndex = index * 2;
      Object key = entries[keyIndex];
      Object value = entries[keyIndex + 1];
      return new AbstractMap.SimpleImmutableEntry<>(key, value);
   }

   @Override
   public final int size() {
      return this.map.entryCount;
   }
}
