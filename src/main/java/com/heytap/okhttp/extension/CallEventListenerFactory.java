/*
 * Wraps another listener factory so that each call gets a CallEventListener. That listener
 * combines the delegate's listener for the same call with the registry's chainBuilder and its
 * CallTracker service.
 */
package com.heytap.okhttp.extension;

import app.cursor.CloudUtils;
import app.service.ServiceManager;
import app.stat.CallTracker;
import okhttp3.f;
import okhttp3.r_2;
import okhttp3.s_2;

public final class CallEventListenerFactory implements r_2 {
    public final r_2 delegate;
    public final ServiceManager registry;

    public CallEventListenerFactory(r_2 delegate, ServiceManager registry) {
        this.delegate = delegate;
        this.registry = registry;
    }

    @Override
    public final s_2 a(f call) {
        CloudUtils.requireNonNullParam(call, "call");

        ServiceManager serviceManager = this.registry;
        // Without a registry, both the tracker and the chain builder passed on are null, and the
        // listener is still created.
        CallTracker tracker = serviceManager != null ? (CallTracker) serviceManager.getService(CallTracker.class) : null;
        return new CallEventListener(this.delegate.a(call), serviceManager != null ? serviceManager.chainBuilder : null, tracker);
    }
}
