/*
 * Builds track-type bitmasks from TrackTypeConfig.trackTypeGroups. Groups with an empty
 * systemProperty count as user types. The others are read from Android Settings through
 * readSystemTrackProperty and combined bit by bit. The system and user variants pass their
 * computed mask as the default to a SharedPrefsConfig lookup under fixed keys, while the real-time
 * variant returns the computed mask directly. appendTrackTypeToMaxFigures left-pads a string with
 * zeros to TrackTypeConfig.maxFigures.
 */
package app.net;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import app.cursor.CloudUtils;

import app.events.PropertyRef;

import app.prefs.ConfigManager;

import app.prefs.SharedPrefsConfig;

import app.strings.StringHelper;

import app.track3.TrackTypeKey;

import app.utils.StringUtils;

import reflection.DelegatedPropertyReference;

import reflection.Reflection;

import sdk.SdkGlobals;

public final class TrackTypeHelper {
    public static final PropertyRef[] delegatedProperties;

    static {
        // Holds a reflection reference describing the isOsVersion11_3 delegated property.
        PropertyRef[] properties = new PropertyRef[1];
        DelegatedPropertyReference reference = new DelegatedPropertyReference(Reflection.getOrCreateKotlinClass(TrackTypeHelper.class), "isOsVersion11_3", "isOsVersion11_3()Z");
        properties[0] = reference;
        delegatedProperties = properties;
    }

    /**
     * Example with the shown groups: bit 1 is skipped for having no key. If key 2 reads 1, decimal
     * becomes 2. If key 4 then reads 0, 2 & ~4 leaves 2; if it reads 5, decimal resets to 0. The
     * result only serves as the default for TRACK_TYPES_SYSTEM_DECIMAL.
     */
    public static int getSystemSpTrackTypeDecimal() {
        int decimal = 0;
        for (TrackTypeKey entry : TrackTypeConfig.trackTypeGroups) {
            if (entry.systemProperty.length() > 0) {
                int property = readSystemTrackProperty(entry.systemProperty);
                Logger2.log(HLogConfig.logger, "TrackTypeHelper", StringUtils.newBuilder("getSystemSpTrackTypeDecimal systemProperty=[", entry.systemProperty, "] trackType=[").append(entry.trackType).append("] property=[").append(property).append(']').toString(), (Throwable) null, 12);
                // -3, meaning neither Global nor System has the key, counts as enabled just like
                // 1.
                if (property == -3 || property == 1) {
                    decimal |= entry.trackType;
                } else if (property == 0) {
                    decimal &= ~entry.trackType;
                } else {
                    // Any other value clears all collected types
                    decimal = 0;
                }
            }
            // Logged after every group, including ones skipped for an empty key.
            Logger2.log(HLogConfig.logger, "TrackTypeHelper", "getSystemSpTrackTypeDecimal trackTypeDecimal=[" + decimal + ']', (Throwable) null, 12);
        }
        return ((SharedPrefsConfig) ConfigManager.getInstance()).getInt("TRACK_TYPES_SYSTEM_DECIMAL", decimal);
    }

    /**
     * Same per-group rules as getSystemSpTrackTypeDecimal, but the computed mask is returned
     * without any preference lookup.
     */
    public static int getSystemTrackTypeDecimalRealTime() {
        int decimal = 0;
        for (TrackTypeKey entry : TrackTypeConfig.trackTypeGroups) {
            if (entry.systemProperty.length() > 0) {
                int property = readSystemTrackProperty(entry.systemProperty);
                Logger2.log(HLogConfig.logger, "TrackTypeHelper", StringUtils.newBuilder("getSystemTrackTypeDecimalRealTime systemProperty=[", entry.systemProperty, "] trackType=[").append(entry.trackType).append("] property=[").append(property).append(']').toString(), (Throwable) null, 12);
                if (property == -3 || property == 1) {
                    decimal |= entry.trackType;
                } else if (property == 0) {
                    decimal &= ~entry.trackType;
                } else {
                    // Any other value clears all collected types
                    decimal = 0;
                }
            }
            Logger2.log(HLogConfig.logger, "TrackTypeHelper", "getSystemTrackTypeDecimalRealTime trackTypeDecimal=[" + decimal + ']', (Throwable) null, 12);
        }
        Logger2.log(HLogConfig.logger, "TrackTypeHelper", StringHelper.withInt("getSystemTrackTypeDecimalRealTime trackTypeDecimal is ", decimal), (Throwable) null, 12);
        return decimal;
    }

    /**
     * ORs the types of groups with no settings key, which with the shown groups is 1, and passes
     * that as the default for TRACK_TYPES_USER_DECIMAL.
     */
    public static int getUserTrackTypeDecimal() {
        int decimal = 0;
        for (TrackTypeKey entry : TrackTypeConfig.trackTypeGroups) {
            if (entry.systemProperty.length() == 0) {
                decimal |= entry.trackType;
            }
        }
        return ((SharedPrefsConfig) ConfigManager.getInstance()).getInt("TRACK_TYPES_USER_DECIMAL", decimal);
    }

    /**
     * Computes the same default as getUserTrackTypeDecimal but reads TRACK_TYPES_USER_HAS_INIT
     * only once into the shared cache. A stored value of -1 would leave the cache unset, so the
     * lookup would repeat on each call.
     */
    public static int getUserHasInitTrackTypeDecimal() {
        if (TrackTypeConfig.userTrackTypesCache == -1) {
            int decimal = 0;
            for (TrackTypeKey entry : TrackTypeConfig.trackTypeGroups) {
                if (entry.systemProperty.length() == 0) {
                    decimal |= entry.trackType;
                }
            }
            TrackTypeConfig.userTrackTypesCache = ((SharedPrefsConfig) ConfigManager.getInstance()).getInt("TRACK_TYPES_USER_HAS_INIT", decimal);
        }
        return TrackTypeConfig.userTrackTypesCache;
    }

    // Reads the Global setting first and falls back to the System setting
    public static int readSystemTrackProperty(String systemProperty) {
        int property;
        // An empty key returns -3 without touching Settings.
        if (TextUtils.isEmpty(systemProperty)) {
            return -3;
        }
        ContentResolver resolver = SdkGlobals.getAppContext().getContentResolver();
        int property2 = Settings.Global.getInt(resolver, systemProperty, -3);
        // System is consulted only when Global gave -3. So a Global value wins, System fills in
        // when Global is absent, and -3 comes back when both are absent.
        if (property2 == -3 && (property = Settings.System.getInt(resolver, systemProperty, -3)) != -3) {
            return property;
        }
        return property2;
    }

    /**
     * Example: with maxFigures 4, "11" becomes "0011". Strings already at or above the width come
     * back unchanged, as does every string while maxFigures is 0.
     */
    public static String appendTrackTypeToMaxFigures(String sb) {
        if (sb.length() >= TrackTypeConfig.maxFigures) {
            return sb;
        }
        StringBuffer buffer = new StringBuffer(sb);
        while (true) {
            StringBuffer stringBuffer = buffer;
            if (stringBuffer.length() >= TrackTypeConfig.maxFigures) {
                Logger2.log(HLogConfig.logger, "TrackTypeHelper", "appendTrackTypeToMaxFigures : " + buffer, (Throwable) null, 12);
                String stringBuffer2 = buffer.toString();
                CloudUtils.requireNonNullState(stringBuffer2, "sb.toString()");
                return stringBuffer2;
            }
            // One zero is inserted at the front per pass until the length reaches maxFigures.
            buffer.insert(0, "0");
        }
    }
}
