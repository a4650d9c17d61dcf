/*
 * Forwards tracking events to an external tracking SDK instead of the local database. init records
 * the application and debug flag only on devices that pass the region check, and reads whether
 * network requests are allowed. The SDK is set up lazily by initTrackSdk, which init,
 * setRequestNetEnabled and report all call. report posts a kind 1 TrackReportTask only after setup
 * has succeeded, and commit does nothing here.
 */
package app.tracking;

import android.app.Application;

import app.cloud.util.CloudAppContext;
import app.cloud.util.CloudHttpUtils;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.oplus.nearx.track.TrackApi;

public final class TrackAgentV3 implements TrackAgent {
    public boolean initialized;
    public boolean debug;
    public boolean enableRequestNet;
    public Application application;

    public TrackAgentV3() {
        CloudLog.debug("CloudTrackV3Agent", "CloudTrackV3Agent()");
    }

    @Override
    public final void setRequestNetEnabled(boolean enabled) {
        // Once the SDK is running, the new setting is passed through. If setup has not run yet and
        // the flag was just enabled, the following initTrackSdk call may set it up now.
        this.enableRequestNet = enabled;
        if (this.initialized) {
            TrackApi.enableNetRequest(enabled);
        }
        initTrackSdk();
    }

    @Override
    public final void report(TrackSnapshot trackSnapshot) {

        initTrackSdk();
        // Events reported before setup succeeds, or while network requests are disabled, are
        // dropped, not queued.
        if (!this.initialized) {
            return;
        }

        CloudHttpUtils.execute(new TrackReportTask(trackSnapshot, 1));
    }

    @Override
    public final void init(Application application,boolean debug) {
        if (!CloudDeviceInfoUtil.isCN()) {
            return;
        }

        this.application = application;
        this.debug = debug;

        CloudConfig config = CloudAppContext.cloudConfig;
        if (config == null) {
            return;
        }

        this.enableRequestNet = config.isEnableRequestNet();
        initTrackSdk();
    }

    @Override
    public final void commit() {
    }
    /**
     * Completes setup at most once, guarded by initialized; a failure only logs, so the next call
     * retries. It needs the application set by init, which stays null outside the region check.
     */
    public final void initTrackSdk() {
        if (!this.enableRequestNet) {
            return;
        }
        if (this.initialized) {
            return;
        }
        Application app = this.application;
        if (app == null) {
            CloudLog.error("CloudTrackV3Agent", "checkInit mApplication is null");
            return;
        }

        try {
            // 配置RegionSettings

            String regionMark = CloudDeviceInfoUtil.getDeviceRegionMark(app);


            // The region mark is upper-cased before the region settings are built; SDK logging follows the
            // debug flag passed to init.
            TrackApi.StaticConfig regionSettings = new TrackApi.StaticConfig.Builder(regionMark.toUpperCase())
                    .enableTrackInCurrentProcess(true)
                    .enableLog(this.debug)
                    .build();
            // 初始化SDK
            TrackApi.staticInitIfUninitialized(this.application, regionSettings);

            // 配置TrackerId 的参数
            TrackApi.Config options = new TrackApi.Config.Builder("YOUR_APP_ID", "YOUR_APP_SECRET").build();
            TrackApi.enableNetRequest(true);
            TrackApi.getInstance(107600L).init(options);
            TrackApi.setTrackTypeEnable(1, true);
            CloudLog.debug("CloudTrackV3Agent", "checkTrackInitIfUninitialized init success");
            this.initialized = true;
        } catch (Exception e) {
            CloudLog.error("CloudTrackV3Agent", "checkTrackInitIfUninitialized failed ");
        }
    }
}
