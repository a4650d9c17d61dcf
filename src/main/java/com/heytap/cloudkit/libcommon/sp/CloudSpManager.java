/*
 * Stores typed settings as strings in the key-value table of whichever database
 * CloudDataBase.getDatabase returns for the call's CloudDataType. Every setter turns its value
 * into text with String.valueOf, wraps key and text in a CloudKeyValue and passes it to the DAO's
 * insertRule. Every getter reads the text back with queryCloudValue and parses it, falling back to
 * zero or a caller default when the text is null or empty. All types share one key namespace, so a
 * key must be read with the getter that matches the setter that wrote it.
 */
package com.heytap.cloudkit.libcommon.sp;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * The type Cloud sp manager.
 */
public class CloudSpManager {
    /**
     * The constant KEY_SYS_VERSION_PREFIX.
     */
    public static final String KEY_SYS_VERSION_PREFIX = "sys_version_";
    /**
     * The constant KEY_FULL_RECOVERY_TAG_PREFIX.
     */
    public static final String KEY_FULL_RECOVERY_TAG_PREFIX = "full_recovery_tag_";
    /**
     * The constant KEY_USERID.
     */
    public static final String KEY_USERID = "cloud_sp_key_userid";

    /**
     * 是否关机同步
     */
    public static final String KEY_SHUTDOWN_SYNC = "aldator_key_shutdown_sync";

    /**
     * 云控同步dUID,guID,oUID
     */
    public static final String KEY_DUID = "aldator_key_saved_duid";
    public static final String KEY_GUID = "aldator_key_saved_guid";
    public static final String KEY_OUID = "aldator_key_saved_ouid";


    /**
     * Throwing here means no instance can ever be created, even through reflection; the class is
     * used only through its static methods.
     */
    private CloudSpManager() {
        throw new IllegalStateException("new  CloudSpManager forbid");
    }

    /**
     * Returns the stored text exactly as the DAO gives it; unlike the numeric getters there is no
     * fallback for a missing key.
     */
    public static String getString(String key, CloudDataType type) {
        return CloudDataBase.getDatabase(type)
                .getTransferRecordDao().queryCloudValue(key);
    }

    public static void setString(String key, String value, CloudDataType type) {
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(value);
        CloudDataBase.getDatabase(type)
                .getTransferRecordDao().insertRule(cloudKeyValue);
    }

    /**
     * Missing or empty text reads as 0, so an absent key and a stored 0 look the same.
     * Integer.valueOf throws NumberFormatException on anything that is not a plain int, for
     * example "3.5" written by setFloat or "9999999999" written by setLong.
     */
    public static int getInt(String key, CloudDataType type) {
        String value = CloudDataBase.getDatabase(type)
                .getTransferRecordDao().queryCloudValue(key);
        int retValue;
        if (TextUtils.isEmpty(value)) {
            retValue = 0;
        } else {
            retValue = Integer.valueOf(value);
        }
        return retValue;
    }

    public static void setInt(String key, int value, CloudDataType type) {
        String stringValue = String.valueOf(value);
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(stringValue);
        CloudDataBase.getDatabase(type)
                .getTransferRecordDao().insertRule(cloudKeyValue);
    }

    /**
     * Follows the same rule as getInt but parses with Long.parseLong, so text written by setFloat
     * or setDouble, such as "1.0", throws NumberFormatException here.
     */
    public static long getLong(String key, CloudDataType type) {
        String value = CloudDataBase.getDatabase(type)
                .getTransferRecordDao().queryCloudValue(key);
        long retValue;
        if (TextUtils.isEmpty(value)) {
            retValue = 0L;
        } else {
            retValue = Long.parseLong(value);
        }
        return retValue;
    }

    /**
     * Works like the two-argument getLong, but an absent or empty value returns defValue, so a
     * sentinel such as -1 can mark "never set" apart from a stored 0.
     */
    public static long getLong(String key, long defValue, CloudDataType type) {
        String value = CloudDataBase.getDatabase(type)
                .getTransferRecordDao().queryCloudValue(key);
        long retValue;
        if (TextUtils.isEmpty(value)) {
            retValue = defValue;
        } else {
            retValue = Long.parseLong(value);
        }
        return retValue;
    }

    public static void setLong(String key, long value, CloudDataType type) {
        String stringValue = String.valueOf(value);
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(stringValue);
        CloudDataBase.getDatabase(type)
                .getTransferRecordDao().insertRule(cloudKeyValue);
    }

    /**
     * Float.valueOf also accepts text written by setInt or setLong, so "42" reads as 42.0. A value
     * written by setDouble loses precision when it is parsed as a float.
     */
    public static float getFloat(String key, CloudDataType type) {
        String value = CloudDataBase.getDatabase(type)
                .getTransferRecordDao().queryCloudValue(key);
        float retValue;
        if (TextUtils.isEmpty(value)) {
            retValue = 0.0F;
        } else {
            retValue = Float.valueOf(value);
        }
        return retValue;
    }

    public static void setFloat(String key, float value, CloudDataType type) {
        String stringValue = String.valueOf(value);
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(stringValue);
        CloudDataBase.getDatabase(type)
                .getTransferRecordDao().insertRule(cloudKeyValue);
    }

    /**
     * Empty text yields 0.0. Text from any numeric setter parses, so "7" becomes 7.0.
     */
    public static double getDouble(String key, CloudDataType type) {
        String value = CloudDataBase.getDatabase(type)
                .getTransferRecordDao().queryCloudValue(key);
        double retValue;
        if (TextUtils.isEmpty(value)) {
            retValue = (double) 0.0F;
        } else {
            retValue = Double.valueOf(value);
        }

        return retValue;
    }

    public static void setDouble(String key, double value, CloudDataType type) {
        String stringValue = String.valueOf(value);
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(stringValue);
        CloudDataBase.getDatabase(type)
                .getTransferRecordDao().insertRule(cloudKeyValue);
    }

    /**
     * Only an absent or empty value returns defValue. Any other text goes through
     * Boolean.parseBoolean, which is true only for "true" in any letter case, so a stored "1" or
     * "yes" reads as false even when defValue is true.
     */
    public static boolean getBoolean(String key, boolean defValue, CloudDataType type) {
        String value = CloudDataBase.getDatabase(type)
                .getTransferRecordDao().queryCloudValue(key);
        boolean retValue;
        if (TextUtils.isEmpty(value)) {
            retValue = defValue;
        } else {
            retValue = Boolean.parseBoolean(value);
        }
        return retValue;
    }

    /**
     * Stores "true" or "false", which are exactly the texts getBoolean parses back.
     */
    public static void setBoolean(String key, boolean value, CloudDataType type) {
        String stringValue = String.valueOf(value);
        CloudKeyValue cloudKeyValue = new CloudKeyValue();
        cloudKeyValue.setCloudKey(key);
        cloudKeyValue.setCloudValue(stringValue);
        CloudDataBase.getDatabase(type)
                .getTransferRecordDao().insertRule(cloudKeyValue);
    }

    /**
     * Passes keyPrefix to the chosen store's DAO and returns the int it reports. The public
     * *_PREFIX constants above are key prefixes of this kind.
     */
    public static int deleteByPrefix(String keyPrefix, CloudDataType type) {
        return CloudDataBase.getDatabase(type)
                .getTransferRecordDao().deleteByPrefix(keyPrefix);
    }
}
