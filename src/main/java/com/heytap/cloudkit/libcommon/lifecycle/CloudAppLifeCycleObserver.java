/*
 * Forwards process-wide start and stop events from ProcessLifecycleOwner to the inherited
 * foreground and background hooks of CloudLifeCycleObserver, once addLifeCycleObserver has
 * registered an instance.
 */
package com.heytap.cloudkit.libcommon.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.heytap.cloudkit.libcommon.app.CloudLifeCycleObserver;

public class CloudAppLifeCycleObserver extends CloudLifeCycleObserver {

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        super.onAppBackground();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        super.onAppForeground();
    }

    public static void addLifeCycleObserver() {
        // Each call adds another new instance, so repeated calls make every hook run once per
        // registered instance.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new CloudAppLifeCycleObserver());
    }
}
