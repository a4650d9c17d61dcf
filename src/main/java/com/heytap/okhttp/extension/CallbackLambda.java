/*
 * Wraps one of two one-argument callbacks in a single function object, chosen by the id given at
 * construction. Id 0 treats the receiver as an OkHttp Response and looks up a header by the name
 * passed in. Any other id runs the receiver as a callback on the stored element and sends any
 * exception it raises to the stored coroutine context's exception handler.
 */
package com.heytap.okhttp.extension;

import kotlinx.coroutines.internal.UndeliveredElementException;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.internal.OnUndeliveredElementKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import okhttp3.Response;

public final class CallbackLambda extends Lambda implements Function1 {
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
                Intrinsics.checkNotNullParameter(headerName, "headerName");
                // Passing null as the default means an absent header yields null, not an empty
                // string.
                return ((Response) this.receiver).header(headerName, null);
            default:
                final Throwable th = (Throwable) p0;
                final Function1 callback = (Function1) this.receiver;
                final CoroutineContext result = (CoroutineContext) this.context;
                // A failure inside the callback comes back wrapped instead of thrown, so it goes
                // to the context's handler and does not escape invoke.
                final UndeliveredElementException undelivered = OnUndeliveredElementKt.callUndeliveredElementCatchingException(callback, this.element, null);
                if (undelivered != null) {
                    CoroutineExceptionHandlerKt.handleCoroutineException(result, undelivered);
                }
                return Unit.INSTANCE;
        }
    }
}
