/*
 * Adapts the cloud config's unexpected-exception callback to the registry. After both arguments
 * are checked, it looks up the ExceptionReporterKey service and hands the lookup result to
 * ExceptionKt.consume.
 */
package com.heytap.okhttp.extension;

import app.cursor.CloudUtils;
import com.heytap.nearx.cloudconfig.api.ExceptionHandler;
import hooks.ExceptionReporterKey;
import app.service.ServiceManager;
import support.ExceptionKt;

public final class ExceptionHandlerAdapter implements ExceptionHandler {

    public final ServiceManager registry;

    public ExceptionHandlerAdapter(ServiceManager registry) {
        this.registry = registry;
    }

    @Override
    public final void onUnexpectedException(String msg, Throwable throwable) {
        CloudUtils.requireNonNullParam(msg, "msg");
        CloudUtils.requireNonNullParam(throwable, "throwable");
        // The lookup happens at call time, so it sees whatever service is registered when the
        // exception arrives.
        ExceptionKt.consume(this.registry.getService(ExceptionReporterKey.class));
    }

}
