/*
 * Runs one unit of deferred work, chosen by kind. Kind 0 forwards syncType to a font-retrieval
 * failure callback; any other kind runs a Wi-Fi cloud sync pass on a WifiCloudSync. That pass
 * pulls pending Wi-Fi records from the Wi-Fi manager delegate and saves each through
 * CloudSyncHelper, or, for deletes of never-uploaded entries, drops the local metadata row. For
 * syncType 1 it also reports already backed-up rows as updates, then chooses between pushing data
 * and starting a metadata recovery, based on the cloud switch, region support and a stored
 * preference.
 */
package app.sync;

import android.database.Cursor;
import android.net.wifi.OplusWifiManager;
import android.os.RemoteException;

import androidx.room.b0_2;
import androidx.room.e0_2;

import app.cloud.CloudLog;
import app.cloudsync.WifiCloudSync;
import app.cursor.CloudAppUtils;
import app.wifi.cloud.CloudSyncHelper;
import app.wifi.cloud.WifiCloudHelper;
import app.wifi.metadata.WifiMetaDataDao;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.oplus.WifiBackupRestoreApplication;
import com.oplus.ocloud.metadata.bean.WifiMetaData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiSyncTask implements Runnable {
    /**
     * Selects the branch in run: 0 for the callback, anything else for the sync pass; target must
     * match it or the cast in run throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    /**
     * Passed straight to the callback for kind 0; in the sync pass it is logged, and only the
     * value 1 adds the backed-up metadata pass.
     */
    public final int syncType;

    /**
     * Arguments come in the order target, syncType, kind, unlike the field order, so callers must
     * not swap syncType and kind.
     */
    public WifiSyncTask(Object target, int syncType, int kind) {
        this.kind = kind;
        this.target = target;
        this.syncType = syncType;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int syncType = this.syncType;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((FontRetrievalCallback)target).onFontRetrievalFailed(syncType);
                break;
            default:
                WifiCloudSync cloudSync = (WifiCloudSync) target;
                ArrayList regionList = WifiCloudSync.cloudSupportRegionList;
                CloudLog.log(2, "g", "Recive msg for sync, type is " + syncType);
                boolean switchOn = WifiCloudSync.isSyncSwitchOn();
                WifiCloudHelper cloudHelper = WifiCloudHelper.getInstance();
                List dirtyData = new ArrayList();

                try {
                    // keeps the RemoteException catch clause legal
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // If the remote call throws, dirtyData stays the empty list made above and the
                    // pass continues with nothing to process.
                    dirtyData = ((OplusWifiManager) cloudHelper.delegate).getWifiOCloudData(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // A null result ends run here, before the syncType 1 pass and the switch handling.
                if (dirtyData == null) {
                    return;
                }

                CloudLog.log(2, "g", "Dirty data size is " + dirtyData.size());
                CloudSyncHelper syncHelper = CloudSyncHelper.getInstance();
                ArrayList localDeletes = new ArrayList();
                Iterator iterator = dirtyData.iterator();

                while(iterator.hasNext()) {
                    // Each record is a JSON string; records without an "action" field are skipped,
                    // and one Gson cannot parse is logged at the catch below without stopping the
                    // loop.
                    String item = (String)iterator.next();

                    try {
                        JsonObject json = JsonParser.parseString(item).getAsJsonObject();
                        if (json.has("action")) {
                            String action = json.get("action").getAsString();
                            boolean needSave = true;
                            if ("delete".equals(action)) {
                                String configKey;
                                try {
                                    // The key is read again with org.json; if it is missing, the
                                    // "null" fallback skips the lookup below, so the record is
                                    // still saved as an ordinary delete.
                                    configKey = (new JSONObject(item)).getString("configKey");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    configKey = "null";
                                }

                                // entries never uploaded to the server are removed locally only
                                if (!"null".equals(configKey)) {
                                    WifiMetaData metaData = syncHelper.getWifiMetaDataDao().findByConfigKey(configKey);
                                    // Only a found row with server version 0 is deleted by id; the
                                    // record then goes to localDeletes rather than saveWifiConfig,
                                    // and a missing row falls through to saving.
                                    if (metaData != null && metaData.getServerVersion() == 0L) {
                                        syncHelper.getWifiMetaDataDao().deleteById(metaData.getId());
                                        needSave = false;
                                    }
                                }
                            }

                            if (needSave) {
                                // Every record with an action, other than the locally handled
                                // deletes, is saved with its action string and the switch state
                                // read at the start of the run.
                                CloudSyncHelper.getInstance().saveWifiConfig(item, action, switchOn);
                            } else {
                                localDeletes.add(item);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                if (syncType == 1) {
                    WifiMetaDataDao dao = CloudSyncHelper.getInstance().getWifiMetaDataDao();
                    // Selects the metadata rows that are neither deleted nor flagged for backup,
                    // mapping each into a WifiMetaData below.
                    e0_2 query = e0_2.b(0, "SELECT * from wifi_metadata where NOT is_deleted and NOT need_backup");
                    ((b0_2) dao.database).b();
                    Cursor cursor = ((b0_2) dao.database).j(query);
                    ArrayList metaDataList;

                    try {
                        // Column positions are resolved once before the row loop, which then reads
                        // every row by index.
                        int idIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "id");
                        int configKeyIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "config_key");
                        int modifyTimeIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "modify_time");
                        int serverVersionIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "server_version");
                        int deletedIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "is_deleted");
                        int needBackupIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "need_backup");
                        int operatorTypeIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "operator_type");
                        int ssidIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "ssid");
                        int passwordIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "password");
                        int itemIdIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "itemId");
                        int actionIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "action");
                        int hiddenSsidIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "hiddenSSID");
                        int keyMgmtIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "allowedKeyMgmt");
                        int lastConnectedIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "lastConnectedMillIs");
                        int androidVerIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "androidVer");
                        // The list is sized to the row count, since each row yields exactly one
                        // entry.
                        metaDataList = new ArrayList(cursor.getCount());

                        while (cursor.moveToNext()) {
                            WifiMetaData metaData = new WifiMetaData();
                            String value;
                            // Text columns map SQL NULL to Java null; flag columns count any
                            // nonzero integer as true, and numeric columns are read directly.
                            if (cursor.isNull(idIndex)) {
                                value = null;
                            } else {
                                value = cursor.getString(idIndex);
                            }

                            metaData.setId(value);
                            if (cursor.isNull(configKeyIndex)) {
                                value = null;
                            } else {
                                value = cursor.getString(configKeyIndex);
                            }

                            metaData.setConfigKey(value);
                            metaData.setModifyTime(cursor.getLong(modifyTimeIndex));
                            metaData.setServerVersion(cursor.getLong(serverVersionIndex));
                            boolean flag;
                            if (cursor.getInt(deletedIndex) != 0) {
                                flag = true;
                            } else {
                                flag = false;
                            }

                            metaData.setDeleted(flag);
                            if (cursor.getInt(needBackupIndex) != 0) {
                                flag = true;
                            } else {
                                flag = false;
                            }

                            metaData.setNeedBackup(flag);
                            if (cursor.isNull(operatorTypeIndex)) {
                                value = null;
                            } else {
                                value = cursor.getString(operatorTypeIndex);
                            }

                            metaData.setOperatorType(value);
                            if (cursor.isNull(ssidIndex)) {
                                value = null;
                            } else {
                                value = cursor.getString(ssidIndex);
                            }

                            metaData.setSsid(value);
                            if (cursor.isNull(passwordIndex)) {
                                value = null;
                            } else {
                                value = cursor.getString(passwordIndex);
                            }

                            metaData.setPassword(value);
                            metaData.setItemId(cursor.getInt(itemIdIndex));
                            if (cursor.isNull(actionIndex)) {
                                value = null;
                            } else {
                                value = cursor.getString(actionIndex);
                            }

                            metaData.setAction(value);
                            if (cursor.getInt(hiddenSsidIndex) != 0) {
                                flag = true;
                            } else {
                                flag = false;
                            }

                            metaData.setHiddenSSID(flag);
                            if (cursor.isNull(keyMgmtIndex)) {
                                value = null;
                            } else {
                                value = cursor.getString(keyMgmtIndex);
                            }

                            metaData.setAllowedKeyMgmt(value);
                            metaData.setLastConnectedMillIs(cursor.getLong(lastConnectedIndex));
                            metaData.setAndroidVer(cursor.getInt(androidVerIndex));
                            metaDataList.add(metaData);
                        }
                    } finally {
                        // Closing in finally releases the cursor even when a column lookup or read
                        // throws.
                        cursor.close();
                        query.l0();
                    }

                    WifiCloudHelper backupHelper = WifiCloudHelper.getInstance();
                    // With no rows nothing is reported; otherwise each row's config key is
                    // converted by convertConfigKey, wrapped by buildConfigJson, and the whole
                    // list goes to dealWithBackupResult as an "update".
                    if (metaDataList.size() != 0) {
                        ArrayList configs = new ArrayList();

                        for (WifiMetaData metaData : (ArrayList<WifiMetaData>) metaDataList) {
                            String configKey = WifiMetaData.convertConfigKey(metaData.getConfigKey());
                            configs.add(WifiCloudHelper.buildConfigJson(configKey));
                        }

                        backupHelper.dealWithBackupResult("update", configs);
                    }
                }

                // Recovery needs both the switch state read at the start and region support; if
                // either is false, the end of run pushes the full dirty list and logs that no sync
                // happens.
                if (switchOn && CloudSyncManager.getInstance().isRegionCloudSupport()) {
                    // A stored switch state of false, also the default when the preference is
                    // absent, clears the "wifi" private version record, turns the sync switch off,
                    // pushes the full dirty list and returns without recovery.
                    if (!WifiBackupRestoreApplication.instance.getSharedPreferences("cloud_switch_state", 0).getBoolean("switch_state", false)) {
                        CloudSyncManager.getInstance().clearSysVersion("wifi", "wifi", CloudDataType.PRIVATE);
                        CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE, false);
                        WifiCloudHelper.getInstance().updateCloudData(dirtyData);
                        return;
                    }

                    // Only localDeletes is pushed here, as the other records were handed to
                    // saveWifiConfig in the loop; the syncing flag is then set before
                    // recoverMetaData starts a manual recovery of private data, so it already
                    // reads true while that runs.
                    WifiCloudHelper.getInstance().updateCloudData(localDeletes);
                    cloudSync.syncing.set(true);
                    cloudSync.recoverMetaData(CloudRecoveryRequestSource.MANUAL, CloudDataType.PRIVATE);
                    return;
                }

                WifiCloudHelper.getInstance().updateCloudData(dirtyData);
                CloudLog.log(2, "g", "Switch state is false or is not supported, no need to sync and clear version_record");
        }

    }
}
