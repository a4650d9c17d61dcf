/*
 * Lets other processes read and write key-value settings through call() and add tracking rows
 * through insert(). call() picks a branch by the method name and reads the key from the extras
 * under "bundle_key_spkey"; getters return the value under "bundle_key_spvalue". String and
 * boolean entries always use the PUBLIC store, while int and long entries choose PRIVATE or PUBLIC
 * from "bundle_key_spdatatype". insert() accepts only the track path registered in onCreate(), so
 * onCreate() must run first to build the matcher and set the shared app context. query, update,
 * delete and getType return only null or zero.
 */
package com.heytap.cloudkit.libcommon.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import app.cloud.util.CloudAppContext;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import cloud.zenvatro.CloudDbType;

import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackDao;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;

import aldator.logging.CloudLog;

import app.tracking.TrackDefaults;

import app.cursor.CloudAppUtils;

public class CloudAcrossProcDataProvider extends ContentProvider {
    /**
     * Built in onCreate() with -1 (UriMatcher.NO_MATCH) as the root code; the one registered track
     * path maps to code 2, which insert() checks before touching the database.
     */
    public UriMatcher uriMatcher;

    /**
     * A null extras Bundle makes every handled method log an error and return null, so callers
     * must treat null as failure. A non-null Bundle, which is empty for setters, means the
     * operation ran. Example: "getLong" with extras {spkey="k", spdatatype=PRIVATE's type} reads
     * "k" from the private database and returns {spvalue=stored long, or 0 when nothing is
     * stored}.
     */
    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        CloudLog.debug("CloudAcrossProcDataProvider", "CloudAcrossProcDataProvider: , ProcessId: " + Process.myPid() + ", method:" + method);
        // Writes through CloudSpManager into the PUBLIC store. Bundle.getString yields null for an
        // absent key, and that null is passed on as the key or the value.
        if ("setString".equals(method)) {
            Bundle bundle = null;
            if (extras == null) {
                CloudLog.error("CloudAcrossProcDataProvider", "setStringKeyValue extras == null");
            } else {
                String key = extras.getString("bundle_key_spkey");
                String value = extras.getString("bundle_key_spvalue");
                CloudSpManager.setString(key, value, CloudDataType.PUBLIC);
                // This one key, compared ignoring case, is kept out of the debug log so its value
                // is never printed there; every other key and value is logged.
                if (!"aldator_key_rsa_public_k".equalsIgnoreCase(key)) {
                    CloudLog.debug("CloudAcrossProcDataProvider", "setStringKeyValue: , ProcessId: " + Process.myPid() + "," + key + " " + value);
                }
                bundle = new Bundle();
            }
            return bundle;
        } else if ("getString".equals(method)) {
            // The Bundle is allocated before the null check but is returned only when extras is
            // present.
            Bundle bundle = new Bundle();
            if (extras == null) {
                CloudLog.error("CloudAcrossProcDataProvider", "getString extras == null");
            } else {
                String key2 = extras.getString("bundle_key_spkey");
                // Reads directly from the PUBLIC database's DAO, not through CloudSpManager as the
                // setters do.
                String value2 = CloudDataBase.getDatabase(CloudDataType.PUBLIC).getTransferRecordDao().queryCloudValue(key2);
                bundle.putString("bundle_key_spvalue", value2);
                if (!"aldator_key_rsa_public_k".equalsIgnoreCase(key2)) {
                    CloudLog.debug("CloudAcrossProcDataProvider", "getCloudKeyValue: , ProcessId: " + Process.myPid() + "," + key2 + " " + value2);
                }
                return bundle;
            }
            return null;
        } else if ("getBoolean".equals(method)) {
            Bundle bundle = new Bundle();
            if (extras == null) {
                CloudLog.error("CloudAcrossProcDataProvider", "getBooleankeyValue: extras == null ProcessId: " + Process.myPid());
            } else {
                String key3 = extras.getString("bundle_key_spkey");
                boolean z = false;
                String value3 = CloudDataBase.getDatabase(CloudDataType.PUBLIC).getTransferRecordDao().queryCloudValue(key3);
                // An empty or absent stored value gives false. Otherwise Boolean.parseBoolean
                // returns true only for "true" in any case, so stored "1" or "yes" also come back
                // as false.
                if (!TextUtils.isEmpty(value3)) {
                    z = Boolean.parseBoolean(value3);
                }
                bundle.putBoolean("bundle_key_spvalue", z);
                CloudLog.debug("CloudAcrossProcDataProvider", "getBooleankeyValue: , ProcessId: " + Process.myPid() + "," + key3 + " " + z);
                return bundle;
            }
            return null;
        } else {
            if ("setBoolean".equals(method)) {
                if (extras == null) {
                    CloudLog.error("CloudAcrossProcDataProvider", "setBooleankeyValue extras == null");
                } else {
                    String key4 = extras.getString("bundle_key_spkey");
                    // Bundle.getBoolean returns false when the key is absent, so a request without
                    // a value stores false.
                    boolean value4 = extras.getBoolean("bundle_key_spvalue");
                    CloudSpManager.setBoolean(key4, value4, CloudDataType.PUBLIC);
                    CloudLog.debug("CloudAcrossProcDataProvider", "setBooleankeyValue: , ProcessId: " + Process.myPid() + "," + key4 + " " + value4);
                    return new Bundle();
                }
            } else if ("setInt".equals(method)) {
                if (extras == null) {
                    CloudLog.error("CloudAcrossProcDataProvider", "setInt extras == null");
                } else {
                    String key5 = extras.getString("bundle_key_spkey");
                    int value5 = extras.getInt("bundle_key_spvalue");
                    String str = extras.getString("bundle_key_spdatatype");
                    // Only a datatype string equal to PRIVATE's type selects the private database;
                    // any other string, including null, selects PUBLIC.
                    CloudDataType dataType = CloudDataType.PRIVATE;
                    if (!dataType.getType().equals(str)) {
                        dataType = CloudDataType.PUBLIC;
                    }
                    // Ints are stored as decimal text, for example 42 becomes "42", so the int and
                    // long getters can parse them back from the same key-value table.
                    String intValue = String.valueOf(value5);
                    CloudKeyValue cloudKeyValue = new CloudKeyValue();
                    cloudKeyValue.setCloudKey(key5);
                    cloudKeyValue.cloudValue = intValue;
                    CloudDataBase.getDatabase(dataType).getTransferRecordDao().insertRule(cloudKeyValue);
                    CloudLog.debug("CloudAcrossProcDataProvider", "setIntKeyValue: , ProcessId: " + Process.myPid() + "," + key5 + " " + value5 + ",, " + str);
                    return new Bundle();
                }
            } else if ("getInt".equals(method)) {
                if (extras == null) {
                    CloudLog.error("CloudAcrossProcDataProvider", "getIntkeyValue: extras == null  ProcessId: " + Process.myPid());
                } else {
                    Bundle bundle2 = new Bundle();
                    String key6 = extras.getString("bundle_key_spkey");
                    String str2 = extras.getString("bundle_key_spdatatype");
                    CloudDataType dataType2 = CloudDataType.PRIVATE;
                    if (!dataType2.getType().equals(str2)) {
                        dataType2 = CloudDataType.PUBLIC;
                    }
                    String intValue2 = CloudDataBase.getDatabase(dataType2).getTransferRecordDao().queryCloudValue(key6);
                    // Empty or missing text gives 0. Any other text goes to Integer.valueOf, so
                    // text that is not a valid int throws NumberFormatException out of call(); an
                    // example is a value above 2147483647 written by setLong.
                    int value6 = TextUtils.isEmpty(intValue2) ? 0 : Integer.valueOf(intValue2).intValue();
                    bundle2.putInt("bundle_key_spvalue", value6);
                    CloudLog.debug("CloudAcrossProcDataProvider", "setLong keyValue: , ProcessId: " + Process.myPid() + "," + key6 + " " + value6 + " " + str2);
                    return bundle2;
                }
            } else if ("setLong".equals(method)) {
                if (extras == null) {
                    CloudLog.error("CloudAcrossProcDataProvider", "setLong extras == null");
                } else {
                    String key7 = extras.getString("bundle_key_spkey");
                    // Bundle.getLong returns 0 for an absent key, so a missing value is stored as
                    // "0".
                    long value7 = extras.getLong("bundle_key_spvalue");
                    String str3 = extras.getString("bundle_key_spdatatype");
                    CloudDataType dataType3 = CloudDataType.PRIVATE;
                    if (!dataType3.getType().equals(str3)) {
                        dataType3 = CloudDataType.PUBLIC;
                    }
                    String longValue = String.valueOf(value7);
                    CloudKeyValue cloudKeyValue2 = new CloudKeyValue();
                    cloudKeyValue2.setCloudKey(key7);
                    cloudKeyValue2.cloudValue = longValue;
                    CloudDataBase.getDatabase(dataType3).getTransferRecordDao().insertRule(cloudKeyValue2);
                    CloudLog.debug("CloudAcrossProcDataProvider", "setLong KeyValue: , ProcessId: " + Process.myPid() + "," + key7 + " " + value7 + ",, " + str3);
                    return new Bundle();
                }
            } else if ("getLong".equals(method)) {
                if (extras == null) {
                    CloudLog.error("CloudAcrossProcDataProvider", "getLong keyValue: extras == null  ProcessId: " + Process.myPid());
                } else {
                    Bundle bundle3 = new Bundle();
                    String key8 = extras.getString("bundle_key_spkey");
                    String str4 = extras.getString("bundle_key_spdatatype");
                    CloudDataType dataType4 = CloudDataType.PRIVATE;
                    if (!dataType4.getType().equals(str4)) {
                        dataType4 = CloudDataType.PUBLIC;
                    }
                    String longValue2 = CloudDataBase.getDatabase(dataType4).getTransferRecordDao().queryCloudValue(key8);
                    // Same defaulting as getInt: empty text gives 0L and stored "1700" returns
                    // 1700, while non-numeric text makes Long.parseLong throw.
                    long value8 = TextUtils.isEmpty(longValue2) ? 0L : Long.parseLong(longValue2);
                    bundle3.putLong("bundle_key_spvalue", value8);
                    CloudLog.debug("CloudAcrossProcDataProvider", "getLong keyValue: , ProcessId: " + Process.myPid() + "," + key8 + " " + value8 + " " + str4);
                    return bundle3;
                }
            } else {
                // Method names not handled above go to the base ContentProvider implementation.
                return super.call(method, arg, extras);
            }
        }
        // Reached only by the setBoolean, setInt, getInt, setLong and getLong branches when extras
        // was null.
        return null;
    }

    /**
     * Returns null unless the URI matches code 2, values is non-null and the DAO reports a
     * positive row id. On success it returns the track URI with the new id appended, for example
     * id 15 gives ".../15".
     */
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Uri uri2 = null;
        CloudLog.debug("CloudAcrossProcDataProvider", "insert uri = " + uri);
        if (this.uriMatcher.match(uri) != 2) {
            return null;
        }
        if (values != null) {
            CloudTrackEntity entity = CloudTrackEntity.parseContentValue(values);
            // Casts the PUBLIC database instance to CloudPublicBase to reach the track DAO, so
            // getInstance(PUBLIC) must return that subtype or a ClassCastException follows.
            CloudTrackDao trackDao = ((CloudPublicBase) CloudDataBase.getInstance(CloudDbType.PUBLIC)).getTrackDao();
            // The track row is inserted in a database transaction
            long j = trackDao.insert(entity);
            if (j > 0) {
                CloudLog.debug("CloudAcrossProcDataProvider", "insert track success row id = " + j);
                // TrackDefaults is committed only after a row was really written; a failed insert
                // leaves it untouched.
                TrackDefaults.defaults.commit();
                uri2 = Uri.withAppendedPath(CloudAppUtils.getTrackUri(), String.valueOf(j));
            }
        }
        return uri2;
    }

    /**
     * Publishes the provider's Context in CloudAppContext.appContext, which other code such as the
     * region lookup reads, then builds the matcher. Returning true tells the platform the provider
     * loaded.
     */
    @Override // android.content.ContentProvider
    public final boolean onCreate() {
        CloudAppContext.appContext = getContext();
        this.uriMatcher = new UriMatcher(-1);
        // The authority comes from CloudAppUtils.getTrackUri(), so insert URIs must use that
        // authority plus this exact path to match code 2.
        this.uriMatcher.addURI(CloudAppUtils.getTrackUri().getAuthority(), "/public/CloudTrackEntity", 2);
        CloudLog.debug("CloudAcrossProcDataProvider", "CloudAcrossProcDataProvider onCreate: ProcessId:" + Process.myPid());
        return true;
    }

    /**
     * Reading is not offered: query returns null and returns no cursor.
     */
    @Override
    public final Cursor query(Uri uri, String[] values, String selection, String[] selectionValue, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }
}
