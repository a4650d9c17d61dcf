/*
 * Supplies device and client identifiers for the tracking SDK from an Android context. The
 * constructor posts an s0_2 task through LoggerHolder. buildStdId fills stdId under a lock from
 * DigestUtil, while getClientId and getLocalId query ClientIdUtils on every call and fall back to
 * an empty string.
 */
package sdk;

import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.s0_2;

import com.heytap.baselib.utils.ClientIdUtils;

import java.util.Map;

import app.backup.BackupFileUtils;

import app.util.DigestUtil;

import app.track3.DeviceId;

import app.net.Logger2;
import app.net.LoggerHolder;

import app.cursor.CloudAppUtils;
import app.cursor.CloudUtils;

public final class DefaultApkBuildInfo implements ApkBuildInfo {
    public final Context context;
    /**
     * Null until buildStdId succeeds, and it stays null when DigestUtil reports no support, so a
     * later call tries again.
     */
    public DeviceId stdId;
    public final String tag;

    public DefaultApkBuildInfo(Context context) {
        CloudUtils.requireNonNullArgument(context, "context");
        this.tag = "DefaultApkBuildInfo";
        this.context = context;

        LoggerHolder.post(new s0_2(this, 18));
    }

    public final void buildStdId() {
        synchronized (this) {
            // Repeated calls after a success only log and return, keeping the first identifiers.
            if (stdId != null) {
                Logger2.log(LoggerHolder.logger, tag, "StdIDSDK buildStdId but stdId is not null", null, 12);
                return;
            }
            // Elapsed time uses the monotonic clock, so the logged duration is unaffected by
            // wall-clock changes.
            long currentTimeMillis = SystemClock.elapsedRealtime();
            DigestUtil.init(this.context);
            String ouId;

            if (DigestUtil.isSupported()) {
                String deviceId = DigestUtil.getStdId();
                // Without OUID status the device id is still stored, paired with an empty OUID.
                if (DigestUtil.getOuidStatus()) {

                    ouId = CloudAppUtils.getIdMapValue(8, "OUID");

                } else {
                    Logger2.log(LoggerHolder.logger, tag, "getOUIDStatus is [" + DigestUtil.getOuidStatus() + ']', null, 12);
                    ouId = "";
                }
                stdId = new DeviceId(deviceId, ouId);
                // Identifiers are logged only at log level 2.
                if (SdkGlobals.logLevel == 2) {
                    Logger2.log(LoggerHolder.logger, tag, "stdId=[" + stdId + ']', null, 12);
                }
            } else {
                Logger2.logWarn(LoggerHolder.logger, tag, "StdIDSDK isSupported[" + DigestUtil.isSupported() + ']', null, 12);
            }
            Logger2.log(LoggerHolder.logger, tag, "StdIDSDK get time=[" + (SystemClock.elapsedRealtime() - currentTimeMillis) + ']', null, 12);
        }
    }

    public final String getClientId() {
        ClientIdUtils clientIdUtils = BackupFileUtils.getClientIdUtils();
        String clientId;
        if (clientIdUtils != null) {
            clientId = clientIdUtils.getClientId(this.context);
            if (clientId != null)
                return clientId;
        }
        // An absent ClientIdUtils or a null id both yield an empty string rather than null.
        return "";
    }

    public final String getLocalId() {
        ClientIdUtils clientIdUtils = BackupFileUtils.getClientIdUtils();
        if (clientIdUtils != null) {
            Map idMap = clientIdUtils.buildIdMap(this.context);
            if (idMap != null) {
                String localId = (String) idMap.get("localId");
                if (localId != null)
                    return localId;
            }
        }
        // Empty string when the utility, the map or its localId entry is missing.
        return "";
    }
}
