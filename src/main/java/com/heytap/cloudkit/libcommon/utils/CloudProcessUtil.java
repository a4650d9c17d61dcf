/*
 * Tells which process the code runs in: the main app process, a named process, or the process that
 * a given service is declared to use. The current name comes from a reflective call on the
 * framework's ActivityThread. The names it is compared with come from the package name, the
 * application info and the manifest entry of the service.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

public class CloudProcessUtil {

    private static final String TAG = "CloudProcessUtil";

    /**
     * True when processName matches neither the package name nor the application's process name,
     * ignoring case. A null processName matches nothing, so it also gives true.
     */
    public static boolean isMultiProcess(Context context, String processName) {
        String appPkgName = context.getPackageName();
        String manifestProc = context.getApplicationInfo().processName;
        if (!appPkgName.equalsIgnoreCase(processName) && !manifestProc.equalsIgnoreCase(processName)) {
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive match; an empty current or requested name gives false.
     */
    public static boolean isServiceProcess(String serviceProcess){
        String curProc = getCurrentProcessName();
        Log.i(TAG, "isServiceProcess:" + curProc);
        if (TextUtils.isEmpty(curProc)) {
            return false;
        }
        if (TextUtils.isEmpty(serviceProcess)) {
            return false;
        }

        if (! serviceProcess.equals(curProc)) {
            return false;
        }
        return true;
    }

    /**
     * Same check, made against the process the manifest declares for serviceClass. A service
     * missing from the manifest yields null and so false.
     */
    public static boolean isServiceProcess(Context context, Class serviceClass) {
        String curProc = getCurrentProcessName();
        String serviceProc = getSyncServiceProcessName(context, serviceClass);
        Log.i(TAG, "isServiceProcess cur:" + curProc + "  serviceProc:" + serviceProc);
        if (TextUtils.isEmpty(curProc)) {
            return false;
        }
        if (TextUtils.isEmpty(serviceProc)) {
            return false;
        }

        if (! serviceProc.equals(curProc)) {
            return false;
        }
        return true;
    }

    public static boolean isMainProcess(Context context) {
        String currentProcessName = getCurrentProcessName();
        if(TextUtils.isEmpty(currentProcessName)){
            return false;
        }
        String appPkgName = context.getPackageName();
        String manifestProc = context.getApplicationInfo().processName;
        Log.i(TAG, "isMainProcess appPkgName:" + appPkgName + "    manifestProc: " + manifestProc);
        // Compares ignoring case, unlike the isServiceProcess checks.
        return currentProcessName.equalsIgnoreCase(appPkgName) || currentProcessName.equalsIgnoreCase(manifestProc);
    }

    /**
     * The result is not checked here; callers treat null or empty as unknown.
     */
    public static String getCurrentProcessName() {
        String processName = (String) CloudReflectUtil.invokeStaticMethod("android.app.ActivityThread", "currentProcessName",
                new Class[]{}, null);
        return processName;
    }

    public static String getSyncServiceProcessName(Context context, Class serviceClass) {
        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(context.getPackageName(), serviceClass.getName());
        String processName;
        try {
            // A service with no android:process attribute reports the application's process, so in
            // that case the main process also counts as the service process.
            ServiceInfo info = pm.getServiceInfo(cn,  PackageManager.GET_SERVICES);
            processName = info.processName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return processName;
    }
}
