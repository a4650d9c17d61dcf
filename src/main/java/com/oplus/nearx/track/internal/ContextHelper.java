/*
 * Holds one process-wide application context that is set once and read statically; reads return
 * null until the first set.
 */
package com.oplus.nearx.track.internal;

import android.content.Context;

/**
 * @description 用以获取 application 上下文
 */
public class ContextHelper {
    private static Context sAppContext;

    private ContextHelper() {
    }

    public static void setAppContext(Context context) {
        // The first call wins, and later contexts are ignored.
        if (sAppContext != null) {
            return;
        }
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

}
