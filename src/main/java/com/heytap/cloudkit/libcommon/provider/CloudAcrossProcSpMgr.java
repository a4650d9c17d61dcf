/*
 * Reads and writes shared settings from any process by calling a content provider in the app's own
 * package. Each public accessor fixes a provider method name and a setting key. The accessors pack
 * these into a Bundle and send it with ContentResolver.call to the URI from getUri. Failures never
 * throw to callers: a missing resolver, a null result or an exception yields null, false or the
 * given default, and a failed write is dropped. The single instance holds no state of its own.
 */
package com.heytap.cloudkit.libcommon.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudXORUtils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * aldator SP config cross Process reading and writing
 */
public class CloudAcrossProcSpMgr {
    private static final String TAG = "CloudAcrossProcSpMgr";
    private static final String TAG_LOG_KEY = ", key: ";
    private static final String TAG_LOG_VALUE = ", value: ";


    /**
     * Holder is initialized on the first getInstance call, so the instance is created lazily and
     * only once, even with concurrent callers.
     */
    private static class Holder {
        public static final CloudAcrossProcSpMgr INSTANCE = new CloudAcrossProcSpMgr();
    }

    private CloudAcrossProcSpMgr() {
    }

    public static CloudAcrossProcSpMgr getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param accountid account id
     */
    public void setUserId(String accountid) {
        // The account id goes through CloudXORUtils.encryptAndDecrypt before it is stored, and
        // getUserId applies the same call to what it reads back. It shares the setguid method name
        // with the GUID setter but uses its own key.
        setString("setguid", "cloud_sp_key_userid", CloudXORUtils.encryptAndDecrypt(accountid));
    }

    /**
     * @return account id
     */
    public String getUserId() {
        return CloudXORUtils.encryptAndDecrypt(getString("getguid", "cloud_sp_key_userid"));
    }

    /**
     * @return isServerShutDownSync
     */
    public boolean getIsServerShutDownSync() {
        // This value has no setter in this class. False comes back when no resolver exists, the
        // result is null or the call throws.
        return getBoolean("getboolean", "aldator_key_shutdown_sync");
    }

    /**
     * @param guid guid
     */
    public void setGUID(String guid) {
        // GUID, OUID and DUID all use the setguid and getguid method names and differ only by key.
        // For example, setGUID("g1") sends spkey aldator_key_saved_guid with spvalue g1.
        setString("setguid", "aldator_key_saved_guid", guid);
    }

    /**
     * @return guid
     */
    public String getGUID() {
        return getString("getguid", "aldator_key_saved_guid");
    }

    /**
     * @param oUid ouid
     */
    public void setOUID(String oUid) {
        setString("setguid", "aldator_key_saved_ouid", oUid);
    }

    /**
     * @return ouid
     */
    public String getOUID() {
        return getString("getguid", "aldator_key_saved_ouid");
    }

    /**
     * @param duid duid
     */
    public void setDUID(String duid) {
        setString("setguid", "aldator_key_saved_duid", duid);
    }

    /**
     * @return duid
     */
    public String getDUID() {
        return getString("getguid", "aldator_key_saved_duid");
    }

    /**
     * int{default 0}
     *
     * @param spkey     spkey
     * @param spvalue   spvalue
     * @param dataType  dataType
     */
    public void setInt(String spkey, int spvalue, CloudDataType dataType) {
        // Without a resolver the write is dropped with no log.
        ContentResolver resolver = getContentResolver();
        if (resolver == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spkey", spkey);
        // The data type string is sent alongside the key, and getInt sends the same two fields
        // when reading.
        bundle.putString("bundle_key_spdatatype", dataType.getType());
        bundle.putInt("bundle_key_spvalue", spvalue);
        AldaTorLogUtil.i(TAG, "setInt, PId: " + android.os.Process.myPid() + TAG_LOG_KEY + spkey + TAG_LOG_VALUE + spvalue + ", " + dataType);
        try {
            // Provider errors are logged and swallowed, so callers get no sign that the write
            // failed.
            resolver.call(getUri(), "setint", null, bundle);
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "setInt error " + e.toString());
        }
    }

    /**
     * defaultValue 0
     *
     * @param spkey    spkey
     * @param dataType  dataType
     * @return value
     */
    public int getInt(String spkey, CloudDataType dataType) {
        // Shorthand for the three-argument form with a default of 0.
        return getInt(spkey, dataType, 0);
    }

    /**
     * int defaultValue
     *
     * @param spkey    spkey
     * @param dataType dataTypes
     * @param defValue defValue
     * @return value
     */
    public int getInt(String spkey, CloudDataType dataType, int defValue) {
        ContentResolver resolver = getContentResolver();
        if (resolver == null) {
            return defValue;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spkey", spkey);
        bundle.putString("bundle_key_spdatatype", dataType.getType());
        try {
            // A null result Bundle falls back to defValue, with an error log.
            Bundle result = resolver.call(getUri(), "getint", null, bundle);
            if (result == null) {
                AldaTorLogUtil.e(TAG, "getInt  result is null, defaultValue:" + defValue);
                return defValue;
            }
            // If the result lacks bundle_key_spvalue, Bundle.getInt yields 0 rather than defValue.
            int value = result.getInt("bundle_key_spvalue");
            AldaTorLogUtil.i(TAG, "getInt, PId: " + android.os.Process.myPid() + TAG_LOG_KEY + spkey + TAG_LOG_VALUE + value);
            return value;
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "getString error " + e.toString());
        }
        return defValue;
    }

    /**
     * Generic string write: func becomes the provider method name, and the key and value travel in
     * the Bundle.
     */
    private void setString(String func, String key, String value) {
        ContentResolver resolver = getContentResolver();
        if (resolver == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spkey", key);
        bundle.putString("bundle_key_spvalue", value);
        AldaTorLogUtil.i(TAG, "setString, PId: " + android.os.Process.myPid() + TAG_LOG_KEY + key + TAG_LOG_VALUE + value);
        try {
            resolver.call(getUri(), func, null, bundle);
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "setString error " + e.toString());
        }
    }

    /**
     * Returns null for no resolver, a null result, a missing value or any exception, so callers
     * such as getUserId see null in each of these cases.
     */
    private String getString(String func, String key) {
        ContentResolver resolver = getContentResolver();
        if (resolver == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spkey", key);
        try {
            Bundle result = resolver.call(getUri(), func, null, bundle);
            if (result == null) {
                AldaTorLogUtil.e(TAG, "getString " + "methodName:" + func + ", result is null");
                return null;
            }
            String value = result.getString("bundle_key_spvalue");
            AldaTorLogUtil.i(TAG, "getString, PId: " + android.os.Process.myPid() + TAG_LOG_KEY + key + TAG_LOG_VALUE + value);
            return value;
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "getString error " + e.toString());
        }
        return null;
    }

    /**
     * Mirrors getString: every failure, and a missing value, reads as false.
     */
    private boolean getBoolean(String func, String key) {
        ContentResolver resolver = getContentResolver();
        if (resolver == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_spkey", key);
        try {
            Bundle result = resolver.call(getUri(), func, null, bundle);
            if (result == null) {
                AldaTorLogUtil.e(TAG, "getBoolean " + "methodName:" + func + ", result is null");
                return false;
            }
            boolean value = result.getBoolean("bundle_key_spvalue");
            AldaTorLogUtil.i(TAG, "getBoolean, PId: " + android.os.Process.myPid() + TAG_LOG_KEY + key + TAG_LOG_VALUE + value);
            return value;
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "getBoolean error " + e.toString());
        }
        return false;
    }

    private ContentResolver getContentResolver() {
        // The app context may not be set yet, so callers must handle a null resolver.
        Context context = CloudAppContext.getAppContext();
        if(context ==null){
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        if(resolver == null){
            return null;
        }
        return resolver;
    }

    private Uri getUri() {
        final String authorities =
                CloudAppContext.getAppContext().getPackageName() + ".CloudAcrossProcDataProvider";
        return Uri.parse("content://" + authorities + "/CallMETHOD");
    }
}
