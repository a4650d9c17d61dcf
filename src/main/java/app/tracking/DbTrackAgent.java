/*
 * Keeps tracking events only in the local database and uploads them in batches. report hands each
 * snapshot to a background TrackReportTask of kind 0, which stores it as a row. commit, when
 * network requests are enabled, schedules a SwitchOrUploadTask, and that task calls
 * uploadPendingTracks once enough rows exist. Sent rows are deleted only after the server answers
 * with code 200, so a failed batch stays stored for a later commit.
 */
package app.tracking;

import android.app.Application;

import app.cloud.util.CloudAppContext;
import app.cloud.util.CloudHttpUtils;
import app.cursor.CloudAppUtils;
import cloud.misarex.CloudRetrofitProvider;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.ArrayList;

// 仅仅数据库埋点
public final class DbTrackAgent implements TrackAgent {

    public boolean enableRequestNet;

    /**
     * Sends one batch and repeats while batches come back full. With minCount 300, a first query
     * of 300 rows that uploads and deletes triggers another pass; a next query of 120 rows ends
     * the loop after its upload.
     */
    public static void uploadPendingTracks(int minCount) {
        boolean success =  true;
        ArrayList<CloudTrackEntity> arrayList = TrackDaoHolder.trackDao.query(1, minCount);
        int deleted;
        CloudLog.debug("CloudTrack", "query size = " + arrayList.size() + ",minTrackUploadCount = " + minCount);
        if (arrayList.isEmpty()) {

            return;
        }
        boolean uploaded = true;
        try {
            CloudBaseResponse<Object> executeResponse = CloudHttpProxy.execute(CloudRetrofitProvider.getInstance().supportRetrofit.create(TrackReportApi.class).reportTrack(CloudAppUtils.buildTrackInfoMap(arrayList)));
            int code = executeResponse.code;
            if (code == 200) {
                success = true;
            } else {
                success = false;
            }
            if (!success) {

                uploaded = false;
            }
            CloudLog.debug("CloudTrackUtils", "upload track success = " + uploaded);

        } catch (Exception e) {
            CloudLog.error("CloudTrackUtils", "upload error e = " + e);
            success = false;
        }
        CloudLog.debug("CloudTrack", "upload result = " + success);
        // A non-200 code or a thrown exception leaves the rows in place, so a later call sends
        // them again.
        if (!success) {
            return;
        }
        deleted = TrackDaoHolder.trackDao.delete(arrayList);

        CloudLog.debug("CloudTrack", "delete result = " + deleted);
        if (deleted > 0 && arrayList.size() == minCount) {

            uploadPendingTracks(minCount);
        }
    }

    @Override
    public final void setRequestNetEnabled(boolean enabled) {
        this.enableRequestNet = enabled;
    }
    @Override
    public final void report(TrackSnapshot trackSnapshot) {
        CloudHttpUtils.execute(new TrackReportTask(trackSnapshot,0));
    }

    @Override
    public final void init(Application application, boolean debug) {
        CloudConfig config = CloudAppContext.cloudConfig;
        if (config == null) {
            return;
        }
        // Without a config the field keeps its current value, which is false unless
        // setRequestNetEnabled was called.
        this.enableRequestNet = config.isEnableRequestNet();
    }
    @Override
    public final void commit() {
        CloudLog.debug("CloudTrack", "commit mEnableRequestNet = " + this.enableRequestNet + "forceUpload = false");
        if (!this.enableRequestNet) {
            return;
        }
        CloudHttpUtils.execute(new SwitchOrUploadTask(0,this,false));
    }
}
