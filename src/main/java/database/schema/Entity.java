/*
 * Runtime-retained annotation carrying a table name, the version it was added in, and its indices.
 */
package database.schema;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Entity {
    String tableName() default "";

    int addedVersion() default 1;

    Index[] indices() default {};
}
