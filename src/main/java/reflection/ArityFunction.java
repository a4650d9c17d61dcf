/*
 * Function interface that also reports its arity, the number of parameters it takes.
 */
package reflection;

import kotlin.jvm.internal.FunctionBase;

public interface ArityFunction extends FunctionBase {
    public int getArity();
}
