/*
 * Sends tracking events through TrackApi after a lazy, one-time setup. init stores the application
 * and debug flag and reads the network-enable flag from CloudConfig, and setEnableRequestNet can
 * change that flag later. Every entry point calls checkTrackInitIfUninitialized, which sets
 * TrackApi up only when network requests are enabled and an application is present, and records
 * success in isInit. add then enriches each event's parameters on the stat thread pool and tracks
 * them as JSON. Until setup succeeds, events are dropped.
 */
package com.heytap.cloudkit.libcommon.track;

import android.app.Application;
import android.content.Context;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.oplus.nearx.track.TrackApi;

import java.util.Map;

import org.json.JSONObject;

public class CloudTrackV3Agent implements ICloudTrackAgent {
    private static final String TAG = "CloudTrackV3Agent";
    private boolean mEnableRequestNet;
    private boolean mDebug;
    /**
     * Becomes true only after every setup step has run without throwing; a failed attempt leaves
     * it false so the next call tries again.
     */
    private boolean isInit;
    private Application mApplication;

    // 埋点附加参数的key
    private static final String KEY_MODULE_VERSION = "module_version";
    private static final String KEY_MODULE_PACKAGE = "reqpkg";
    private static final String KEY_ALDATOR_VERSION = "aldator_version";
    private static final String KEY_LOGIN_STATUS = "login_status";

    public CloudTrackV3Agent() {
        AldaTorLogUtil.d(TAG, "CloudTrackV3Agent()");
    }

    @Override
    public void setEnableRequestNet(boolean requestNet) {
        mEnableRequestNet = requestNet;
        // Before setup TrackApi is not touched; the setup path turns network requests on itself.
        if (isInit) {
            TrackApi.enableNetRequest(requestNet);
        }
        checkTrackInitIfUninitialized();
    }

    /**
     * 检查Track是否初始化完毕，若没有则尝试初始化
     */
    private void checkTrackInitIfUninitialized() {
        if (!mEnableRequestNet) return;
        if (isInit) return;

        // Reached for example when setEnableRequestNet(true) comes before init, since only init
        // assigns the application.
        if (mApplication == null) {
            AldaTorLogUtil.e(TAG, "checkInit mApplication is null");
            return;
        }

        try {
            String regionMark = CloudDeviceInfoUtil.getDeviceRegionMark(mApplication).toUpperCase();

            // 构建track静态配置
            TrackApi.StaticConfig staticConfig = new TrackApi.StaticConfig
                    .Builder(regionMark)
                    .enableTrackInCurrentProcess(true)
                    .enableLog(mDebug)
                    .build();
            TrackApi.staticInitIfUninitialized(mApplication, staticConfig);

            TrackApi.Config config = new TrackApi.Config
                    .Builder("YOUR_APP_ID", "YOUR_APP_KEY")
                    .build();
            TrackApi.enableNetRequest(true);
            TrackApi.getInstance(107600L).init(config);

            TrackApi.setTrackTypeEnable(1, true);
            AldaTorLogUtil.d(TAG,"checkTrackInitIfUninitialized init success");
            // Set last, so an exception in any earlier step keeps the agent uninitialized.
            isInit = true;
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "checkTrackInitIfUninitialized failed ");
        }
    }

    @Override
    public void init(Application app, boolean debug) {
        mApplication = app;
        mDebug = debug;

        CloudConfig config = CloudAppContext.getCloudConfig();
        // With no config the flag keeps its earlier value and no setup is attempted here.
        if(config == null) return;

        mEnableRequestNet = config.isEnableRequestNet();
        checkTrackInitIfUninitialized();
    }

    @Override
    public void add(CloudTrackEvent event) {
        if (event == null) return;
        checkTrackInitIfUninitialized();
        // Events added while setup is missing or has failed are discarded, not queued.
        if (isInit) {
            CloudThreadPoolUtil.executeStatRunnable(() -> {
                // 发送track事件
                TrackApi trackApi = TrackApi.getInstance(107600L);
                Map<String, Object> params = event.getTrackParams();
                Context context = CloudAppContext.getAppContext();
                params.put(KEY_ALDATOR_VERSION, CloudDeviceInfoUtil.getAldaTorVersionName());
                params.put(KEY_MODULE_VERSION, CloudDeviceInfoUtil.getIntegrationAppVersionCode(context));
                params.put(KEY_MODULE_PACKAGE, context.getPackageName());
                // Login state is sent as 1 or 0.
                params.put(KEY_LOGIN_STATUS, CloudAccountManager.getInstance().isLogin() ? 1 : 0);

                JSONObject jsonObject = new JSONObject(params);
                trackApi.track(event.getEventType(), event.getEventId(), jsonObject);
            });
        }
    }

    @Override
    public void commit(boolean immediatelyUpload) {
    }
}
