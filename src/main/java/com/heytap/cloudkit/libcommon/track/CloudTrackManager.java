package com.heytap.cloudkit.libcommon.track;

import android.app.Application;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;

/**
 * Single entry point for tracking. It owns an HTTP agent and a V3 agent, forwards
 * setEnableRequestNet and init to both, and routes each event in add by its sampling flag and
 * track type. commit reaches only the HTTP agent, and only after setEnableReport(true); that gate
 * is separate from the HTTP agent's own network flag.
 */
public class CloudTrackManager implements ICloudTrackAgent {
    private static final String TAG = "CloudTrackManager";
    private boolean enableReport = false;
    private ICloudTrackAgent trackV3Agent;
    private ICloudStatistics statistics;
    private final ICloudTrackAgent trackHttpAgent;


    /**
     * Holder-class singleton: the instance is built when getInstance first runs.
     */
    private static class Holder {

        private static final CloudTrackManager sInstance = new CloudTrackManager();
    }

    private CloudTrackManager() {
        trackHttpAgent = new CloudTrackHttpAgent();
        trackV3Agent = new CloudTrackV3Agent();
    }

    public static CloudTrackManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * 设置统计上报对象
     *
     * @param statistics
     */
    public void setStatistics(ICloudStatistics statistics) {
        this.statistics = statistics;
    }

    /**
     * 上报请求网络
     *
     * @param enableRequestNet
     */
    @Override
    public void setEnableRequestNet(boolean enableRequestNet) {
        if (trackV3Agent != null) {
            trackV3Agent.setEnableRequestNet(enableRequestNet);
        }
        trackHttpAgent.setEnableRequestNet(enableRequestNet);
    }

    @Override
    public void init(Application application, boolean debug) {
        if (trackV3Agent != null) {
            trackV3Agent.init(application, debug);
        }
        trackHttpAgent.init(application, debug);
    }

    @Override
    public void add(CloudTrackEvent trackEvent) {
        // A sampled event is dropped only when a server config exists and its isReport is false;
        // with no config the event is kept.
        if (trackEvent.isSupportSampling()) {
            // support sampling, judge is report
            CloudServerConfig cloudServerConfig = CloudAppContext.getCloudServerConfig();
            if (cloudServerConfig != null && !cloudServerConfig.isReport) {
                return;
            }
        }

        // Non-NORMAL events go to local storage and are uploaded in batches on commit. NORMAL
        // events go to the V3 agent, or without one to the statistics callback on the stat pool,
        // and they are dropped if no callback was set.
        if (trackEvent.getTrackType() != CloudTrackType.NORMAL) {
            trackHttpAgent.add(trackEvent);
        } else {
            if (trackV3Agent != null) {
                AldaTorLogUtil.d(TAG, "track data by sdk");
                trackV3Agent.add(trackEvent);
            } else {
                AldaTorLogUtil.d(TAG, "track data by statistics");
                if (statistics != null) {
                    CloudThreadPoolUtil.executeStatRunnable(() -> statistics.export(trackEvent.getEventType()
                            , trackEvent.getEventId()
                            , trackEvent.getTrackParams()));
                }
            }
        }
    }


    @Override
    public void commit(boolean forceUpload) {
        AldaTorLogUtil.d("CloudTrackUtils", "commit enableReport = " + enableReport + ",forceUpload = " + forceUpload);
        // enableReport starts as false, so nothing is uploaded until setEnableReport(true) has
        // been called.
        if (!enableReport) {
            return;
        }
        trackHttpAgent.commit(forceUpload);
    }

    /**
     * 设置是不是要进行统计
     *
     * @param canReport true会进行统计
     */
    public void setEnableReport(boolean canReport) {
        this.enableReport = canReport;
    }
}
