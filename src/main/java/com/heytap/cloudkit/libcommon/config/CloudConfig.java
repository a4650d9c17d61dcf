/*
 * Holds the app's cloud kit settings in one object that the nested Builder fills: each setter
 * writes straight into the private fields of the single instance the Builder made, and build()
 * returns that same instance. Fields the Builder never sets keep their declared defaults, and the
 * transfer limits declared final have no setter at all. The network permission is not stored here
 * but read from CtaInterceptor on each call. Per-module parallel settings are looked up by a key
 * made of the module and the transfer type.
 */
package com.heytap.cloudkit.libcommon.config;

import android.app.Application;

import com.heytap.cloudkit.libcommon.log.ICloudConsoleLogProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cloud.landevex.CtaInterceptor;

/**
 * What the app tells the cloud kit at init: its ids and keys, the host, the environment, logging and the
 * file transfer limits. Made by {@link Builder}.
 */
public class CloudConfig {
    /**
     * Given when the Builder is constructed and never replaced.
     */
    private final Application application;
    private String appId;
    private String appPkgId;
    private String appKey;
    private String appSecretKey;
    private String host;
    /**
     * Stays LEVEL_NONE, which lets no console message through, unless setConsoleLogLevel is
     * called.
     */
    private CloudLogLevel consoleLogLevel = CloudLogLevel.LEVEL_NONE;
    private CloudEnv env = CloudEnv.RELEASE;
    /**
     * These numeric limits are zero when their setter is not called, and nothing here checks for
     * zero or negative values.
     */
    private int parallelFileCount;
    private int maxWaitFileCount;
    private long minAvailableLocalSpace;
    private boolean enableHttp;
    /**
     * Kept as the very list passed in, not a copy, so later changes to that list show through
     * here; it is null when never set.
     */
    private List<String> cloudSupportRegionList;
    private boolean writeLogFile;
    private ICloudConsoleLogProvider cloudConsoleLogProvider;
    // File transfer settings that the app leaves at their defaults (no Builder setter is called).
    private final int parallelSliceCount = 4;
    private final int parallelThumbFileCount = 2;
    private final int expiredDay = 7;
    private final int uploadBufferSize = 8 * 1024;
    private final CloudRepeatFileConfig cloudRepeatFileConfig = new CloudRepeatFileConfig();
    /**
     * Keys have the form module_ioType, as built by getModuleAndIOTypeKey.
     */
    private final Map<String, CloudParallelConfig> cloudModuleParallelConfigs = new HashMap<>();
    private final Set<String> moduleDownloadStorageInDataDirSet = new HashSet<>();

    /**
     * Private, so instances come only from Builder.
     */
    private CloudConfig(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppPkgId() {
        return appPkgId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecretKey() {
        return appSecretKey;
    }

    public String getHost() {
        return host;
    }

    public CloudLogLevel getConsoleLogLevel() {
        return consoleLogLevel;
    }

    public CloudEnv getEnv() {
        return env;
    }

    public int getParallelFileCount() {
        return parallelFileCount;
    }

    public int getMaxWaitFileCount() {
        return maxWaitFileCount;
    }

    public long getMinAvailableLocalSpace() {
        return minAvailableLocalSpace;
    }

    /**
     * Whether the kit may make network requests now: the CTA switch (DigestUtil.setEnableRequest).
     */
    public boolean isEnableRequestNet() {
        // Read on each call rather than captured at build time, so a later change of the flag is
        // seen by the next call.
        return CtaInterceptor.ctaAccepted;
    }

    public boolean isEnableHttp() {
        return enableHttp;
    }

    public List<String> getCloudSupportRegionList() {
        return cloudSupportRegionList;
    }

    public boolean isWriteLogFile() {
        return writeLogFile;
    }

    public ICloudConsoleLogProvider getCloudConsoleLogProvider() {
        return cloudConsoleLogProvider;
    }

    /**
     * The key of a module's parallel config: module and transfer type.
     */
    public static String getModuleAndIOTypeKey(String module, int ioType) {
        // For example, module "album" with CloudIOType.UPLOAD (type 1) gives "album_1", and a null
        // module gives "null_1".
        return module + "_" + ioType;
    }

    public CloudParallelConfig getCloudModuleParallelConfig(String module, int ioType) {
        // Returns null when the key has no entry, and nothing in this class adds entries to the
        // map.
        return cloudModuleParallelConfigs.get(getModuleAndIOTypeKey(module, ioType));
    }

    public int getParallelSliceCount() {
        return parallelSliceCount;
    }

    public int getParallelThumbFileCount() {
        return parallelThumbFileCount;
    }

    /**
     * Days after which a transfer record is dropped.
     */
    public int getExpiredDay() {
        return expiredDay;
    }

    public int getUploadBufferSize() {
        return uploadBufferSize;
    }

    public CloudRepeatFileConfig getCloudRepeatFileConfig() {
        // Returns the same instance on every call, since the field is final.
        return cloudRepeatFileConfig;
    }

    /**
     * Modules whose downloads are kept in the app's data folder rather than the shared cache.
     */
    public Set<String> getModuleDownloadStorageInDataDirSet() {
        // Returns the live set, not a copy, so anything a caller adds is seen by every later
        // reader of this config.
        return moduleDownloadStorageInDataDirSet;
    }

    public static class Builder {
        /**
         * The one config this Builder fills; build() does not copy it, so setters called after
         * build() still change the returned object, and a second build() returns the same object.
         */
        private final CloudConfig config;

        public Builder(Application application) {
            config = new CloudConfig(application);
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppPkgId(String appPkgId) {
            config.appPkgId = appPkgId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAppSecretKey(String appSecretKey) {
            config.appSecretKey = appSecretKey;
            return this;
        }

        public Builder setHost(String host) {
            config.host = host;
            return this;
        }

        public Builder setConsoleLogLevel(CloudLogLevel consoleLogLevel) {
            config.consoleLogLevel = consoleLogLevel;
            return this;
        }

        public Builder setEnv(CloudEnv env) {
            config.env = env;
            return this;
        }

        public Builder setParallelFileCount(int parallelFileCount) {
            config.parallelFileCount = parallelFileCount;
            return this;
        }

        public Builder setMaxWaitFileCount(int maxWaitFileCount) {
            config.maxWaitFileCount = maxWaitFileCount;
            return this;
        }

        public Builder setMinAvailableLocalSpace(long minAvailableLocalSpace) {
            config.minAvailableLocalSpace = minAvailableLocalSpace;
            return this;
        }

        public Builder setEnableHttp(boolean enableHttp) {
            config.enableHttp = enableHttp;
            return this;
        }

        public Builder setCloudSupportRegionList(List<String> cloudSupportRegionList) {
            config.cloudSupportRegionList = cloudSupportRegionList;
            return this;
        }

        public CloudConfig build() {
            return config;
        }
    }
}
