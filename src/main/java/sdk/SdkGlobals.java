/*
 * Process-wide mutable settings and shared services for the tracking SDK, held in static fields.
 * The context, region and build-info fields must be assigned before their getters run, since each
 * getter throws UninitializedPropertyAccessException while its field is null.
 */
package sdk;

import android.content.Context;

import com.oplus.nearx.track.internal.common.TrackEnv;
import com.oplus.nearx.track.internal.common.content.ApkBuildInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

public abstract class SdkGlobals {
    public static ApkBuildInfo apkBuildInfo;
    public static Context appContext;
    /**
     * Defaults to true, so network requests are permitted until something clears it.
     */
    public static boolean enabled = true;
    /** Whether this process records and uploads itself; other processes go through the SDK's providers. */
    public static boolean enableTrackInCurrentProcess;
    /**
     * Release environment by default, so isTestEnv is true only after env is set to TEST.
     */
    public static TrackEnv env = TrackEnv.RELEASE;
    public static final ExecutorService executor;
    public static boolean isDebug;
    public static boolean isInitialized;
    /**
     * DefaultApkBuildInfo logs raw identifiers only when this equals 2, and the default of 1
     * suppresses them.
     */
    public static int logLevel = 1;
    public static String region;

    static {
        // One thread more than the processor count, so an eight-core device gets nine threads,
        // created once at class load.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
    }

    public static ApkBuildInfo getApkBuildInfo() {
        ApkBuildInfo apkBuildInfo2 = apkBuildInfo;
        if (apkBuildInfo2 != null) {
            return apkBuildInfo2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("apkBuildInfo");
        throw null;
    }

    public static Context getAppContext() {
        Context appContext2 = appContext;
        if (appContext2 != null) {
            return appContext2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    public static String getRegion() {
        String region2 = region;
        if (region2 != null) {
            return region2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("region");
        throw null;
    }

    public static boolean getEnableTrackInCurrentProcess() {
        return enableTrackInCurrentProcess;
    }

    /** Network requests are allowed (the user's consent, set through TrackApi.enableNetRequest). */
    public static boolean isCtaOpen() {
        return enabled;
    }

    public static boolean isTestEnv() {
        return env == TrackEnv.TEST;
    }

    /** The SDK's name in the event head. */
    public static String getSdkLogo() {
        return "track";
    }
}
