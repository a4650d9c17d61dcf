package com.heytap.okhttp.extension;

import androidx.fragment.app.v;
import checks.CloudUtils;
import context.ResultSink;
import common.util.Unit;
import coroutines.ContinuationKt;
import app.function.Callback;
import reflection.LambdaBase;
import okhttp3.Response;

/**
 * One class serves two callbacks, picked by id. Id 0 reads a named header from the receiver
 * Response. Any other id runs the undelivered-element handler after a failure.
 */
public final class CallbackLambda extends LambdaBase implements Callback {
    public final int id;
    public final Object receiver;
    public final Object element;
    public final Object context;

    public CallbackLambda(Object receiver, Object element, Object context, int id) {
        super(1);
        this.id = id;
        this.receiver = receiver;
        this.element = element;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.id) {
            case 0:
                String headerName = (String) p0;
                CloudUtils.requireNonNullParam(headerName, "headerName");
                return ((Response) this.receiver).b(headerName, null);
            // The throwable itself is not used. Only a non-null result from the undelivered
            // handler is reported to the result sink as an exception.
            default:
                final Throwable th = (Throwable) p0;
                final Callback callback = (Callback) this.receiver;
                final ResultSink result = (ResultSink) this.context;
                final v undelivered = CloudUtils.callUndeliveredHandler(callback, this.element, null);
                if (undelivered != null) {
                    ContinuationKt.handleException(result, undelivered);
                }
                return Unit.INSTANCE;
        }
    }
}
