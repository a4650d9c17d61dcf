/*
 * Answers the logging library's identity queries by passing the shared application context to the
 * matching CloudUtils getter; this class stores nothing and asks again on every call.
 */
package aldator.logging;

import app.cloud.util.CloudAppContext;
import app.cursor.CloudUtils;

import com.oplus.log.Settings;

public final class DeviceIdProvider implements Settings.IOpenIdProvider {
    @Override // com.oplus.log.Settings.IOpenIdProvider
    public final String getDuid() {
        return CloudUtils.getDeviceId(CloudAppContext.appContext);
    }

    @Override // com.oplus.log.Settings.IOpenIdProvider
    public final String getGuid() {
        return CloudUtils.getGuid(CloudAppContext.appContext);
    }

    @Override // com.oplus.log.Settings.IOpenIdProvider
    public final String getOuid() {
        return CloudUtils.getOuid(CloudAppContext.appContext);
    }
}
