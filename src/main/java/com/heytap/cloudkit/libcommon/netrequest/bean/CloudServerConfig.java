/*
 * Holds client settings pushed by the server: rate limits, a forbidden time window, report
 * thresholds, gzip, IO tuning, shutdown switches and a token checker, all filled by Gson. The JSON
 * key fullRecoveryBatchSize maps to a list of per-app, per-container batch entries.
 * getFullRecoveryBatchSize searches that list with the appId from the global
 * CloudAppContext.cloudConfig, so that config must be set before the call, and every miss or
 * invalid entry yields -1. toString prints the token checker as a fixed null rather than its
 * contents.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.cloud.util.CloudAppContext;

import aldator.logging.CloudLog;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloudkit.libcommon.config.CloudConfig;

import java.util.List;

@Keep
public class CloudServerConfig {

    private final String TAG = "CloudServerConfig";

    public String payH5Url;

    public String albumDNS;

    public int switchRecheckSize;

    public int switchRecheckTime;

    public ClientQps clientQps;

    public ClientQps clientLogQps;

    public ClientForbidden clientForbidden;

    /**
     * The initializer runs in the implicit no-arg constructor, so Gson leaves this true when the
     * JSON omits the key.
     */
    public boolean isReport = true;

    /**
     * Defaults to 300, the same value as REPORT_MIN_COUNT, when the JSON has no such key.
     */
    public int minUploadCount = 300;

    public static final int REPORT_MIN_COUNT = 300;

    public int batchUploadCount;

    public Gzip gzip;

    public int parallelSliceCount;

    public int maxIoIdleConnections;

    public boolean shutdownSyncService;

    public boolean temporaryShutDown;

    public TokenChecker tokenChecker;

    /**
     * Stays -1 unless the server sends a value.
     */
    public int maxLogCheckReportInOneDay = -1;

    public boolean isDiskWriteSync = true;

    /**
     * The JSON key differs from the field name, and each entry is matched by both appId and
     * container.
     */
    @SerializedName("fullRecoveryBatchSize")
    private List<CloudFullRecoveryBatchConfig> cloudFullRecoveryBatchConfigs;

    /**
     * Returns the batch size configured for the current appId and the given container, or -1 if none applies.
     */
    public int getFullRecoveryBatchSize(String containerModule) {
        // -1 is the "no configured size" answer, and every early return uses it.
        int batchSize = -1;
        // For example, a null or empty module or a missing list logs a warning and gives -1 before
        // the app config is read.
        if (TextUtils.isEmpty(containerModule) || cloudFullRecoveryBatchConfigs == null
                || cloudFullRecoveryBatchConfigs.isEmpty()) {
            CloudLog.warn(TAG, "getFullRecoveryBatchSize empty module:" + containerModule + ", " + cloudFullRecoveryBatchConfigs);
            return batchSize;
        }

        CloudConfig cloudConfig = CloudAppContext.cloudConfig;
        if (cloudConfig == null || cloudConfig.getAppId() == null) {
            CloudLog.error(TAG, "getCloudConfig is null or appId is null");
            return batchSize;
        }

        String appId = CloudAppContext.cloudConfig.getAppId();
        // The first entry matching both appId and container decides the result, so any later
        // duplicates are never read.
        for (CloudFullRecoveryBatchConfig cloudFullRecoveryBatchConfig : cloudFullRecoveryBatchConfigs) {
            if (appId.equals(cloudFullRecoveryBatchConfig.getAppId()) &&
                    containerModule.equals(cloudFullRecoveryBatchConfig.getContainer())) {
                // For example, a matching entry with batchSize 0 logs an error and, because of the
                // break, returns -1 without trying later entries.
                if (cloudFullRecoveryBatchConfig.getBatchSize() > 0) {
                    batchSize = cloudFullRecoveryBatchConfig.getBatchSize();
                } else {
                    CloudLog.error(TAG, "getFullRecoveryBatchSize cloudFullRecoveryBatchConfig 0 " + cloudFullRecoveryBatchConfig);
                }
                break;
            }
        }

        return batchSize;
    }

    @Keep
    public static class ClientQps {
        public long time;

        public int count;

        @Override
        public String toString() {
            return "ClientQps{"
                    + "time=" + time
                    + ", count=" + count
                    + '}';
        }
    }

    @Keep
    public static class ClientForbidden {
        public long startTime;

        public long endTime;

        @Override
        public String toString() {
            return "ClientForbidden{"
                    + "startTime=" + startTime
                    + ", endTime=" + endTime
                    + '}';
        }
    }

    @Keep
    public static class Gzip {
        public boolean enable;
        public long size;

        @Override
        public String toString() {
            return "Gzip{"
                    + "enable=" + enable
                    + ", size=" + size
                    + '}';
        }
    }

    @Override
    public String toString() {
        return "CloudServerConfig{"
                + "payH5Url='" + payH5Url + '\''
                + ", albumDNS='" + albumDNS + '\''
                + ", switchRecheckSize=" + switchRecheckSize
                + ", switchRecheckTime=" + switchRecheckTime
                + ", clientQps=" + clientQps
                + ", clientLogQps=" + clientLogQps
                + ", clientForbidden=" + clientForbidden
                + ", isReport=" + isReport
                + ", minUploadCount=" + minUploadCount
                + ", batchUploadCount=" + batchUploadCount
                + ", gzip=" + gzip
                + ", parallelSliceCount=" + parallelSliceCount
                + ", maxIoIdleConnections=" + maxIoIdleConnections
                + ", shutdownSyncService=" + shutdownSyncService
                + ", temporaryShutDown=" + temporaryShutDown
                + ", tokenChecker=null"
                + ", fullRecoveryBatchSize=" + cloudFullRecoveryBatchConfigs
                + '}';
    }
}
