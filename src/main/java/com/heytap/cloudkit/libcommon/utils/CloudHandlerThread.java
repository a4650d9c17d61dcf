/*
 * The binding call runs on the new thread itself, first in run and ahead of super.run(), so it
 * happens before the looper starts. Both constructors simply pass the name and optional priority
 * to HandlerThread.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.os.HandlerThread;

import com.heytap.cloudkit.libcommon.framework.OifaceBindUtils;

/**
 * @Desc 重写HandleThread，线程run方法时调用OifaceBindUtils.bindTaskWithOiface()做OIface域核绑定
 */

public class CloudHandlerThread extends HandlerThread {
    public CloudHandlerThread(String name) {
        super(name);
    }

    public CloudHandlerThread(String name, int priority) {
        super(name, priority);
    }

    @Override
    public void run() {
        //线程run方法时调用OifaceBindUtils.bindTaskWithOiface()做OIface域核绑定
        OifaceBindUtils.getInstance().bindTaskWithOiface();
        super.run();
    }
}
