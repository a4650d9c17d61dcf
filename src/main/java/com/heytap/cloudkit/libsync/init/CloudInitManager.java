/*
 * Sends small capability and session requests to the cloud host and stores their results in shared
 * static state. runRequestInitOnPush and runRequestLogout make blocking network calls on the
 * calling thread, while the other public methods wrap work in CloudSyncTask objects and hand them
 * to CloudAsyncHelper. The init call writes the returned value into
 * CloudHeaderInterceptor.schrValue, the same field the clear-data routines reset to an empty
 * string. initCheckUpload runs its tasks at most once per process, and only after
 * CtaInterceptor.ctaAccepted is true, using the isCheckUpload flag as the guard.
 */
package com.heytap.cloudkit.libsync.init;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import aldator.logging.CloudLog;
import aldator.logging.CloudSyncTask;

import cloud.landevex.CloudHeaderInterceptor;
import cloud.landevex.CtaInterceptor;

import thread.CloudThreadFactory;

import app.cloud.util.CloudAppContext;
import util.CloudAsyncHelper;
import app.cloud.util.CloudThreadPoolExecutor;
import app.cloud.util.RejectedTaskHandler;

import app.cursor.CloudAppUtils;

import retrofit2.Response;

/**
 * Desc: CloudInitManager handle the small request which report capability
 */
public class CloudInitManager {
    private static final String TAG = "CloudInitManager";
    /**
     * Set only after the privacy check passes and both upload steps have returned. It is volatile
     * so the unlocked first check in initCheckUpload sees a write made by another thread.
     */
    private static volatile boolean isCheckUpload = false;

    /**
     * run the init request in current thread, generally called in a worker thread.
     */
    public static void runRequestInitOnPush() {

        CloudCommonService commonService = CloudAppUtils.getCloudService(CloudCommonService.class);
        CloudLog.info(TAG, "requestInitOnPush");
        CloudLog.info("CloudInitUtil", "requestInit----");
        try {
            CloudInitRequest request = new CloudInitRequest();
            // The application id is sent as the push registration id. A null or empty id becomes
            // "" so the request field is never null.
            String pushRegId = CloudAppContext.appId;
            request.pushRegId = TextUtils.isEmpty(pushRegId) ? "" : pushRegId;
            Response<CloudBaseResponse<String>> response = commonService.requestInit(request).execute();
            // A stored value needs HTTP 200, a body code of 200 and non-empty data. Any other
            // outcome is only logged, and the previously stored schr value stays in place.
            if (response != null && 200 == response.raw().code()) {
                CloudBaseResponse<String> body = response.body();
                if (200 == body.code && !TextUtils.isEmpty(body.data)) {
                    // store the returned schr
                    CloudHeaderInterceptor.schrValue = body.data;
                } else {
                    CloudLog.info("CloudInitUtil", "requestInit body error: " + response.body());
                }
            } else {
                CloudLog.info("CloudInitUtil", "requestInit status error: " + (response == null ? "null" : "" + response.raw().code()));
            }
        } catch (Exception e) {
            // Failures while building or executing the call are logged and swallowed, so callers
            // never see an exception and schrValue is left unchanged.
            CloudLog.info("CloudInitUtil", "requestInit error is: " + e.getMessage());
        }
    }

    /**
     * async the initCheckUpload task
     */
    public static void asyncInitCheckUpload() {
        CloudSyncTask initCheckUploadTask = new CloudSyncTask(1);
        // lazily create the shared default executor
        if (CloudAsyncHelper.defaultExecutor == null) {
            synchronized (CloudAsyncHelper.class) {
                if (CloudAsyncHelper.defaultExecutor == null) {
                    // The work queue holds at most 99 waiting tasks. Submissions beyond that are
                    // passed to the RejectedTaskHandler.
                    CloudAsyncHelper.defaultExecutor = new CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(99), new CloudThreadFactory("Default"), new RejectedTaskHandler(0));
                }
            }
        }
        CloudAsyncHelper.defaultExecutor.execute(initCheckUploadTask);
    }

    /**
     * check upload capability for user, user should accept privacy
     */
    public static void initCheckUpload() {

        // Fast path with no locking once the check has completed. The repeated check inside the
        // lock stops two threads that both passed this point from running the tasks twice.
        if (isCheckUpload) {
            return;
        }
        synchronized (CloudInitManager.class) {
            if (isCheckUpload) {
                return;
            }
            // Without privacy acceptance nothing runs and the flag stays false, so a later call
            // tries again.
            if (CtaInterceptor.ctaAccepted) {
                CloudLogLevel logLevel = CloudLog.level;
                CloudSyncTask uploadCapabilityTask = new CloudSyncTask(0);
                CloudAsyncHelper.runSyncTask(uploadCapabilityTask);
                CloudSwitchReportManager.getInstance().reportUnSyncSwitch();
                // The flag is set only after the upload task and the unsynced-switch report have
                // both returned.
                isCheckUpload = true;
            }
        }
    }


    /**
     *  async to run {@link #runRequestInitOnPush()}
     */
    public static void requestInitOnPush() {
        CloudSyncTask initTask = new CloudSyncTask(2);
        CloudAsyncHelper.runAsyncTask(initTask);
    }


    /**
     * async to run {@link #runRequestLogout()}
     */
    public static void requestLogout() {
        CloudSyncTask logoutTask = new CloudSyncTask(3);
        CloudAsyncHelper.runAsyncTask(logoutTask);
    }

    /**
     * runRequestLogout
     */
    public static void runRequestLogout() {
        try {
            CloudHostService hostService = CloudAppUtils.getCloudService(CloudHostService.class);
            Response<CloudBaseResponse<String>> response = hostService.requestLogout().execute();
            // The logout response is only logged. No local state changes on success, on failure or
            // on an exception.
            if (response != null && 200 == response.raw().code()) {
                CloudBaseResponse<String> body = response.body();
                CloudLog.info(TAG, "get requestLogout is:" + body);
            } else {
                CloudLog.info(TAG, "get requestLogout response null :" + response);
            }

        } catch (Exception e) {
            CloudLog.info(TAG, "requestLogout catch error is:" + e.getMessage());
        }
    }
}
