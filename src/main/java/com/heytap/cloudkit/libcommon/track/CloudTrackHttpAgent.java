/*
 * Buffers tracking events in local storage and uploads them in batches to the log service. add
 * hands each event to the stat thread pool, which writes it through CloudTrackUtils.insert.
 * commit, when network requests are enabled, moves to the same pool and uploads either at once or
 * only when the stored count reaches the batch size. upload deletes rows only after a successful
 * send.
 */
package com.heytap.cloudkit.libcommon.track;

import android.app.Application;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import cloud.zenvatro.CloudDbType;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackDao;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;

import java.util.List;

/**
 * 统计上报
 */
public class CloudTrackHttpAgent implements ICloudTrackAgent {
    private static final String TAG = "CloudTrack";

    private boolean mEnableRequestNet;

    /**
     * The DAO is resolved once, when Holder is first touched, under the JVM's class-initialization
     * lock, so the public database is not opened until a commit needs it.
     */
    private static class Holder {
        public static final CloudTrackDao mCloudTrackDao =
                ((CloudPublicBase) CloudDataBase.getInstance(CloudDbType.PUBLIC)).getTrackDao();
    }

    private CloudTrackDao getCloudTrackDao() {
        return Holder.mCloudTrackDao;
    }

    @Override
    public void setEnableRequestNet(boolean enableRequestNet) {
        mEnableRequestNet=enableRequestNet;
    }

    @Override
    public void init(Application application, boolean debug) {
        // With no CloudConfig the flag keeps its current value, which may have come from
        // setEnableRequestNet.
        CloudConfig config=CloudAppContext.getCloudConfig();
        if (config == null) {
            return;
        }
        mEnableRequestNet=config.isEnableRequestNet();
    }

    @Override
    public void add(CloudTrackEvent trackEvent) {
        CloudThreadPoolUtil.executeStatRunnable(() -> {
            CloudTrackUtils.insert(trackEvent);
        });
    }

    @Override
    public void commit(boolean forceUpload) {
        AldaTorLogUtil.d(TAG, "commit mEnableRequestNet = " + mEnableRequestNet+"forceUpload = "+forceUpload);
        if (!mEnableRequestNet) {
            return;
        }


        CloudThreadPoolUtil.executeStatRunnable(() -> {
            int minTrackUploadCount = 0;
            CloudServerConfig cloudServerConfig = CloudAppContext.getCloudServerConfig();
            // The batch size falls back to 300 when no server config has been loaded.
            if (cloudServerConfig == null) {
                minTrackUploadCount = 300;
            } else {
                minTrackUploadCount = cloudServerConfig.minUploadCount;
            }

            //强制上传，直接开始上传
            if (forceUpload) {
                upload(minTrackUploadCount);
                return;
            }

            //非强制上传，判断当前tracks的数目是否大于minTrackUploadCount
            int queryCount = getCloudTrackDao().queryCount();
            AldaTorLogUtil.d(TAG, "commit queryCount = " + queryCount + ",minTrackUploadCount = " + minTrackUploadCount);
            // Example: with a batch size of 300, a count of 299 waits for a later commit, while
            // 300 or more triggers an upload.
            if (queryCount >= minTrackUploadCount) {
                upload(minTrackUploadCount);
            }
        });

    }

    private void upload(int minTrackUploadCount) {

            // Fetches only LOG-type rows, passing the batch size as the DAO's count argument.
            List<CloudTrackEntity> trackEntities = getCloudTrackDao().query(CloudTrackType.LOG.ordinal(), minTrackUploadCount);
            //1. 没有数据需要上传
            AldaTorLogUtil.d(TAG, "query size = " + trackEntities.size() + ",minTrackUploadCount = " + minTrackUploadCount);
            if (trackEntities.isEmpty()) {
                return;
            }

            //2. 尝试上传
            boolean uploadResult = CloudTrackUtils.upload(trackEntities);
            AldaTorLogUtil.d(TAG, "upload result = " + uploadResult);
            // On failure the rows stay in the table, so a later commit sends them again.
            if (!uploadResult) {
                //上传失败
                return;
            }

            int delete = getCloudTrackDao().delete(trackEntities);
            AldaTorLogUtil.d(TAG, "delete result = " + delete);
            // A batch that came back exactly at the batch size may leave more rows behind, so
            // upload runs again. For example, with 650 rows, a batch size of 300 and a DAO that
            // returns at most that many, the rounds fetch 300, 300 and 50, and the short last
            // batch ends the loop.
            if (delete > 0 && trackEntities.size() == minTrackUploadCount) {
                //如果查询的大小达到min上传条件，再进行一轮查询
                upload(minTrackUploadCount);
            }

    }
}
