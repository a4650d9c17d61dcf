/*
 * Lets initCloudConfig run its body at most once per instance: the volatile initialized flag is
 * checked, then checked again and set while holding the lock on this, so callers that see it
 * already set return at once; the first caller has ctrl create a TraceConfigApi and passes it to
 * StringUtils.consume.
 */
package app.tracing;

import com.heytap.nearx.cloudconfig.CloudConfigCtrl;

import java.util.ArrayList;
import java.util.List;

import network.Logger;

import text.StringUtils;

import app.trace.TraceContext;

public final class CloudConfigLoader implements TraceContext {
    public volatile List pendingCallbacks = new ArrayList();
    public volatile boolean initialized;

    public CloudConfigLoader(Logger logger) {
    }

    public final void initCloudConfig(CloudConfigCtrl ctrl) {
        if (!this.initialized) {
            synchronized (this) {
                if (this.initialized) {
                    return;
                }
                this.initialized = true;
            }
            StringUtils.consume(ctrl.create(TraceConfigApi.class));
            throw null;
        }
    }
}
