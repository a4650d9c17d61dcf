/*
 * Handles each page of restored wifi metadata from the cloud sync library, merges it into the
 * local metadata table and applies the resulting network changes. onSuccess stops early when the
 * view model's recoveryAllowed flag reads true. Otherwise it reconciles each record with local
 * rows by config key and by record id, collects networks to add and to delete, and hands both
 * lists to WifiCloudHelper. While the server reports more data, it asks for the next page with
 * this same callback. On the last page it sets the flag, publishes all local metadata and, if a
 * sync is pending, posts a backup. onError retries network failures a limited number of times.
 */
package app.cloudsync;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.oplus.ocloud.metadata.bean.WifiMetaData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import util.StringUtils;
import app.cloud.CloudLog;
import app.cloud.WifiSyncExecutor;
import app.wifi.cloud.CloudSyncHelper;
import app.wifi.cloud.WifiCloudHelper;

public final class RecoveryMetaDataCallback implements ICloudRecoveryMetaData {

    /**
     * Counts errors since the last give-up. It is reset to 0 only when onError stops retrying, not
     * by a successful page.
     */
    public int retryCount;

    /**
     * Set by each onSuccess. onError retries only when the last page said more data follows.
     */
    public boolean hasMoreData;

    public final WifiCloudSync viewModel;

    /**
     * Every page request and retry made from this callback uses MANUAL as its source.
     */
    public final CloudRecoveryRequestSource requestSource;

    public RecoveryMetaDataCallback(WifiCloudSync cloudSyncViewModel) {
        this.viewModel = cloudSyncViewModel;
        this.retryCount = 0;
        this.hasMoreData = false;
        this.requestSource = CloudRecoveryRequestSource.MANUAL;
    }

    @Override // com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData
    public final void onError(CloudDataType cloudDataType, CloudKitError aldaTorError) {
        ArrayList arrayList = WifiCloudSync.cloudSupportRegionList;
        CloudLog.log(5, "g", "error = " + aldaTorError);
        // Example: after a page with more data, network errors at counts 1, 2 and 3 retry. The
        // fourth error (count 4) gives up, reports and resets to 0. Any non-network error, or no
        // further data, gives up at once.
        this.retryCount++;
        String failSummary = "status:fail,summary:" + aldaTorError.getErrorMsg() + ",";
        WifiCloudSync cloudSyncViewModel = this.viewModel;
        cloudSyncViewModel.trackSyncState(0, "restore", failSummary);
        if (this.retryCount > 3 || CloudBizError.getByCode(aldaTorError.getBizErrorCode()) != CloudBizError.NETWORK || !this.hasMoreData) {
            this.retryCount = 0;
            WifiCloudSync.logSyncError(cloudSyncViewModel, aldaTorError, false);
            switch (CloudBizError.getByCode(aldaTorError.getBizErrorCode())) {
                case FAIL:
                    aldaTorError.getSubServerErrorCode();
                    break;
                default:
                    break;
            }
        } else {
            CloudLog.log(5, "g", "Network error, try again three times");
            // The retry reuses this callback, so retryCount and hasMoreData carry over to the next
            // attempt.
            CloudSyncManager.getInstance().startRecoveryMetaData("wifi", "wifi", this.requestSource, cloudDataType, 0, this);
        }
        // All local metadata is published after both a give-up and a retry.
        cloudSyncViewModel.backupResultLiveData.postValue(CloudSyncHelper.getInstance().getAllWifiMetaData());
    }

    @Override // com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData
    public final void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> list, boolean z, long j, long j6) {
        String string = "hasMoreData = " + z + ", totalCount = " + j + ", remainCount = " + j6;
        // Stored first so that a later onError sees whether this page promised more data.
        this.hasMoreData = z;
        ArrayList arrayList = WifiCloudSync.cloudSupportRegionList;
        CloudLog.log(5, "g", string);
        CloudLog.log(5, "g", "Recovery data：");
        Iterator<CloudMetaDataRecord> it = list.iterator();
        while (it.hasNext()) {
            ArrayList arrayList2 = WifiCloudSync.cloudSupportRegionList;
            CloudLog.log(5, "g", it.next().getSysRecordId());
        }
        WifiCloudSync cloudSyncViewModel = this.viewModel;
        AtomicBoolean atomicBoolean = cloudSyncViewModel.recoveryAllowed;
        // If stopped, completion is reported with false and no record of the page is merged.
        if (atomicBoolean.get()) {
            CloudSyncManager.getInstance().completeRecoveryMetaData("wifi", "wifi", false, cloudDataType, list.size());
            WifiCloudSync.logSyncError(cloudSyncViewModel, CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL, false);
            cloudSyncViewModel.backupResultLiveData.postValue(CloudSyncHelper.getInstance().getAllWifiMetaData());
            return;
        }
        CloudSyncHelper cloudSyncHelper = CloudSyncHelper.getInstance();
        ArrayList arrayList3 = new ArrayList();
        ArrayList arrayList4 = new ArrayList();
        if (!list.isEmpty()) {
            Iterator<CloudMetaDataRecord> it2 = list.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                CloudMetaDataRecord next = it2.next();
                // Only records of type wifimetadata with protocol version 0 are merged. Others are
                // skipped but still counted in the completion size.
                if ("wifimetadata".equals(next.getSysRecordType())) {
                    if (next.getSysProtocolVersion() == 0) {
                        String fields = next.getFields();
                        WifiMetaData wifiMetaData2 = (WifiMetaData) new Gson().fromJson(fields, WifiMetaData.class);
                        String configKey = wifiMetaData2.getConfigKey();
                        // First reconcile by config key: a local row with the same key but a
                        // different record id (compared ignoring case) conflicts with the remote
                        // record.
                        WifiMetaData sameKeyData = cloudSyncHelper.getWifiMetaDataDao().findByConfigKey(configKey);
                        // A local entry with the same config key but another record id
                        if (sameKeyData != null && !sameKeyData.getId().equalsIgnoreCase(next.getSysRecordId())) {
                            // A local row never uploaded (server version 0) is deleted and
                            // inserted again under the parsed remote id.
                            if (sameKeyData.getServerVersion() == 0) {
                                cloudSyncHelper.getWifiMetaDataDao().deleteById(sameKeyData.getId());
                                sameKeyData.setId(wifiMetaData2.getId());
                                cloudSyncHelper.getWifiMetaDataDao().insert(sameKeyData);
                            } else if (!CloudSyncHelper.isSysStatusActive(next)) {
                                CloudLog.log(2, "CloudWifiMetaDataRepository", "Local Id is: " + sameKeyData.getId() + ", Remote Id is: " + next.getSysRecordId());
                                // Lexicographic id order decides which row becomes the recycle
                                // entry. For example, local "a1" against remote "b2": the local
                                // row is marked deleted and to be backed up, and a copy is
                                // inserted under the remote id and version.
                                if (sameKeyData.getId().compareTo(next.getSysRecordId()) < 0) {
                                    WifiMetaData replacement = new WifiMetaData(sameKeyData);
                                    replacement.setId(next.getSysRecordId());
                                    replacement.setServerVersion(next.getSysVersion());
                                    sameKeyData.setDeleted(true);
                                    sameKeyData.setNeedBackup(true);
                                    sameKeyData.setModifyTime(System.currentTimeMillis());
                                    sameKeyData.setOperatorType("recycleAndReplace");
                                    cloudSyncHelper.getWifiMetaDataDao().update(sameKeyData);
                                    cloudSyncHelper.getWifiMetaDataDao().insert(replacement);
                                } else {
                                    // Otherwise the remote record becomes the recycle entry. The
                                    // row with the parsed id is reused or created, then given the
                                    // remote record id, the local config key and the deleted and
                                    // needBackup flags.
                                    WifiMetaData recycled = cloudSyncHelper.getWifiMetaDataDao().findById(wifiMetaData2.getId());
                                    if (recycled == null) {
                                        recycled = new WifiMetaData(wifiMetaData2);
                                        cloudSyncHelper.getWifiMetaDataDao().insert(recycled);
                                    }
                                    recycled.setId(next.getSysRecordId());
                                    recycled.setDeleted(true);
                                    recycled.setNeedBackup(true);
                                    recycled.setConfigKey(sameKeyData.getConfigKey());
                                    recycled.setServerVersion(next.getSysVersion());
                                    recycled.setModifyTime(System.currentTimeMillis());
                                    recycled.setOperatorType("recycleAndReplace");
                                    cloudSyncHelper.getWifiMetaDataDao().update(recycled);
                                }
                            }
                        }
                        // Second reconcile by record id, run after any config-key handling above.
                        WifiMetaData localData = cloudSyncHelper.getWifiMetaDataDao().findById(next.getSysRecordId());
                        if (localData != null) {
                            if (next.getSysVersion() > localData.getServerVersion()) {
                                // Remote newer in both version and modify time wins. For example,
                                // remote version 5 against local 3 with a later modify time
                                // replaces the local row.
                                if (wifiMetaData2.getModifyTime() > localData.getModifyTime()) {
                                    wifiMetaData2.setServerVersion(next.getSysVersion());
                                    wifiMetaData2.setNeedBackup(false);
                                    // The deleted flag is set to the value of isSysStatusActive
                                    // for the record.
                                    wifiMetaData2.setDeleted(CloudSyncHelper.isSysStatusActive(next));
                                    cloudSyncHelper.getWifiMetaDataDao().update(wifiMetaData2);
                                    if (CloudSyncHelper.isSysStatusActive(next)) {
                                        // When that value is true, the network is queued for
                                        // deletion only if no row with its config key remains, and
                                        // its row is removed. Otherwise the network is queued for
                                        // adding.
                                        if (cloudSyncHelper.getWifiMetaDataDao().findByConfigKey(wifiMetaData2.getConfigKey()) == null) {
                                            arrayList4.add(wifiMetaData2.getTrueWifiConfig());
                                            cloudSyncHelper.getWifiMetaDataDao().deleteById(wifiMetaData2.getId());
                                        }
                                    } else {
                                        arrayList3.add(wifiMetaData2.getWifiConfig());
                                    }
                                } else {
                                    // Local content modified later is kept. Only the remote
                                    // version is adopted, and operatorType tells the backup side
                                    // how to resend.
                                    localData.setServerVersion(next.getSysVersion());
                                    if (CloudSyncHelper.isSysStatusActive(next) && !localData.isDeleted()) {
                                        localData.setOperatorType("resumeAndReplace");
                                    } else {
                                        localData.setOperatorType("replace");
                                    }
                                    cloudSyncHelper.getWifiMetaDataDao().update(localData);
                                }
                            } else if (next.getSysVersion() == localData.getServerVersion()) {
                                // With equal versions, a deleted local row with modify time 0
                                // takes the remote content and update time and is queued for
                                // adding.
                                if (localData.isDeleted() && localData.getModifyTime() == 0) {
                                    wifiMetaData2.setServerVersion(next.getSysVersion());
                                    wifiMetaData2.setNeedBackup(false);
                                    wifiMetaData2.setDeleted(CloudSyncHelper.isSysStatusActive(next));
                                    wifiMetaData2.setModifyTime(next.getSysUpdateTime());
                                    cloudSyncHelper.getWifiMetaDataDao().update(wifiMetaData2);
                                    arrayList3.add(wifiMetaData2.getWifiConfig());
                                }
                                if (CloudSyncHelper.isSysStatusActive(next) && !localData.isDeleted()) {
                                    localData.setOperatorType("resumeAndReplace");
                                    cloudSyncHelper.getWifiMetaDataDao().update(localData);
                                }
                            } else {
                                // A remote version below the local one just overwrites the stored
                                // server version.
                                localData.setServerVersion(next.getSysVersion());
                                cloudSyncHelper.getWifiMetaDataDao().update(localData);
                            }
                        } else if (!CloudSyncHelper.isSysStatusActive(next)) {
                            CloudLog.log(2, "CloudWifiMetaDataRepository", "remote" + next);
                            wifiMetaData2.setServerVersion(next.getSysVersion());
                            wifiMetaData2.setNeedBackup(false);
                            wifiMetaData2.setDeleted(CloudSyncHelper.isSysStatusActive(next));
                            cloudSyncHelper.getWifiMetaDataDao().insert(wifiMetaData2);
                            arrayList3.add(wifiMetaData2.getWifiConfig());
                        }
                    }
                }
            }
        }
        // Completion is reported with true and the page size before the collected networks are
        // applied.
        CloudSyncManager.getInstance().completeRecoveryMetaData("wifi", "wifi", true, cloudDataType, list.size());
        WifiCloudHelper.getInstance().dealWithCloudRecoveryData(arrayList3, "add");
        WifiCloudHelper.getInstance().dealWithCloudRecoveryData(arrayList4, "delete");
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(",add count:");
        sb.append(arrayList3.size());
        sb.append(",add ssid: ");
        String addedSsids = CloudCodecUtils.formatSsidList(arrayList3);
        sb.append(addedSsids);
        sb.append(",delete count: ");
        sb.append(arrayList4.size());
        sb.append(",delete ssid: ");
        String strFormatSsidList = CloudCodecUtils.formatSsidList(arrayList4);
        sb.append(strFormatSsidList);
        String ssidInfo = sb.toString();
        // The stop flag is checked after the page is applied, so a stop here keeps the merged
        // changes.
        if (atomicBoolean.get()) {
            WifiCloudSync.logSyncError(cloudSyncViewModel, CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL, false);
            cloudSyncViewModel.backupResultLiveData.postValue(CloudSyncHelper.getInstance().getAllWifiMetaData());
            return;
        }
        // More data fetches the next page with this same callback. Summary tracking below still
        // runs for the current page.
        if (z) {
            CloudSyncManager.getInstance().startRecoveryMetaData("wifi", "wifi", this.requestSource, cloudDataType, 0, this);
        } else {
            // Setting the flag on the last page marks recovery as finished for the shared state.
            atomicBoolean.set(true);
            cloudSyncViewModel.backupResultLiveData.postValue(CloudSyncHelper.getInstance().getAllWifiMetaData());
            AtomicBoolean atomicBoolean2 = cloudSyncViewModel.syncing;
            // A pending sync clears backupAllowed and syncing, then posts a backup of the wifi
            // module as a DATA_CHANGE request for PRIVATE data.
            if (atomicBoolean2.get()) {
                final CloudBackupRequestSource cloudBackupRequestSource = CloudBackupRequestSource.DATA_CHANGE;
                final CloudDataType cloudDataType2 = CloudDataType.PRIVATE;
                CloudLog.log(2, "g", "backupMetaData module=wifi requestSource=" + cloudBackupRequestSource + " cloudDataType=" + cloudDataType2);
                if (!TextUtils.isEmpty("wifi") && cloudBackupRequestSource != null && cloudDataType2 != null) {
                    cloudSyncViewModel.backupAllowed.set(false);
                    atomicBoolean2.set(false);
                    WifiSyncExecutor.getInstance().post(new com.heytap.cloudkit.libsync.ext.a_2(cloudSyncViewModel, "wifi", cloudBackupRequestSource, cloudDataType2, 5));
                } else {
                    cloudSyncViewModel.notifyError("backupMetaData module or requestSource or cloudDataType is null.", true);
                }
            }
        }
        String strThree = StringUtils.joinThree("status:success,summary:", ssidInfo, ",");
        // The restore is tracked only when the page held at least one record.
        if (list.size() > 0) {
            cloudSyncViewModel.trackSyncState(list.size(), "restore", strThree);
        }
    }
}
