/*
 * Adapts a RequestProcessor to the RequestInterceptor interface by forwarding each request to it
 * and returning its result unchanged.
 */
package com.heytap.okhttp.extension;

import api.RequestProcessor;
import chain.ProcessRequest;
import chain.ProcessResult;
import chain.RequestInterceptor;

public final class InterceptorAdapter implements RequestInterceptor {
    public final RequestProcessor delegate;

    public InterceptorAdapter(RequestProcessor processor) {
        this.delegate = processor;
    }

    @Override
    public final ProcessResult intercept(ProcessRequest request) {
        return this.delegate.process(request);
    }
}
