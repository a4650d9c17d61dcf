/*
 * Reads a boolean system property by calling android.os.SystemProperties.getBoolean through
 * reflection, with the class loaded by the given context's class loader. getBoolean checks its
 * arguments and delegates to getBooleanInvokeMethod. That method returns false on invalid
 * arguments or on any reflection failure.
 */
package com.heytap.cloudkit.libcommon.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 通过反射读取系统属性
 */
class CloudSysPropertiesUtil {
    private static final String TAG = "CloudSysPropertiesUtil";

    public static Boolean getBoolean(Context context, String key, boolean defaultValue)
            throws IllegalArgumentException {
        Boolean result = null;

        if (null == context || TextUtils.isEmpty(key)) {
            Log.e(TAG, "getBoolean failed. param exception. return default = " + false);
            return false;
        }

        // Key and default are passed through, so the property's own getBoolean returns
        // defaultValue when the property is unset.
        result = getBooleanInvokeMethod(context, "android.os.SystemProperties", "getBoolean",
                new Class[] { String.class, boolean.class }, new Object[] { key, defaultValue });
        // Never null, because the delegate returns a primitive that is boxed here.
        return result;
    }

    public static boolean getBooleanInvokeMethod(Context context, String className,
            String methodName, Class[] param, Object[] value) {
        if (null == context || TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            Log.e(TAG,
                    "getBooleanInvokeMethod failed. param exception. " + "return default = "
                            + false);
            return false;
        }
        boolean result = false;
        ClassLoader cl = context.getClassLoader();

        try {
            Class<?> mClassType = cl.loadClass(className);
            Method getBooleanMethod = mClassType.getDeclaredMethod(methodName, param);
            getBooleanMethod.setAccessible(true);
            // The target method is static, so invoke ignores the receiver; the boxed result is
            // unboxed on assignment, and a null would be caught below and leave false.
            result = (Boolean) getBooleanMethod.invoke(mClassType, value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getBooleanInvokeMethod");
        }

        return result;
    }

}
