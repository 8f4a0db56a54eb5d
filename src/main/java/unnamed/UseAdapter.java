/*
 * Annotation kept at runtime for types and fields, naming an adapter class in value, with nullSafe
 * defaulting to true.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface UseAdapter {
    boolean nullSafe() default true;

    Class<?> value();
}
