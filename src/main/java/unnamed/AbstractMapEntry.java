/*
 * Gives map entries value-based equality, hashing and a "key=value" text form. Every method reads
 * the key straight from the SimpleMapEntry field by casting this, and reads the value through the
 * abstract getValue. These methods therefore work only on instances that are SimpleMapEntry.
 */
package unnamed;

import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class AbstractMapEntry<K, V> implements Map.Entry<K, V> {
   @Override
   public boolean equals(@NullableDecl Object other) {
      boolean result;
      label31: {
         // Any object that is not a Map.Entry gives false. Otherwise both the key and the value
         // must match under CommonUtils.equal.
         if(other instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry)other;
            if(CommonUtils.equal(((SimpleMapEntry)this).key, entry.getKey()) && CommonUtils.equal(this.getValue(), entry.getValue())) {
               result = true;
               break label31;
            }
         }

         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      Object key = ((SimpleMapEntry)this).key;
      Object value = this.getValue();
      int keyHash;
      if(key == null) {
         keyHash = 0;
      } else {
         keyHash = key.hashCode();
      }

      int valueHash;
      if(value == null) {
         valueHash = 0;
      } else {
         valueHash = value.hashCode();
      }

      // The two hashes are XORed, with null counting as 0. An entry whose key and value have the
      // same hash therefore hashes to 0.
      return keyHash ^ valueHash;
   }

   @Override
   public abstract V getValue();

   @Override
   public String toString() {
      String key = String.valueOf(((SimpleMapEntry)this).key);
      String value = String.valueOf(this.getValue());
      // The first argument is the full result length, counting key, the one-character "=" and
      // value; key "a" and value "bc" give 1 + 1 + 2 = 4.
      int keyLength = key.length() + 1;
      return Strings.concat(value.length() + keyLength, key, "=", value);
   }
}
