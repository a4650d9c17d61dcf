/*
 * Declares the receiving side of a Flow: emit takes a value and a Continuation to suspend on.
 */
package flow;

import kotlin.coroutines.Continuation;

public interface FlowCollector {
    Object emit(Object obj, Continuation continuation);
}
