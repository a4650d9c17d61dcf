package kotlin.coroutines;

import dispatch.CoroutineDispatcher;

import kotlinx.coroutines.internal.DispatchedContinuation;

import coroutine.Continuation;
import coroutine.ContinuationInterceptor;
import coroutine.CoroutineElement;
import coroutine.ResultSink;

import config.CloudConfigFactory;

import app.cursor.CloudUtils;

public abstract class ContinuationImpl extends BaseContinuationImpl {
    public final ResultSink context;
    public transient Continuation<Object> interceptedContinuation;

    public ContinuationImpl(Continuation<Object> completion, ResultSink context) {
        super(completion);
        this.context = context;
    }

    public ContinuationImpl(Continuation<Object> completion) {
        // The context comes from completion, so a null completion leaves the context null.
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override
    public ResultSink getContext() {
        ResultSink result = this.context;
        CloudUtils.requireNonNull(result);
        return result;
    }

    /**
     * Built once and cached. A CoroutineDispatcher interceptor wraps this in a
     * DispatchedContinuation. Without an interceptor, this itself is used.
     */
    public final Continuation<Object> intercepted() {
        Continuation<Object> continuation = this.interceptedContinuation;
        if (continuation == null) {
            ResultSink currentContext = getContext();
            int flag = ContinuationInterceptor.flag;
            ContinuationInterceptor interceptor = (ContinuationInterceptor) currentContext.get(CloudConfigFactory.key);
            if (interceptor != null) {
                // The cast assumes any interceptor in the context is a CoroutineDispatcher.
                CoroutineDispatcher coroutineDispatcher = (CoroutineDispatcher) interceptor;
                continuation = new DispatchedContinuation(coroutineDispatcher, this);
            } else {
                continuation = this;
            }
            this.interceptedContinuation = continuation;
        }
        return continuation;
    }

    @Override
    public void releaseIntercepted() {
        Continuation<?> continuation = this.interceptedContinuation;
        if (!(continuation == null || continuation == this)) {
            ResultSink currentContext = getContext();
            int flag = ContinuationInterceptor.flag;
            CoroutineElement element = currentContext.get(CloudConfigFactory.key);
            CloudUtils.requireNonNull(element);
            ((DispatchedContinuation) continuation).release();
        }
        // Set even when nothing was wrapped, so a later intercepted() returns the marker instead
        // of building a new wrapper.
        this.interceptedContinuation = CompletedMarker.instance;
    }
}
