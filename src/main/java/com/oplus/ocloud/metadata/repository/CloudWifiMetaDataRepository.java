/*
 * Keeps the local Room table of Wi-Fi metadata records in step with the cloud. Local Wi-Fi change
 * entries come in through mergeDirtyData and updateDaoByConfig, which mark rows as pending with an
 * operator type. convertIntoRecordList turns pending rows into upload records, and
 * updateRemoteToLocalMetaData or getDeletedData then apply the server's answer. Records pulled
 * from the server go through mergeRemoteToLocalMetaData, which settles clashes by server version
 * and then by modify time, and collects configs to install or remove. All methods share one
 * database through a lazily created singleton and run synchronously.
 */
package com.oplus.ocloud.metadata.repository;

import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.oplus.WifiBackupRestoreApplication;
import com.oplus.ocloud.metadata.MetaDataConstants;
import com.oplus.ocloud.metadata.bean.WifiMetaData;
import com.oplus.ocloud.metadata.db.CloudWifiMetaDataBase;
import com.oplus.ocloud.metadata.db.WifiMetaDataDao;
import com.oplus.ocloud.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudWifiMetaDataRepository {

    private static final String TAG = "CloudWifiMetaDataRepository";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CloudWifiMetaDataRepository sInstance;
    private static final String module = "config";
    private final CloudWifiMetaDataBase mDatabase = Room.databaseBuilder(WifiBackupRestoreApplication.instance,
            CloudWifiMetaDataBase.class, "wifi_metadata_config.db").build();

    public static CloudWifiMetaDataRepository getInstance() {
        if (sInstance == null) {
            synchronized (CloudWifiMetaDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new CloudWifiMetaDataRepository();
                }
            }
        }

        return sInstance;
    }

    private WifiMetaDataDao getDao() {return mDatabase.getWifiMetaDataDao();}

    public void deleteAll() {
        getDao().deleteAll();
    }

    //获取所有数据用于初始化操作
    public List<WifiMetaData> getAllInitWifiMetaData() {
        return getAllWifiMetaData();
    }

    //获取所有未删除数据
    public List<WifiMetaData> getAllWifiMetaData() {
        return getDao().getAllWifiMetaDataExceptDeleted();
    }

    //获取所有已备份到服务器的数据
    public List<WifiMetaData> getAllBackupedWifiMetaData() {
        return getDao().getAllBackupedWifiMetaData();
    }

    //成功备份到服务器后的元数据更新操作
    public List<String> updateRemoteToLocalMetaData(List<CloudBackupResponseRecord> remoteRecordList) {
        // Null input gives null; otherwise the result lists the configs the device may treat as
        // backed up. Each response record stamps its server version on the matching row and clears
        // need_backup, and ids with no local row are skipped. For recycle or delete operations the
        // row is removed, and its config is reported only when no live or pending row is left for
        // that key. For example, if an older pending row for the same key remains, nothing is
        // reported.
        List<String> backedUpConfigs = new ArrayList<>();
        if (remoteRecordList == null) {
            return null;
        }
        for (CloudBackupResponseRecord record : remoteRecordList) {
            WifiMetaData wifiMetaData = getDao().getWifiMetaData(record.getSysRecordId());
            if (wifiMetaData == null) {
                continue;
            }
            getDao().updateById(record.getSysVersion(), false, record.getSysRecordId());
            WifiMetaData updatedWifiMetaData = getDao().getWifiMetaData(record.getSysRecordId());
            String configKey = updatedWifiMetaData.getConfigKey();

            if (MetaDataConstants.OPERATOR_TYPE_RECYCLE.equals(record.getOperatorType()) ||
                    MetaDataConstants.OPERATOR_TYPE_DELETE.equals(record.getOperatorType())) {
                getDao().delete(record.getSysRecordId());
                // Checked after the delete, so only the key's other live or pending rows can hold
                // back the report.
                if (getDao().getMaxIdWifiMetaDataByConfigKey(configKey) == null) {
                    backedUpConfigs.add(wifiMetaData.getWifiConfig());
                }
            } else {
                backedUpConfigs.add(wifiMetaData.getWifiConfig());
            }
        }
        return backedUpConfigs;
    }

    //同步后元数据合并（去除无用数据）
    public void mergeRemoteToLocalMetaData(List<CloudMetaDataRecord> remoteRecordList, List<String> addConfigData,
                                           List<String> deleteConfigData) {
        // addConfigData and deleteConfigData must be non-null and are filled in place, with
        // configs to install and configs to remove. Records of another record type or protocol
        // version are ignored.
        if (remoteRecordList == null || remoteRecordList.isEmpty()) {
            return;
        }
        for (CloudMetaDataRecord remote : remoteRecordList) {
            if (!MetaDataConstants.RECORD_TYPE.equals(remote.getSysRecordType())
                 || remote.getSysProtocolVersion() != MetaDataConstants.PROTOCOL_VERSION) {
                continue;
            }

            WifiMetaData remoteData = new Gson().fromJson(remote.getFields(), WifiMetaData.class);

            // Runs first so that a local row holding the same key under a different id is
            // reconciled before the lookup by remote id below.
            mergeRemoteDupConfigKeyData(remote, remoteData);

            WifiMetaData localData = getDao().getWifiMetaData(remote.getSysRecordId());

            // For an unknown id, a live remote record is stored as already backed up and its
            // config is queued for install, while a deleted remote record is dropped.
            if (localData == null) {
                if (!isDeleted(remote)) {
                    LogUtil.d(TAG, "remote" + remote);
                    remoteData.setServerVersion(remote.getSysVersion());
                    remoteData.setNeedBackup(false);
                    remoteData.setDeleted(isDeleted(remote));
                    getDao().insert(remoteData);
                    addConfigData.add(remoteData.getWifiConfig());
                }
                continue;
            }

            // When the server is newer, the later modify time wins. If the remote copy wins, it
            // overwrites the row. If the local copy wins, the row keeps its data but takes the new
            // server version and an operator type so its next upload overrides the server. That
            // type is resume when the server deleted the record but the local row is live.
            if (remote.getSysVersion() > localData.getServerVersion()) {
                if (remoteData.getModifyTime() > localData.getModifyTime()) {
                    remoteData.setServerVersion(remote.getSysVersion());
                    remoteData.setNeedBackup(false);
                    remoteData.setDeleted(isDeleted(remote));
                    getDao().update(remoteData);
                    if (isDeleted(remote)) {
                        // A remote deletion removes both the row and the device config only when
                        // no live or pending row is left for the key.
                        if (isLocalDataDeleted(remoteData)) {
                            deleteConfigData.add(remoteData.getTrueWifiConfig());
                            getDao().delete(remoteData.getId());
                        }
                    } else {
                        addConfigData.add(remoteData.getWifiConfig());
                    }
                } else {
                    localData.setServerVersion(remote.getSysVersion());
                    if (isDeleted(remote) && !localData.isDeleted()) {
                        localData.setOperatorType(MetaDataConstants.OPERATOR_TYPE_RESUME);
                    } else {
                        localData.setOperatorType(MetaDataConstants.OPERATOR_TYPE_REPLACE);
                    }
                    getDao().update(localData);
                }
            } else if (remote.getSysVersion() == localData.getServerVersion()){
                if (localData.isDeleted() && localData.getModifyTime() == 0) {
                    remoteData.setServerVersion(remote.getSysVersion());
                    remoteData.setNeedBackup(false);
                    remoteData.setDeleted(isDeleted(remote));
                    remoteData.setModifyTime(remote.getSysUpdateTime());
                    getDao().update(remoteData);
                    addConfigData.add(remoteData.getWifiConfig());
                }
                // A server-side deletion of a row that is still live locally is answered with
                // resume.
                if (isDeleted(remote) && !localData.isDeleted()) {
                    localData.setOperatorType(MetaDataConstants.OPERATOR_TYPE_RESUME);
                    getDao().update(localData);
                }
            } else {
                // The local row holds a higher version than the server, so it takes the server's
                // version.
                localData.setServerVersion(remote.getSysVersion());
                getDao().update(localData);
            }
        }
    }

    //备份失败后操作
    public String getDeletedData(CloudBackupResponseError error) {
        // After a failed upload, a row whose pending operation was recycle is deleted and its
        // config returned. Any other row, or an unknown id, gives null and the table is left
        // unchanged.
        WifiMetaData wifiMetaData = getDao().getWifiMetaData(error.getSysRecordId());
        if (wifiMetaData != null && MetaDataConstants.OPERATOR_TYPE_RECYCLE.equals(wifiMetaData.getOperatorType())) {
            String wifiConfig = wifiMetaData.getWifiConfig();
            getDao().delete(error.getSysRecordId());
            return wifiConfig;
        }

        return null;
    }

    public List<CloudMetaDataRecord> convertIntoRecordList(List<WifiMetaData> data) {
        // Builds one upload record per row, carrying its id, server version and operator type,
        // with the whole row serialized by Gson into fields. Null or empty input gives an empty
        // list.
        List<CloudMetaDataRecord> list = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return list;
        }
        for (WifiMetaData wifiMetaData : data) {
            CloudMetaDataRecord cloudMetaDataRecord = new CloudMetaDataRecord();
            cloudMetaDataRecord.setSysRecordId(wifiMetaData.getId());
            cloudMetaDataRecord.setSysProtocolVersion(MetaDataConstants.PROTOCOL_VERSION);
            cloudMetaDataRecord.setSysRecordType(MetaDataConstants.RECORD_TYPE);
            cloudMetaDataRecord.setSysDataType(MetaDataConstants.DATA_TYPE_NORMAL);
            cloudMetaDataRecord.setSysVersion(wifiMetaData.getServerVersion());
            // 设置操作类型
            cloudMetaDataRecord.setOperatorType(wifiMetaData.getOperatorType());
            cloudMetaDataRecord.setFields(new Gson().toJson(wifiMetaData));
            list.add(cloudMetaDataRecord);
        }
        return list;
    }

    public List<WifiMetaData> getAllUnCommitLocalWifiMetaData() {
        return getDao().getAllUnCommitWifiMetaData();
    }

    public List<String> mergeDirtyData(List<String> dirtyData, boolean needBackupToServer) {
        // Passes each entry that has an action to updateDaoByConfig. It returns the deletions that
        // need no upload, because their never-uploaded row was just removed by
        // isNeedBackUptoServer. Entries without an action, and entries that are not valid JSON,
        // are skipped and not returned.
        List<String> errorConfigData = new ArrayList<>();
        for (String config : dirtyData) {
            try {
                JsonObject jsonObject = JsonParser.parseString(config).getAsJsonObject();
                if (!jsonObject.has("action")) {
                    continue;
                }
                String action = jsonObject.get("action").getAsString();
                if (isNeedBackUptoServer(config, action)){
                    CloudWifiMetaDataRepository.getInstance().updateDaoByConfig(config, action, needBackupToServer);
                } else {
                    errorConfigData.add(config);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
        return errorConfigData;
    }

    private boolean isNeedBackUptoServer(String config, String action) {
        // Only deletions are checked. If the key's latest live or pending row has server version
        // 0, the server never saw it: the row is deleted here and false is returned. An unreadable
        // key, no row, or a nonzero version gives true.
        if (!MetaDataConstants.WIFI_OPERATOR_TYPE_DELETE.equals(action)) {
            return true;
        }

        String configKey = getKeyOfConfig(config);
        if (!"null".equals(configKey)) {
            WifiMetaData maxIdWifiMetaData = getDao().getMaxIdWifiMetaDataByConfigKey(configKey);
            if (maxIdWifiMetaData != null && maxIdWifiMetaData.getServerVersion() == 0) {
                getDao().delete(maxIdWifiMetaData.getId());
                return false;
            }
        }
        return true;
    }

    private boolean isLocalDataDeleted(WifiMetaData remoteData) {
        // True when no live or pending row is left for the record's key. Null input gives false.
        if (remoteData == null) {
            return false;
        }
        WifiMetaData wifiMetaData = getDao().getMaxIdWifiMetaDataByConfigKey(remoteData.getConfigKey());
        if (wifiMetaData == null) {
            return true;
        }
        return false;
    }

    public void updateDaoByConfig(String config, String action, boolean needBackupToServer) {
        // A null config, or one whose configKey cannot be read, is ignored.
        if (config == null) {
            return;
        }
        String configKey = getKeyOfConfig(config);
        if ("null".equals(configKey)) {
            return;
        }

        /* 数据库中同个configkey多个数据，将所有非最新数据标记为删除，保证只有最新数据符合条件 */
        mergeLocalDupConfigKey(configKey);

        // When the key has no live or pending row, a new row with a random UUID is inserted first.
        // Any action other than delete then becomes add, so the switch below fills in that row.
        WifiMetaData wifiMetaData = getDao().getMaxIdWifiMetaDataByConfigKey(configKey);
        if (wifiMetaData == null) {
            wifiMetaData = new WifiMetaData();
            wifiMetaData.setId(UUID.randomUUID().toString());
            wifiMetaData.setConfigKey(configKey);
            getDao().insert(wifiMetaData);
            if (!MetaDataConstants.WIFI_OPERATOR_TYPE_DELETE.equals(action)) {
                action = MetaDataConstants.WIFI_OPERATOR_TYPE_ADD;
            }
        }

        wifiMetaData.setModifyTime(System.currentTimeMillis());
        wifiMetaData.setWifiConfig(config);
        // The operator type depends on whether the server knows the row. Version 0 gives create;
        // otherwise a deleted row gets resume and a live row gets replace. A delete action
        // overrides this with recycle.
        if (wifiMetaData.getServerVersion() == 0) {
            wifiMetaData.setOperatorType(MetaDataConstants.OPERATOR_TYPE_CREATE);
        } else {
            if (wifiMetaData.isDeleted()) {
                wifiMetaData.setOperatorType(MetaDataConstants.OPERATOR_TYPE_RESUME);
            } else {
                wifiMetaData.setOperatorType(MetaDataConstants.OPERATOR_TYPE_REPLACE);
            }
        }
        switch (action) {
            case MetaDataConstants.WIFI_OPERATOR_TYPE_ADD:
                wifiMetaData.setNeedBackup(true);
                wifiMetaData.setDeleted(false);
                LogUtil.d(TAG, "New data" + wifiMetaData.getId());
                getDao().update(wifiMetaData);
                break;
            case MetaDataConstants.WIFI_OPERATOR_TYPE_UPDATE:
                wifiMetaData.setDeleted(false);
                wifiMetaData.setNeedBackup(true);
                LogUtil.d(TAG, "Update data" + wifiMetaData.getId());
                getDao().update(wifiMetaData);
                break;
            case MetaDataConstants.WIFI_OPERATOR_TYPE_DELETE:
                // A deletion is uploaded when the caller asks for it or when the row never reached
                // the server. Otherwise it stays local only, with modify time 0, so an
                // equal-version remote record can later restore the row in
                // mergeRemoteToLocalMetaData.
                if (needBackupToServer || wifiMetaData.getServerVersion() == 0) {
                    wifiMetaData.setDeleted(true);
                    wifiMetaData.setNeedBackup(true);
                } else {
                    wifiMetaData.setDeleted(true);
                    wifiMetaData.setNeedBackup(false);
                    wifiMetaData.setModifyTime(0);
                }
                wifiMetaData.setOperatorType(MetaDataConstants.OPERATOR_TYPE_RECYCLE);
                LogUtil.d(TAG, "Delete synchronized data" + wifiMetaData.getId());
                getDao().update(wifiMetaData);
                break;
            default:
                break;
        }
    }

    private String getKeyOfConfig(String config) {
        // Returns the configKey field, or the literal string "null" when the config is not JSON or
        // lacks that field; callers compare against that string.
        try {
            JSONObject jsonObject = new JSONObject(config);
            return jsonObject.getString("configKey");
        } catch (JSONException e) {
            e.printStackTrace();
            return "null";
        }
    }

    public void mergeRemoteDupConfigKeyData(CloudMetaDataRecord remote, WifiMetaData remoteData) {
        // Reconciles a remote record with a different local row for the same key so that the key
        // ends up with one live row. A local row that was never uploaded (version 0) is reinserted
        // under the id stored in the remote fields. A deleted remote record leaves a server-known
        // local row alone. Otherwise the two ids are compared as strings and the smaller one is
        // recycled. For example, local "a1" against remote "b2" copies the local data to "b2" and
        // marks "a1" deleted and pending with recycle.
        String configKey = remoteData.getConfigKey();
        WifiMetaData localWifiMetaData = getDao().getMaxIdWifiMetaDataByConfigKey(configKey);
        if (localWifiMetaData == null || localWifiMetaData.getId().equalsIgnoreCase(remote.getSysRecordId())) {
            return;
        }

        if (localWifiMetaData.getServerVersion() == 0) {
            getDao().delete(localWifiMetaData.getId());

            localWifiMetaData.setId(remoteData.getId());
            getDao().insert(localWifiMetaData);
            return;
        }

        if (isDeleted(remote)) {
            return;
        }

        LogUtil.d(TAG, "Local Id is: " + localWifiMetaData.getId() + ", Remote Id is: " + remote.getSysRecordId());
        if (localWifiMetaData.getId().compareTo(remote.getSysRecordId()) < 0) {
            WifiMetaData newWifiMetaData = new WifiMetaData(localWifiMetaData);
            newWifiMetaData.setId(remote.getSysRecordId());
            newWifiMetaData.setServerVersion(remote.getSysVersion());

            localWifiMetaData.setDeleted(true);
            localWifiMetaData.setNeedBackup(true);
            localWifiMetaData.setModifyTime(System.currentTimeMillis());
            localWifiMetaData.setOperatorType(MetaDataConstants.OPERATOR_TYPE_RECYCLE);
            getDao().update(localWifiMetaData);
            getDao().insert(newWifiMetaData);
        } else {
            // Here the remote id sorts first. A copy of the remote data is marked deleted and
            // pending with recycle under the remote id, taking the local key, and is written with
            // update. The local row stays live.
            WifiMetaData newWifiMetaData = getDao().getWifiMetaData(remoteData.getId());
            if (newWifiMetaData == null) {
                newWifiMetaData = new WifiMetaData(remoteData);
                getDao().insert(newWifiMetaData);
            }

            newWifiMetaData.setId(remote.getSysRecordId());
            newWifiMetaData.setDeleted(true);
            newWifiMetaData.setNeedBackup(true);
            newWifiMetaData.setConfigKey(localWifiMetaData.getConfigKey());
            newWifiMetaData.setServerVersion(remote.getSysVersion());
            newWifiMetaData.setModifyTime(System.currentTimeMillis());
            newWifiMetaData.setOperatorType(MetaDataConstants.OPERATOR_TYPE_RECYCLE);
            getDao().update(newWifiMetaData);
        }
    }

    private void mergeLocalDupConfigKey(String configKey) {
        // Marks every row of the key except the latest live or pending one as deleted, leaving
        // need_backup and the other fields unchanged.
        if (configKey == null) {
            return;
        }
        List<WifiMetaData> wifiMetaDatas = getDao().getALLWifiMetaDataByConfigKey(configKey);
        if (wifiMetaDatas == null || wifiMetaDatas.size() == 0) {
            return;
        }
        WifiMetaData latestWifiMetaData = getDao().getMaxIdWifiMetaDataByConfigKey(configKey);
        if (latestWifiMetaData == null) {
            return;
        }
        for (WifiMetaData wifiMetaData : wifiMetaDatas) {
            if (!wifiMetaData.getId().equals(latestWifiMetaData.getId())) {
                wifiMetaData.setDeleted(true);
                getDao().update(wifiMetaData);
            }
        }
    }

    public void clearData() {
        // On logout, clears the sync library's user data, sync state and stored versions for the
        // wifi container. Every live row then becomes a pending create with version 0, so all of
        // it is uploaded again on the next backup.
        CloudSyncManager.getInstance().clearUserDataOnLogout();
        CloudSyncManager.getInstance().setSyncState(CloudSyncState.DEFAULT);
        CloudSyncManager.getInstance().clearSysVersionByModule(MetaDataConstants.CONTAINER);
        for (WifiMetaData data : getAllWifiMetaData()) {
            if (!data.isDeleted()) {
                data.setNeedBackup(true);
                data.setServerVersion(0);
                data.setOperatorType(MetaDataConstants.OPERATOR_TYPE_CREATE);
                getDao().update(data);
            }
        }
    }

    public static boolean isDeleted(CloudMetaDataRecord data) {
        // Server status deleted (1) and recycle (2) both count as deleted; normal (0) does not.
        return data.getSysStatus() == MetaDataConstants.SYS_STATUS_DELETED ||
                data.getSysStatus() == MetaDataConstants.SYS_STATUS_RECYCLE;
    }
}
