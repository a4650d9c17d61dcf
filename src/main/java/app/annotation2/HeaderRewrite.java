/*
 * Runtime-retained annotation, readable by reflection, pairing source header keys with replacement
 * keys; both default to one-element arrays.
 */
package app.annotation2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HeaderRewrite {
    String[] formHeaderKey() default {""};

    String[] toReplacedHeaderKey() default {""};
}
