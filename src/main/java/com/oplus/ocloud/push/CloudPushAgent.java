/*
 * Registers the device with the push service and hands the resulting registration id to the cloud
 * sync manager. init picks the credentials by the debug flag, initializes the push manager and
 * calls register only when the device reports push support. register reads those static
 * credentials, so init has to run before it. On success the id is posted to the SyncThreadRunner
 * thread, where CloudSyncManager.registerPush runs instead of inside the callback.
 */
package com.oplus.ocloud.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.oplus.ocloud.util.SyncThreadRunner;

public class CloudPushAgent {
    private static final String TAG = CloudPushAgent.class.getSimpleName();
    /**
     * Credentials shared by init and register; they stay null until init assigns them.
     */
    private static String sAppKey;
    private static String sAppSecret;

    public static void init(Context context, boolean debug) {
        if (debug) {
            sAppKey = "";
            sAppSecret = "";
        } else {
            sAppKey = "";
            sAppSecret = "";
        }
        HeytapPushManager.init(context, true);

        // On devices without push support registration is skipped entirely, so no id ever reaches
        // the sync manager.
        if (HeytapPushManager.isSupportPush(context)) {
            register(context);
        }
    }

    public static void register(final Context context) {
        HeytapPushManager.register(context, sAppKey, sAppSecret, new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String registerId) {
                // A code of zero means success; any other code calls getRegister, ignores its
                // result and logs a failure.
                if (responseCode != 0) {
                    HeytapPushManager.getRegister();
                    Log.d(TAG, "register failed");
                } else {
                    // A null or empty id is not forwarded, although success is still logged.
                    if (!TextUtils.isEmpty(registerId)) {
                        SyncThreadRunner.getInstance().post(() -> {
                            Log.d(TAG, "onRegister Push got regist");
                            CloudSyncManager.getInstance().registerPush(registerId);
                        });
                    }
                    Log.d(TAG, "register success : " + registerId);
                }
            }

            @Override
            public void onUnRegister(int responseCode) {
                if (responseCode == 0) {
                    Log.d(TAG, "cancel register success");
                } else {
                    Log.d(TAG, "cancel register failed");
                }
            }

            @Override
            public void onGetPushStatus(int code, int status) {

            }

            @Override
            public void onGetNotificationStatus(int code, int status) {

            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "onError i " + errorCode + "" + message);
            }

            @Override
            public void onSetPushTime(int code, String pushTime) {

            }
        });
    }

    public static void unregister() {
        HeytapPushManager.unRegister();
    }
}
