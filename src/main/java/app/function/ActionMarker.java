/*
 * Marker interface extending kotlin.Function, declaring no methods.
 */
package app.function;

import kotlin.Function;

public interface ActionMarker extends Function {
}
