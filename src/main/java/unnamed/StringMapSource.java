/*
 * Subclass of TypeCapture with the type argument fixed to Map<String, String>.
 */
package unnamed;

import java.util.Map;

public class StringMapSource extends TypeCapture<Map<String, String>> {

  public StringMapSource(MapTypeOwner source) {
  }
}
