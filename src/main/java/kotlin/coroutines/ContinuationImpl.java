/*
 * Base for coroutine continuations that stores a context and caches an intercepted wrapper.
 * intercepted builds that wrapper lazily from the context's interceptor and reuses it on later
 * calls. releaseIntercepted frees a dispatched wrapper and then stores a completed sentinel in the
 * cache.
 */
package kotlin.coroutines;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.internal.DispatchedContinuation;

import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;
import kotlin.jvm.internal.Intrinsics;


public abstract class ContinuationImpl extends BaseContinuationImpl {
    public final CoroutineContext context;
    public transient Continuation<Object> interceptedContinuation;

    public ContinuationImpl(Continuation<Object> completion, CoroutineContext context) {
        super(completion);
        this.context = context;
    }

    public ContinuationImpl(Continuation<Object> completion) {
        // Takes the completion's context; with a null completion the context is null, and
        // getContext then fails its not-null check.
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext result = this.context;
        Intrinsics.checkNotNull(result);
        return result;
    }

    public final Continuation<Object> intercepted() {
        Continuation<Object> continuation = this.interceptedContinuation;
        if (continuation == null) {
            CoroutineContext currentContext = getContext();
            ContinuationInterceptor.Key flag = ContinuationInterceptor.Key;
            ContinuationInterceptor interceptor = (ContinuationInterceptor) currentContext.get(flag);
            if (interceptor != null) {
                // The interceptor must be a CoroutineDispatcher; any other type fails this cast.
                CoroutineDispatcher coroutineDispatcher = (CoroutineDispatcher) interceptor;
                continuation = new DispatchedContinuation(coroutineDispatcher, this);
            } else {
                // Without an interceptor, the continuation serves as its own intercepted form.
                continuation = this;
            }
            this.interceptedContinuation = continuation;
        }
        return continuation;
    }

    @Override
    public void releaseIntercepted() {
        Continuation<?> continuation = this.interceptedContinuation;
        // There is nothing to release when it was never intercepted or was intercepted as itself.
        if (!(continuation == null || continuation == this)) {
            CoroutineContext currentContext = getContext();
            ContinuationInterceptor.Key flag = ContinuationInterceptor.Key;
            Element element = currentContext.get(flag);
            Intrinsics.checkNotNull(element);
            ((DispatchedContinuation) continuation).release$kotlinx_coroutines_core();
        }
        // The sentinel is stored even when nothing was released, so a later intercepted call
        // returns the sentinel instead of building a new wrapper.
        this.interceptedContinuation = CompletedContinuation.INSTANCE;
    }
}
