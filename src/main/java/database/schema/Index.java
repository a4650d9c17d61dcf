/*
 * Holds the string values of one index; Entity lists these in its indices element.
 */
package database.schema;

public @interface Index {
    String[] value();
}
