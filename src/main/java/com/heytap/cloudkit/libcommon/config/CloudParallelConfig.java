package com.heytap.cloudkit.libcommon.config;

/**
 * A module's own file transfer parallelism (CloudConfig.getCloudModuleParallelConfig); the app sets
 * none, so every module uses the common counts.
 */
public class CloudParallelConfig {
}
