/*
 * Stand-in for the push SDK's manager (the phone's push service and its servers can't be had).
 * The push service is present; registering answers with a registration id made once per app
 * install (kept in the app's private preferences, so each device has its own) until unregistered.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static final String STORE = "push_manager";
    private static final String KEY_REGISTER_ID = "register_id";
    private static Context sContext;
    private static ICallBackResultService sCallback;

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        sCallback = callback;
        getRegister();
    }

    /** Asks again for the registration id, answered to the last register callback. */
    public static void getRegister() {
        SharedPreferences store = sContext.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String registerId = store.getString(KEY_REGISTER_ID, null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString();
            store.edit().putString(KEY_REGISTER_ID, registerId).commit();
        }
        sCallback.onRegister(0, registerId);
    }

    public static void unRegister() {
        sContext.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().remove(KEY_REGISTER_ID).commit();
        sCallback.onUnRegister(0);
    }
}
