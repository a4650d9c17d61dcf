/*
 * Holds the suspended state of BlockFlow.collect. On resume, invokeSuspend stores the result, sets
 * the label's sign bit and calls collect again with itself as the continuation, so the resumed
 * call picks up this saved state.
 */
package flow;

import collector.SafeCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
    public SafeCollector collector;
    public Object result;
    public int label;
    public final BlockFlow flow;

    public FlowCollectContinuation(BlockFlow blockFlow, Continuation continuation) {
        super(continuation);
        this.flow = blockFlow;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the continuation as resumed
        this.label |= Integer.MIN_VALUE;
        return flow.collect(null, this);
    }
}
