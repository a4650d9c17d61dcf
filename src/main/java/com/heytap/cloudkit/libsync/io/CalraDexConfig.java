/*
 * Supplies transfer limits to the IO layer from fixed defaults, runtime overrides, and the local
 * and server configs held by CloudAppContext. The minimum-speed getters use a caller-set override
 * when it is positive and a built-in default otherwise. The parallel slice limit is the smaller of
 * the server and local values, and the server value falls back to 4 when it is missing or not
 * positive.
 */
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libsync.service.CalraDexFile;

import com.heytap.cloudkit.libcommon.config.CloudParallelConfig;

import app.cloud.util.CloudAppContext;

/**
 * 传输配置管理类
 *
 */
public class CalraDexConfig {
    private static final String TAG = "CalraDexConfig";
    private static final int DEFAULT_EXPIRED_FILEDB_COUNT = 10000;
    private static final int DEFAULT_EXPIRED_SLICEFILEDB_COUNT = 50000;
    /**
     * Zero means no override. These fields are written by the setters and read by any thread,
     * hence volatile.
     */
    private static volatile double selfMinUpSpeed = 0;
    private static volatile double selfMinDownSpeed = 0;

    private CalraDexConfig() {
    }

    public static void setSelfMinUpSpeed(double minUpSpeed) {
        selfMinUpSpeed = minUpSpeed;
    }

    public static void setSelfMinDownSpeed(double minDownSpeed) {
        selfMinDownSpeed = minDownSpeed;
    }

    public static double getMinUpSpeed() {
        // Only a positive override wins. For example, after setSelfMinUpSpeed(0) or a negative
        // value, this returns the default 100.0.
        if (selfMinUpSpeed > 0) {
            CalraDexLogger.i(TAG, "getMinDownSpeed selfMinUpSpeed:" + selfMinUpSpeed);
            return selfMinUpSpeed;
        }
        return 100.0;
    }

    public static double getMinDownSpeed() {
        if (selfMinDownSpeed > 0) {
            CalraDexLogger.i(TAG, "getMinDownSpeed selfMinDownSpeed:" + selfMinDownSpeed);
            return selfMinDownSpeed;
        }
        // Downloads follow the same rule, with 250.0 as the default.
        return 250.0;
    }

    public static CloudParallelConfig getCloudModuleParallelConfig(CalraDexFile ioFile) {
        return CloudAppContext.cloudConfig.getCloudModuleParallelConfig(ioFile.getModule(), ioFile.getType());
    }

    public static int getMaxParallelFileCount() {
        int maxParallelFileCount = CloudAppContext.cloudConfig.getParallelFileCount();
        CalraDexLogger.i(TAG, "getMaxParallelFileCount parallelFileCount:" + maxParallelFileCount);
        return maxParallelFileCount;
    }

    public static int getExpiredDay() {
        return CloudAppContext.cloudConfig.getExpiredDay();
    }

    /**
     * Both expiry counts are fixed constants and are not read from any config.
     */
    public static int getExpiredFileDbCount() {
        return DEFAULT_EXPIRED_FILEDB_COUNT;
    }

    public static int getExpiredSliceFileDbCount() {
        return DEFAULT_EXPIRED_SLICEFILEDB_COUNT;
    }


    public static int getMaxParallelSliceCount(CalraDexFile ioFile) {
        int serverParallelSliceCount = 0;
        // When the server config is absent the count stays 0, and the next check replaces it with
        // the default.
        if (CloudAppContext.getCloudServerConfig() != null) {
            serverParallelSliceCount = CloudAppContext.getCloudServerConfig().parallelSliceCount;
        } else {
            CalraDexLogger.e(TAG, "getMaxParallelSliceCount cloudServerConfig is null");
        }

        // A missing config and a non-positive server value both end up as 4, so the server side
        // never contributes zero.
        if (serverParallelSliceCount <= 0) {
            CalraDexLogger.w(TAG, "getMaxParallelSliceCount CloudServerConfig illegal serverParallelSliceCount:" + serverParallelSliceCount);
            serverParallelSliceCount = 4;
        }
        CloudParallelConfig parallelConfig = CalraDexConfig.getCloudModuleParallelConfig(ioFile);
        int maxParallelSliceCount = CloudAppContext.cloudConfig.getParallelSliceCount();
        // For example, server 6 and local 3 give 3. Server 0, replaced by 4, and local 8 give 4.
        int finalParallelSliceCount = (int) Math.min(maxParallelSliceCount, serverParallelSliceCount);
        CalraDexLogger.i(TAG, "getMaxParallelSliceCount finalParallelSliceCount:" + finalParallelSliceCount + ", serverParallelSliceCount:" + serverParallelSliceCount
                + ", setParallelSliceCount:" + maxParallelSliceCount);
        return finalParallelSliceCount;
    }

    public static int getMaxWaitQueueFileCount(CalraDexFile ioFile) {
        CloudParallelConfig parallelConfig = CalraDexConfig.getCloudModuleParallelConfig(ioFile);
        // The returned count comes only from the local config, whatever module or type the file
        // has.
        int maxWaitQueueFileCount = CloudAppContext.cloudConfig.getMaxWaitFileCount();
        CalraDexLogger.i(TAG, "getMaxWaitQueueFileCount maxWaitQueueFileCount:" + maxWaitQueueFileCount);
        return maxWaitQueueFileCount;
    }
}
