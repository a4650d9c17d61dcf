package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;

/**
 * Facts about the host app.
 */
public final class CloudAppInfoUtils {

    private CloudAppInfoUtils() {
    }

    /**
     * The host app's label, as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
