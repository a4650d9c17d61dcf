/*
 * Holds per-region tracking settings in two modes: the region constructor sets mode 0, and the
 * copy constructors set mode 1. Only toString depends on the mode; in mode 1 it lists the region
 * and three flags instead of the default Object text.
 */
package app.track3;

import android.text.TextUtils;

import app.cursor.CloudUtils;

import net.DefaultStorage;
import net.StorageConfig;

public final class RegionSettings {
    public boolean enableLog;
    public boolean enableCrashTrack;
    public int mode;
    public String region;
    public final boolean enableTrackSdkCrash;
    public boolean defaultToDeviceProtectedStorage;
    public final StorageConfig storageConfig;


    /**
     * A null or empty regionName leaves region as the empty string; enableTrackSdkCrash is true
     * here and a new DefaultStorage is made.
     */
    public RegionSettings(String regionName) {
        this.mode = 0;
        CloudUtils.requireNonNullArgument(regionName, "region");
        String empty = "";
        this.region = empty;
        this.enableTrackSdkCrash = true;
        this.storageConfig = new DefaultStorage();
        if (!TextUtils.isEmpty(regionName)) {
            empty = regionName;
        }
        this.region = empty;
    }

    /**
     * Copies the region and flags, reading enableLog and enableCrashTrack through their getters;
     * storageConfig refers to the same object as the source's.
     */
    public RegionSettings(RegionSettings other) {
        this.mode = 1;
        this.region = other.region;
        this.enableLog = other.isLogEnabled();
        this.enableTrackSdkCrash = other.enableTrackSdkCrash;
        this.defaultToDeviceProtectedStorage = other.defaultToDeviceProtectedStorage;
        this.storageConfig = other.storageConfig;
        this.enableCrashTrack = other.isCrashTrackEnabled();
    }

    /**
     * Gives the same result as the copy constructor, whatever m is.
     */
    public RegionSettings(RegionSettings other, int m) {
        this(other);
    }

    public final boolean isLogEnabled() {
        switch (mode) {
            case 0:
                return enableLog;
            default:
                return enableLog;
        }
    }

    public final boolean isCrashTrackEnabled() {
        switch (mode) {
            case 0:
                return enableCrashTrack;
            default:
                return enableCrashTrack;
        }
    }

    /**
     * In mode 1, a copy made with region "EU" and no flags set prints "region=EU, enableLog=false,
     * enableTrackSdkCrash=true, defaultToDeviceProtectedStorage=false".
     */
    public final String toString() {
        switch (mode) {
            case 0:
            default:
                return super.toString();
            case 1:
                StringBuilder r = new StringBuilder();
                r.append("region=");
                r.append(region);
                r.append(", enableLog=");
                r.append(enableLog);
                r.append(", enableTrackSdkCrash=");
                r.append(enableTrackSdkCrash);
                r.append(", defaultToDeviceProtectedStorage=");
                r.append(defaultToDeviceProtectedStorage);
                return r.toString();
        }
    }
}
