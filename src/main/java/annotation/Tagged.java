/*
 * Annotation kept at runtime that carries one optional string, empty by default.
 */
package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Tagged {
    String value() default "";
}
