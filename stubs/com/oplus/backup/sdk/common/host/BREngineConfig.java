/*
 * Stand-in for the phone backup program's plug-in SDK (com.oplus.backup.sdk): the settings the
 * backup program hands a plug-in, read from a Bundle that the program fills.
 */
package com.oplus.backup.sdk.common.host;

import android.os.Bundle;

public class BREngineConfig {
    public static final String BR_TYPE = "br_type";
    public static final String SOURCE = "source";
    public static final String BACKUP_ROOT_PATH = "backup_root_path";
    public static final String RESTORE_ROOT_PATH = "restore_root_path";
    public static final String OLD_PHONE_ANDROID_VERSION = "old_phone_android_version";

    private final Bundle mBundle;

    public BREngineConfig(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public int getBRType() {
        return mBundle.getInt(BR_TYPE);
    }

    public String getSource() {
        return mBundle.getString(SOURCE);
    }

    public String getBackupRootPath() {
        return mBundle.getString(BACKUP_ROOT_PATH);
    }

    public String getRestoreRootPath() {
        return mBundle.getString(RESTORE_ROOT_PATH);
    }

    public String getOldPhoneAndroidVersion() {
        return mBundle.getString(OLD_PHONE_ANDROID_VERSION);
    }
}
