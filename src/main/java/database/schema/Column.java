package database.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field stored as a table column: its name (the field's name when empty), the schema version that added
 * it, whether it is unique and its default value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String dbColumnName() default "";

    int addedVersion() default 1;

    boolean isUnique() default false;

    String defaultValue() default "";
}
