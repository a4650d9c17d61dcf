package sdk;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.concurrent.CloudThreadFactory;

import app.cursor.CloudUtils;

/**
 * Process-wide settings and shared executor; the getters below fail if read before setup assigns
 * their fields.
 */
public abstract class SdkGlobals {
    public static ApkBuildInfo apkBuildInfo;
    public static Context appContext;
    public static boolean enabled = true;
    public static final ExecutorService executor;
    public static boolean isDebug;
    public static boolean isInitialized;
    /**
     * Level 2 turns on logging of the full device id in DefaultApkBuildInfo.
     */
    public static int logLevel = 1;
    public static String region;

    static {
        // One thread more than there are cores, for example 9 threads on an 8-core device.
        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1,
                new CloudThreadFactory());
        CloudUtils.requireNonNullState(newFixedThreadPool, "Executors.newFixedThread\u2026ThreadFactory()\n        )");
        executor = newFixedThreadPool;
    }

    /**
     * Fails through throwUninitialized while the field has not been assigned.
     */
    public static ApkBuildInfo getApkBuildInfo() {
        ApkBuildInfo apkBuildInfo2 = apkBuildInfo;
        if (apkBuildInfo2 != null) {
            return apkBuildInfo2;
        }
        CloudUtils.throwUninitialized("apkBuildInfo");
        throw null;
    }

    public static Context getAppContext() {
        Context appContext2 = appContext;
        if (appContext2 != null) {
            return appContext2;
        }
        CloudUtils.throwUninitialized("context");
        throw null;
    }

    public static String getRegion() {
        String region2 = region;
        if (region2 != null) {
            return region2;
        }
        CloudUtils.throwUninitialized("region");
        throw null;
    }
}
