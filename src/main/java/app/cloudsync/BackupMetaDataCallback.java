/*
 * Handles the result of one batch of wifi metadata backup from the cloud sync library and drives
 * the next batch. onSuccess reports counts and SSIDs through errorMessageLiveData, sorts
 * per-record errors by their sub-server code and may start a recovery pass. It then either asks
 * the view model to back up the next slice of the full record list, or sets backupAllowed to mark
 * the run finished. The view model's backupAllowed flag is shared with the other sync callbacks:
 * whenever it reads true here, the run counts as stopped manually. onError logs, tracks and
 * reports the failure.
 */
package app.cloudsync;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import util.StringUtils;
import app.cloud.CloudLog;
import app.cloud.WifiSyncExecutor;
import app.popup.RefreshTokenService;

public final class BackupMetaDataCallback implements ICloudBackupMetaData {

    public final String module;

    public final CloudDataType dataType;

    /**
     * Holds the whole backup chain. Its records, module, request source, data type and view model
     * are read to request the next batch. Null means no further batch is requested.
     */
    public final RefreshTokenService refreshTokenService;

    public final CloudBackupRequestSource requestSource;

    public final WifiCloudSync viewModel;
    /**
     * Exclusive end of this batch in the full record list, which is also where the next batch
     * starts.
     */
    public final int endIndex;
    /**
     * Records sent in this batch. Their JSON fields, not the confirmed records, give the SSIDs in
     * the success summary.
     */
    public final List records;
    public final int startIndex;

    /**
     * i is the start index, i6 the end index and list this batch's records. The argument order
     * differs from the field order.
     */
    public BackupMetaDataCallback(int i, int i6, RefreshTokenService callBackupHistoryRequestWithRetry, CloudBackupRequestSource cloudBackupRequestSource, CloudDataType cloudDataType, WifiCloudSync cloudSyncViewModel, String str, List<CloudMetaDataRecord> list) {
        this.viewModel = cloudSyncViewModel;
        this.startIndex = i;
        this.endIndex = i6;
        records = list;
        this.module = str;
        this.dataType = cloudDataType;
        this.refreshTokenService = callBackupHistoryRequestWithRetry;
        this.requestSource = cloudBackupRequestSource;
    }

    @Override // com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData
    public final void onError(CloudDataType cloudDataType, CloudKitError aldaTorError) {
        ArrayList arrayList = WifiCloudSync.cloudSupportRegionList;
        CloudLog.log(5, "g", "error = " + aldaTorError);
        String failSummary = "status:fail,summary:" + aldaTorError.getErrorMsg() + ",";
        WifiCloudSync cloudSyncViewModel = this.viewModel;
        // A failed batch is tracked with a count of zero and the library's error message as
        // summary.
        cloudSyncViewModel.trackSyncState(0, "backup", failSummary);
        // true marks this as a backup error. The recovery callback passes false for the same call.
        WifiCloudSync.logSyncError(cloudSyncViewModel, aldaTorError, true);
        if (CloudBizError.getByCode(aldaTorError.getBizErrorCode()) == CloudBizError.FAIL) {
            aldaTorError.getSubServerErrorCode();
        }
        // Every error ends the run after logging: logSyncError has set backupAllowed again, so a
        // resubmitted batch would be taken for a manual stop in onSuccess.
    }

    @Override // com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData
    public final void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> list, List<CloudBackupResponseError> list2) {
        WifiCloudSync cloudSyncViewModel = this.viewModel;
        AtomicBoolean atomicBoolean = cloudSyncViewModel.backupAllowed;
        // A set flag means the run was stopped, so nothing from this batch is reported or
        // continued.
        if (atomicBoolean.get()) {
            WifiCloudSync.logSyncError(cloudSyncViewModel, CloudKitError.ERROR_BACKUP_STOPPED_MANUAL, true);
            return;
        }
        StringBuilder sb = new StringBuilder();
        boolean noErrors = list2.isEmpty();
        Object[] objArr = new Object[5];
        // Total is successes plus failures. For example, 48 saved and 2 failed in batch 50..100
        // gives "Total 50 data, start: 50, end: 100, success: 48, fail: 2".
        objArr[0] = Integer.valueOf(list.size() + list2.size());
        objArr[1] = Integer.valueOf(this.startIndex);
        objArr[2] = Integer.valueOf(this.endIndex);
        objArr[3] = Integer.valueOf(list.size());
        objArr[4] = Integer.valueOf(list2.size());
        String strFormat = String.format("Total %s data，start: %s, end: %s, success: %s，fail: %s", objArr);
        sb.append(strFormat);
        ArrayList arrayList = new ArrayList();
        Iterator<CloudMetaDataRecord> it = this.records.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().getFields());
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(strFormat);
        sb2.append(", ssid: ");
        String ssids = CloudCodecUtils.formatSsidList(arrayList);
        sb2.append(ssids);
        String ssidInfo = sb2.toString();
        // Per-record error details are appended only when at least one record failed. The SSID
        // text goes only into ssidInfo for tracking.
        if (!noErrors) {
            sb.append("errData:");
            for (CloudBackupResponseError cloudBackupResponseError : list2) {
                sb.append("\n");
                sb.append(cloudBackupResponseError.toString());
            }
        }
        cloudSyncViewModel.errorMessageLiveData.postValue(sb.toString());
        // The successful records are handed to a task on the sync executor before the stop flag is
        // checked again.
        WifiSyncExecutor.getInstance().post(new androidx.activity.b_2(list, 14));
        // The flag is checked again here and before each later step, so a stop raised meanwhile
        // ends the callback before the next request.
        if (atomicBoolean.get()) {
            WifiCloudSync.logSyncError(cloudSyncViewModel, CloudKitError.ERROR_BACKUP_STOPPED_MANUAL, true);
            return;
        }
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        // Failures are sorted by sub-server code. Codes other than the three tested here get no
        // special handling.
        for (CloudBackupResponseError cloudBackupResponseError2 : list2) {
            CloudKitError aldaTorError = cloudBackupResponseError2.getAldaTorError();
            if (aldaTorError.getSubServerErrorCode() == 1202) {
                // For this code, the stored sys version of the wifi module is cleared before the
                // error is collected.
                CloudSyncManager.getInstance().clearSysVersion("wifi", "wifi");
                arrayList2.add(cloudBackupResponseError2);
            } else if (cloudBackupResponseError2.getAldaTorError().getSubServerErrorCode() == 1108) {
                arrayList3.add(cloudBackupResponseError2);
            } else if (cloudBackupResponseError2.getAldaTorError().getSubServerErrorCode() == 1201) {
                WifiSyncExecutor.getInstance().post(new androidx.activity.b_2(cloudBackupResponseError2, 15));
            }
        }
        // At least one error of that kind starts a recovery with NEED_FETCH, unless the run was
        // stopped first.
        if (!arrayList2.isEmpty()) {
            if (atomicBoolean.get()) {
                WifiCloudSync.logSyncError(cloudSyncViewModel, CloudKitError.ERROR_BACKUP_STOPPED_MANUAL, true);
                return;
            } else {
                cloudSyncViewModel.startRecovery(this.module, CloudRecoveryRequestSource.NEED_FETCH, this.dataType);
            }
        }
        if (atomicBoolean.get()) {
            WifiCloudSync.logSyncError(cloudSyncViewModel, CloudKitError.ERROR_BACKUP_STOPPED_MANUAL, true);
            return;
        }
        // The chain goes on only if every record in the batch succeeded. Any failure sets the flag
        // and ends it.
        if (list2.isEmpty()) {
            RefreshTokenService refreshTokenService2 = this.refreshTokenService;
            if (refreshTokenService2 == null) {
                atomicBoolean.set(true);
            } else {
                // Example: 120 records with endIndex 100 gives a next slice of min(150, 120) =
                // 120, that is, subList(100, 120). When endIndex equals the list size, no batch is
                // submitted.
                int i6 = this.endIndex;
                ArrayList arrayList4 = WifiCloudSync.cloudSupportRegionList;
                List list3 = (List) refreshTokenService2.records;
                StringBuilder startLog = StringUtils.joinWithInts("start=", this.startIndex, " end=", i6, " size=");
                startLog.append(list3);
                CloudLog.log(2, "g", startLog.toString());
                // Back up the next batch of at most 50 records until the whole list is done
                if (i6 != list3.size()) {
                    int iMin = Math.min(i6 + 50, list3.size());
                    StringBuilder nextLog = StringUtils.joinWithInts("newStart=", i6, " newEnd=", iMin, " size=");
                    nextLog.append(list3);
                    CloudLog.log(2, "g", nextLog.toString());
                    List list4 = list3.subList(i6, iMin);
                    WifiCloudSync cloudSyncViewModel2 = (WifiCloudSync) refreshTokenService2.viewModel;
                    // The same holder is passed on as the last argument, so each batch's callback
                    // can find the full list.
                    cloudSyncViewModel2.batchBackup((String) refreshTokenService2.module, (CloudBackupRequestSource) refreshTokenService2.requestSource, (CloudDataType) refreshTokenService2.dataType, list4, i6, iMin, refreshTokenService2);
                }
            }
        } else {
            atomicBoolean.set(true);
        }
        String strThree = StringUtils.joinThree("status:success,summary:", ssidInfo, ",");
        // Success is tracked only when at least one record was saved.
        if (list.size() > 0) {
            cloudSyncViewModel.trackSyncState(list.size(), "backup", strThree);
        }
    }
}
