/*
 * Application-wide activity callbacks that feed SessionTracker objects held in a CallbackRegistry;
 * only resume and stop do any work. On each, every tracker gets a session update and, through the
 * static SessionTracker.client cast to WifiCloudHelper, a TrackEvent2 named "activity_lifecycle".
 * The event's value is the activity's simple class name plus " start " or " stop ". The tracker's
 * started flag links the two calls: stop sets it, and the next resume passes it on and clears it.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

import app.monitor.SessionTracker;
import app.wifi.cloud.WifiCloudHelper;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final CallbackRegistry registry;

    public ActivityLifecycleListener(CallbackRegistry registry) {
        this.registry = registry;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        CallbackRegistry callbackRegistry = this.registry;
        ArrayList arrayList = callbackRegistry.callbacks;
        // CallbackRegistry never fills callbacks, so the list can be null; both null and empty
        // skip all work.
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        // The unchecked cast requires every element to be a SessionTracker, otherwise iteration
        // throws ClassCastException.
        for (SessionTracker sessionTracker : (ArrayList<SessionTracker>) callbackRegistry.callbacks) {
            // A null element throws NullPointerException here, before any tracking happens.
            sessionTracker.getClass();
            // client is static, so this test gives the same answer for every tracker in the loop;
            // with no client, nothing is tracked or recorded.
            if (SessionTracker.client != null) {
                String simpleName = activity.getClass().getSimpleName();
                // Passes the flag left by the previous stop, then clears it so a later resume
                // reads false unless another configuration-change stop happens first.
                sessionTracker.trackSession(activity, true, sessionTracker.started);
                sessionTracker.started = false;
                // For an activity class MainActivity, the value is "MainActivity start " with a
                // trailing space; the type byte is 4, and there is no label or extras.
                TrackEvent2 trackEvent2 = new TrackEvent2("activity_lifecycle", simpleName.concat(" start "), (byte) 4, null, null);
                WifiCloudHelper wifiCloudHelper = (WifiCloudHelper) SessionTracker.client;
                wifiCloudHelper.record(trackEvent2);
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        CallbackRegistry callbackRegistry = this.registry;
        ArrayList arrayList = callbackRegistry.callbacks;
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        for (SessionTracker sessionTracker : (ArrayList<SessionTracker>) callbackRegistry.callbacks) {
            sessionTracker.getClass();
            if (SessionTracker.client != null) {
                String simpleName = activity.getClass().getSimpleName();
                TrackEvent2 trackEvent2 = new TrackEvent2("activity_lifecycle", simpleName.concat(" stop "), (byte) 4, null, null);
                WifiCloudHelper wifiCloudHelper = (WifiCloudHelper) SessionTracker.client;
                wifiCloudHelper.record(trackEvent2);
                // True only when the activity stops with a non-zero changing-configurations mask,
                // for example during a rotation; the following resume then passes true.
                sessionTracker.started = activity.getChangingConfigurations() != 0;
                // Here the event is recorded before the session update, the reverse of resume, and
                // no activity is passed.
                sessionTracker.trackSession(null, false, sessionTracker.started);
            }
        }
    }
}
