/*
 * Wraps Settings.Secure in static helpers that store every value as text. Ints and longs are
 * written with toString and parsed back on read. A read falls back to the caller's default when
 * the key is absent or its text does not parse. The observer helpers watch the URI of a single
 * named secure setting for changes.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchObserver;

import android.provider.Settings;

/**
 * Description: 系统设置缓存
 */
public class AldaTorSettingCache {
    private AldaTorSettingCache() {

    }

    /**
     * Returns the boolean reported by Settings.Secure.putString; writing secure settings is
     * subject to the platform's permission checks.
     */
    public static boolean putString(Context context, @NonNull String name, @NonNull String value) {
        return Settings.Secure.putString(context.getContentResolver(), name, value);
    }

    @Nullable
    public static String getString(Context context, @NonNull String name) {
        return Settings.Secure.getString(context.getContentResolver(), name);
    }

    /**
     * Stores the int as decimal text through putString rather than Settings.Secure.putInt, so
     * getInt must parse the text back.
     */
    public static boolean putInt(Context context, @NonNull String name, int value) {
        return Settings.Secure.putString(context.getContentResolver(), name, Integer.toString(value));
    }

    /**
     * A null lookup returns defaultVal untouched. Text such as "abc" makes parseInt throw; that is
     * logged and defaultVal is still returned, so callers cannot tell a bad value from a missing
     * one.
     */
    public static int getInt(Context context, @NonNull String name, int defaultVal) {
        String stringVal = getString(context, name);
        if (stringVal != null) {
            try {
                // defaultVal is overwritten only when parsing succeeds, which makes it the return
                // value for every failure path.
                defaultVal = Integer.parseInt(stringVal);
            } catch (NumberFormatException e) {
                Log.e("AppSettings", "System getInt has Exception: " + e.getMessage());
            }
        }
        return defaultVal;
    }

    public static boolean putLong(Context context, @NonNull String name, long value) {
        return Settings.Secure.putString(context.getContentResolver(), name, Long.toString(value));
    }

    /**
     * Same fallback as getInt but parsed as a long, so values above Integer.MAX_VALUE, such as
     * millisecond timestamps, round-trip correctly.
     */
    public static long getLong(Context context, @NonNull String name, long defaultVal) {
        String stringVal = getString(context, name);

        if (stringVal != null) {
            try {
                defaultVal = Long.parseLong(stringVal);
            } catch (NumberFormatException e) {
                Log.e("AppSettings", "System getLong has Exception: " + e.toString());
            }
        }
        return defaultVal;
    }

    /**
     * notifyForDescendants is false, so the observer fires only for this exact setting URI and not
     * for paths beneath it.
     */
    public static void registerSwitchObserver(@NonNull Context context, @NonNull String switchName, @NonNull CloudSwitchObserver cloudSwitchObserver) {
        context.getContentResolver().registerContentObserver(Uri.withAppendedPath(Settings.Secure.CONTENT_URI, switchName), false, cloudSwitchObserver);
    }

    /**
     * ContentResolver removes the observer from every URI it was registered on, so no switch name
     * is needed here.
     */
    public static void unRegisterSwitchObserver(@NonNull Context context, @NonNull CloudSwitchObserver cloudSwitchObserver) {
        context.getContentResolver().unregisterContentObserver(cloudSwitchObserver);
    }
}
