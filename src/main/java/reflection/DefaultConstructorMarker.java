/*
 * Empty abstract type with no members, declaring no behavior of its own.
 */
package reflection;

public abstract class DefaultConstructorMarker {
}
