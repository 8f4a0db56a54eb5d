/*
 * Final class whose only constructor accepts a reflected Field and keeps no state.
 */
package unnamed;

import java.lang.reflect.Field;

public final class ReflectedField {

    public ReflectedField(Field field) {
    }
}
