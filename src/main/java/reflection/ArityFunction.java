package reflection;

import common.util.FunctionBase;

/**
 * Function type that also reports how many arguments it takes.
 */
public interface ArityFunction extends FunctionBase {
    public int getArity();
}
