/*
 * Three-argument function type over Object values, extending kotlin.Function.
 */
package app.function;

import kotlin.Function;

public interface TriFunction extends Function {
    Object invoke(Object p1, Object p2, Object p3);
}
