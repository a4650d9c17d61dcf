/*
 * Gives per-phone access to boolean checks on user and platform settings. getInstance takes a
 * Context and a phone id and returns the manager the checks are called on. Every method here,
 * getInstance included, throws a RuntimeException.
 */
package com.oplus.wrapper.ims;

import android.content.Context;

public class ImsManager {
    /**
     * Private, so getInstance is the only declared way to obtain a manager; the body throws even
     * if reached by reflection.
     */
    private ImsManager() {
        throw new RuntimeException("stub");
    }

    public static ImsManager getInstance(Context context, int phoneId) {
        throw new RuntimeException("stub");
    }

    public boolean isWfcEnabledByUser() {
        throw new RuntimeException("stub");
    }

    public boolean isVolteEnabledByPlatform() {
        throw new RuntimeException("stub");
    }

    public boolean isVtEnabledByPlatform() {
        throw new RuntimeException("stub");
    }

    public boolean isWfcEnabledByPlatform() {
        throw new RuntimeException("stub");
    }

    public boolean isEnhanced4gLteModeSettingEnabledByUser() {
        throw new RuntimeException("stub");
    }
}
