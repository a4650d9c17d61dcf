/*
 * Runnable that carries an integer operation code and four untyped argument slots, and in run()
 * casts the slots to what that code needs and performs one action: operation-data fetch, file
 * transfer, space application, offline report, Wi-Fi recovery, Wi-Fi backup, an account scheduler
 * call or an identity verification. The constructors only fill the slots; the meaning of each slot
 * differs per case, for example cases 4 and 5 expect a key string in arg1 and a WifiCloudSync in
 * arg2. A slot holding the wrong type fails with a ClassCastException only when run() executes.
 */
package com.heytap.cloudkit.libsync.ext;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import androidx.room.b0_2;
import androidx.room.e0_2;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.io.CalraDexFileListener;
import com.heytap.cloudkit.libsync.io.scheduler.CalraDexScheduler;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.offline.CloudReportOfflineUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.oplus.ocloud.metadata.bean.WifiMetaData;
import com.platform.usercenter.account.ams.clients.AcAccountScheduler;
import com.platform.usercenter.account.ams.clients.AcAccountScheduler$executeAsyncImpl$innerCallback$1;
import com.platform.usercenter.sdk.verifysystembasic.AcIDVerifyAgent;
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam;

import java.util.ArrayList;
import java.util.Iterator;

import backup.RefreshTokenService;

import app.function.Callback;

import app.cloudsync.WifiCloudSync;

import app.wifi.metadata.WifiMetaDataDao;

import logging.CloudLog;

import synclog.SyncLogger;

import app.cursor.CloudAppUtils;

import app.wifi.cloud.CloudSyncHelper;

/**
 * 按 operation 分发执行的异步任务
 */
public final class CloudOperationTask implements Runnable {
    /**
     * Selects the switch branch in run(): codes 0 to 6 have their own cases, and any other value
     * falls to the verification default.
     */
    public final int operation;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    /**
     * Fixes operation 3. The slots are filled so that case 3 passes first, cloudDataType, second
     * and the callback to executeOfflineReport in the same order as this constructor's parameters.
     */
    public CloudOperationTask(String first, CloudDataType cloudDataType, String second, ICloudResponseCallback iCloudResponseCallback) {
        this.operation = 3;
        this.arg1 = first;
        this.arg3 = cloudDataType;
        this.arg2 = second;
        this.arg4 = iCloudResponseCallback;
    }

    /**
     * Fills the slots exactly like the all-Object constructor; only the parameter order differs,
     * with the arg2 value given first and arg1 typed as String.
     */
    public CloudOperationTask(Object second, String first, Object third, Object fourth, int operation) {
        this.operation = operation;
        this.arg2 = second;
        this.arg1 = first;
        this.arg3 = third;
        this.arg4 = fourth;
    }

    public CloudOperationTask(Object first, Object second, Object third, Object fourth, int operation) {
        this.operation = operation;
        this.arg1 = first;
        this.arg2 = second;
        this.arg3 = third;
        this.arg4 = fourth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int operation = this.operation;
        Object fourth = this.arg4;
        Object third = this.arg3;
        Object second = this.arg2;
        Object first = this.arg1;
        switch (operation) {
            case 0:
                // Case 0 does the same request as CloudOperationManager.getOperationData, but
                // synchronously on whatever thread runs this task, and without its null-callback
                // check.
                String module = (String) first;
                String requestPath = (String) second;
                String requestData = (String) third;
                CloudOperationManager.ICloudOperationsCallback callback = (CloudOperationManager.ICloudOperationsCallback) fourth;
                CloudLog.debug(CloudOperationManager.TAG, "getOperationData module:" + module + " requestPath:" + requestPath + " requestData:" + requestData);
                CloudBaseResponse response = CloudHttpProxy.execute(((CloudHostService) CloudAppUtils.getCloudService(CloudHostService.class)).getOperationData(module, requestPath, requestData));
                int code = response.code;
                // Only code 200 is success; every other code, e.g. 404, goes to onError with a
                // GET_OPERATION_ERROR carrying "404" and the server message.
                if (code == 200) {
                    callback.onSuccess((String) response.data);
                    return;
                }
                CloudKitError error = CloudKitError.createByFormat(CloudKitError.GET_OPERATION_ERROR, String.valueOf(code), response.errmsg);
                CloudKitError.setServerRspInfo(error, response);
                CloudLog.error(CloudOperationManager.TAG, "getOperationData error" + error);
                callback.onError(requestPath, error);
                return;
            case 1:
                // Case 1 expects the scheduler, file, data type and listener in arg1 to arg4.
                CalraDexScheduler.runTransferFile((CalraDexScheduler) first, (CalraDexFile) second, (CloudDataType) third, (CalraDexFileListener) fourth);
                return;
            case 2:
                CloudSpaceController.runApplySpace((String) first, (CloudDataType) second, (CloudApplySpaceRequest) third, (ICloudApplySpaceCallback) fourth);
                return;
            case 3:
                CloudReportOfflineUtil.executeOfflineReport((String) first, (CloudDataType) third, (String) second, (ICloudResponseCallback) fourth);
                return;
            case 4:
                // Case 4 expects the WifiCloudSync in arg2 and the recovery key in arg1, with
                // request source and data type in arg3 and arg4.
                WifiCloudSync wifiCloudSync = (WifiCloudSync) second;
                String recoveryKey = (String) first;
                CloudRecoveryRequestSource cloudRecoveryRequestSource = (CloudRecoveryRequestSource) third;
                CloudDataType cloudDataType = (CloudDataType) fourth;
                ArrayList cloudSupportRegionList = WifiCloudSync.cloudSupportRegionList;
                wifiCloudSync.startRecovery(recoveryKey, cloudRecoveryRequestSource, cloudDataType);
                return;
            case 5:
                WifiCloudSync wifiCloudSync2 = (WifiCloudSync) second;
                String backupKey = (String) first;
                CloudBackupRequestSource cloudBackupRequestSource = (CloudBackupRequestSource) third;
                CloudDataType cloudDataType2 = (CloudDataType) fourth;
                ArrayList cloudSupportRegionList2 = WifiCloudSync.cloudSupportRegionList;
                WifiMetaDataDao wifiMetaDataDao = CloudSyncHelper.getInstance().getWifiMetaDataDao();
                // Case 5 selects every wifi_metadata row whose need_backup column is nonzero.
                e0_2 query = e0_2.b(0, "SELECT * from wifi_metadata where need_backup");
                b0_2 roomDatabase = (b0_2) wifiMetaDataDao.database;
                roomDatabase.b();
                Cursor cursor = roomDatabase.j(query);
                ArrayList arrayList;
                try {
                    // Column positions are looked up by name once, before the loop, so each row is
                    // then read by index.
                    int num = CloudAppUtils.getColumnIndexOrThrow(cursor, "id");
                    int num2 = CloudAppUtils.getColumnIndexOrThrow(cursor, "config_key");
                    int num3 = CloudAppUtils.getColumnIndexOrThrow(cursor, "modify_time");
                    int num4 = CloudAppUtils.getColumnIndexOrThrow(cursor, "server_version");
                    int num5 = CloudAppUtils.getColumnIndexOrThrow(cursor, "is_deleted");
                    int num6 = CloudAppUtils.getColumnIndexOrThrow(cursor, "need_backup");
                    int num7 = CloudAppUtils.getColumnIndexOrThrow(cursor, "operator_type");
                    int num8 = CloudAppUtils.getColumnIndexOrThrow(cursor, "ssid");
                    int num9 = CloudAppUtils.getColumnIndexOrThrow(cursor, "password");
                    int num10 = CloudAppUtils.getColumnIndexOrThrow(cursor, "itemId");
                    int num11 = CloudAppUtils.getColumnIndexOrThrow(cursor, "action");
                    int num12 = CloudAppUtils.getColumnIndexOrThrow(cursor, "hiddenSSID");
                    int num13 = CloudAppUtils.getColumnIndexOrThrow(cursor, "allowedKeyMgmt");
                    int num14 = CloudAppUtils.getColumnIndexOrThrow(cursor, "lastConnectedMillIs");
                    int num15 = CloudAppUtils.getColumnIndexOrThrow(cursor, "androidVer");
                    // Presized to the row count, so the list does not grow while rows are added.
                    arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        WifiMetaData wifiMetaData = new WifiMetaData();
                        ArrayList arrayList2 = arrayList;
                        // Text columns become null when the stored value is SQL NULL; numeric
                        // columns are read directly.
                        String string = cursor.isNull(num) ? null : cursor.getString(num);
                        wifiMetaData.setId(string);
                        wifiMetaData.setConfigKey(cursor.isNull(num2) ? null : cursor.getString(num2));
                        wifiMetaData.setModifyTime(cursor.getLong(num3));
                        wifiMetaData.setServerVersion(cursor.getLong(num4));
                        boolean z = true;
                        // Integer flag columns map to booleans by comparing with zero, e.g. 1
                        // becomes true and 0 becomes false.
                        wifiMetaData.setDeleted(cursor.getInt(num5) != 0);
                        wifiMetaData.setNeedBackup(cursor.getInt(num6) != 0);
                        wifiMetaData.setOperatorType(cursor.isNull(num7) ? null : cursor.getString(num7));
                        wifiMetaData.setSsid(cursor.isNull(num8) ? null : cursor.getString(num8));
                        wifiMetaData.setPassword(cursor.isNull(num9) ? null : cursor.getString(num9));
                        wifiMetaData.setItemId(cursor.getInt(num10));
                        wifiMetaData.setAction(cursor.isNull(num11) ? null : cursor.getString(num11));
                        // hiddenSSID follows the same rule as the other flags, through z: any
                        // nonzero value leaves it true.
                        if (cursor.getInt(num12) == 0) {
                            z = false;
                        }
                        wifiMetaData.setHiddenSSID(z);
                        wifiMetaData.setAllowedKeyMgmt(cursor.isNull(num13) ? null : cursor.getString(num13));
                        wifiMetaData.setLastConnectedMillIs(cursor.getLong(num14));
                        wifiMetaData.setAndroidVer(cursor.getInt(num15));
                        arrayList2.add(wifiMetaData);
                        arrayList = arrayList2;
                    }
                } finally {
                    // The finally block closes the cursor and releases the query even when mapping
                    // a row throws.
                    cursor.close();
                    query.l0();
                }
                CloudSyncHelper.getInstance().getClass();
                ArrayList arrayList3 = new ArrayList();
                // Each row becomes one CloudMetaDataRecord with the row id as record id, type
                // "wifimetadata", the row's server version and operator type, and the whole
                // WifiMetaData object serialized by Gson as its fields.
                if (!arrayList.isEmpty()) {
                    for (int i2 = 0; i2 < arrayList.size(); i2++) {
                        CloudMetaDataRecord cloudMetaDataRecord = new CloudMetaDataRecord();
                        cloudMetaDataRecord.setSysRecordId(((WifiMetaData) arrayList.get(i2)).getId());
                        cloudMetaDataRecord.setSysProtocolVersion(0L);
                        cloudMetaDataRecord.setSysRecordType("wifimetadata");
                        cloudMetaDataRecord.setSysDataType(1);
                        cloudMetaDataRecord.setSysVersion(((WifiMetaData) arrayList.get(i2)).getServerVersion());
                        cloudMetaDataRecord.setOperatorType(((WifiMetaData) arrayList.get(i2)).getOperatorType());
                        cloudMetaDataRecord.setFields(new Gson().toJson(arrayList.get(i2)));
                        // Inserting at i2 appends, since the list is filled in index order
                        // starting from empty.
                        arrayList3.add(i2, cloudMetaDataRecord);
                    }
                }
                // Logs the id of every record about to be backed up, one line each, under level 5
                // and tag "g".
                SyncLogger.log(5, "g", "Backup data is :");
                Iterator it = arrayList3.iterator();
                while (it.hasNext()) {
                    CloudMetaDataRecord cloudMetaDataRecord2 = (CloudMetaDataRecord) it.next();
                    SyncLogger.log(5, "g", cloudMetaDataRecord2.getSysRecordId());
                }
                if (arrayList3.isEmpty()) {
                    // No rows needing backup ends the task with an error reported through
                    // notifyError, with true as its second argument.
                    wifiCloudSync2.notifyError("Backup data is null", true);
                    return;
                } else if (arrayList3.size() <= 50) {
                    // Up to 50 records go out in a single batchBackup call, passing 0 for both
                    // numeric arguments and null in place of a follow-up object.
                    wifiCloudSync2.batchBackup(backupKey, cloudBackupRequestSource, cloudDataType2, arrayList3, 0, 0, null);
                    return;
                } else {
                    // Over 50 records, only indices 0 to 49 are sent now, as a view of the full
                    // list, with 50 as the second numeric argument; the RefreshTokenService is
                    // built with the full list, key, source and data type. For example, with 120
                    // records, 50 go out here and the object holds all 120.
                    wifiCloudSync2.batchBackup(backupKey, cloudBackupRequestSource, cloudDataType2, arrayList3.subList(0, 50), 0, 50, new RefreshTokenService(wifiCloudSync2, arrayList3, backupKey, cloudBackupRequestSource, cloudDataType2));
                    return;
                }
            case 6:
                // Case 6 expects the scheduler in arg2 and the string in arg1, followed by the
                // callback and the inner callback in arg3 and arg4.
                AcAccountScheduler.runExecuteAsync((AcAccountScheduler) second, (String) first, (Callback) third, (AcAccountScheduler$executeAsyncImpl$innerCallback$1) fourth);
                return;
            default:
                // Every code not handled above, e.g. 7 or -1, starts identity verification with a
                // Context, VerifyParam, Activity and callback taken from arg1 to arg4.
                AcIDVerifyAgent.startVerify((Context) first, (VerifyParam) second, (Activity) third, (VerifySysCallBack) fourth);
                return;
        }
    }
}
