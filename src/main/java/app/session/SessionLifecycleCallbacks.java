/*
 * Tracks when the app moves between foreground and background to manage a session id. A start/stop
 * counter detects when the last started activity stops. At that point the current session id and
 * uptime are saved to preferences, the id is stamped into the process state summary, and upload
 * tasks are posted for pending track instances. A pause records wall-clock time, and a late enough
 * resume creates a new session id and reads the latest process exit record. Every resume then
 * clears the saved background id and time.
 */
package app.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.cursor.CloudAppUtils;
import app.cursor.CloudUtils;
import app.database2.ServiceFactory;
import app.events.DelegatedProperty;
import app.net.Logger2;
import app.net.LoggerHolder;
import app.support.SupportUtils;
import app.track3.ComponentFactory;
import app.track3.TrackInstance;
import app.track3.TrackSdk;
import common.util.SynchronizedLazy;
import manager.ActivityManagerHolder;
import prefs.PreferencesImpl;
import prefs.PrefsProvider;
import prefs.PrefsStore;
import prefs.PrefsStoreImpl;
import sdk.SdkGlobals;
import state.SessionState;
import text.CharsetDefaults;

public final class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final LifeManagerDelegates companion = new LifeManagerDelegates();
    public static final SynchronizedLazy activityManager = SupportUtils.createLazy(ComponentFactory.EVENT_BUFFER);
    /**
     * Counts started activities minus stopped ones. Lifecycle callbacks arrive on the main thread,
     * so the plain int is changed from one thread. For example, starting two activities gives 2;
     * stopping one gives 1 and nothing happens; stopping the second gives 0 and starts the
     * background work.
     */
    public int startedActivityCount;
    /**
     * Read as TrackInstance entries when the app goes to the background; null entries are skipped.
     */
    public final ArrayList pendingEvents = new ArrayList();

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        CloudUtils.requireNonNullArgument(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        CloudUtils.requireNonNullArgument(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        CloudUtils.requireNonNullArgument(activity, "activity");
        // Saves the wall-clock time of the latest pause for the next resume to compare against.
        // When one activity pauses and another resumes right away, the gap is near zero and the
        // session continues.
        CloudAppUtils.lastUpdateTime = System.currentTimeMillis();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        CloudUtils.requireNonNullArgument(activity, "activity");
        // 30 s or more since the last pause starts a new session
        if (Math.abs(System.currentTimeMillis() - CloudAppUtils.lastUpdateTime) >= 30000) {
            boolean z = SdkGlobals.isDebug;
            Logger2.debug(LoggerHolder.logger, "SessionIdHelper", "updateSessionId", null, 12);
            // A fresh random UUID replaces the shared session id, and the stored background id is
            // blanked on the next line.
            SessionState.sessionId = UUID.randomUUID().toString();
            ActivityManagerHolder.INSTANCE.getClass();
            ((PrefsStoreImpl) PrefsProvider.get()).saveString("$backgroundSessionId", "");
            DelegatedProperty[] properties = ActivityManagerHolder.properties;
            PrefsStoreImpl store = (PrefsStoreImpl) PrefsProvider.get();
            int mode = store.mode;
            SharedPreferences preferences = store.preferences;
            switch (mode) {
                case 0:
                    {
                        ((PreferencesImpl) preferences).getLong("$backgroundSessionTime", 0L);
                        break;
                    }
                default:
                    {
                        preferences.getLong("$backgroundSessionTime", 0L);
                        break;
                    }
            }
            boolean haveExitEvent = false;
            DelegatedProperty property = properties[0];
            SynchronizedLazy managerLazy = ActivityManagerHolder.activityManager;
            ActivityManager manager = (ActivityManager) managerLazy.getValue();
            List<ApplicationExitInfo> exitReasons;
            if (manager != null) {
                // Requests at most one record: the latest exit of this app's package, with pid 0
                // meaning any process. This platform call exists from Android 11 (API 30).
                exitReasons = manager.getHistoricalProcessExitReasons(SdkGlobals.getContext().getPackageName(), 0, 1);
            } else {
                exitReasons = null;
            }
            // lastExitInfo changes only when a record comes back, so an empty history keeps the
            // earlier value.
            if (exitReasons != null && !exitReasons.isEmpty()) {
                ActivityManagerHolder.lastExitInfo = exitReasons.get(0);
            }
            // haveExitEvent depends only on whether the activity manager exists, not on whether an
            // exit record was found.
            if ((ActivityManager) managerLazy.getValue() != null) {
                haveExitEvent = true;
            }
            Logger2.info(LoggerHolder.logger, "AppExitReasonHelper", "isHaveExitEvent  " + haveExitEvent + "  and exitInfo is " + ActivityManagerHolder.lastExitInfo, null, 12);
            if (haveExitEvent) {
                TrackSdk.Companion.getClass();
            }
            TrackSdk.Companion.getClass();
        }
        ActivityManagerHolder.INSTANCE.getClass();
        // Runs on every resume, whether or not a new session started, and leaves the background id
        // and time cleared until the next background transition writes them again.
        Logger2.info(LoggerHolder.logger, "AppExitReasonHelper", "cleanSessionIDAndTime ", null, 12);
        ((PrefsStoreImpl) PrefsProvider.get()).putString("$backgroundSessionId", "");
        ((PrefsStoreImpl) PrefsProvider.get()).setBackgroundSessionTime(0L);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        CloudUtils.requireNonNullArgument(activity, "activity");
        CloudUtils.requireNonNullArgument(outState, "outState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        CloudUtils.requireNonNullArgument(activity, "activity");
        startedActivityCount++;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        CloudUtils.requireNonNullArgument(activity, "activity");
        // the last started activity stopped: the app went to the background
        if (--startedActivityCount == 0) {
            ActivityManagerHolder.INSTANCE.getClass();
            // If no session id exists yet, one is created here, so the saved background id is
            // never null.
            PrefsStore store = PrefsProvider.get();
            String sessionId = SessionState.sessionId;
            if (sessionId == null) {
                sessionId = UUID.randomUUID().toString();
                SessionState.sessionId = sessionId;
                CloudUtils.requireNonNullState(sessionId, "UUID.randomUUID().toStri\u2026pply { sessionId = this }");
            }
            ((PrefsStoreImpl) store).putString("$backgroundSessionId", sessionId);
            PrefsStore timeStore = PrefsProvider.get();
            // Uses SystemClock.uptimeMillis, which counts from boot and stops during deep sleep,
            // unlike the wall clock saved on pause; compare it only with other uptime readings.
            long uptimeMillis = SystemClock.uptimeMillis();
            ((PrefsStoreImpl) timeStore).setBackgroundSessionTime(uptimeMillis);
            DelegatedProperty property = ActivityManagerHolder.properties[0];
            ActivityManager manager = (ActivityManager) ActivityManagerHolder.activityManager.getValue();
            // The platform attaches the process state summary to a later exit record of this
            // process, so storing the session id bytes here ties a recorded exit to its session.
            if (manager != null) {
                String summaryId = SessionState.sessionId;
                if (summaryId == null) {
                    summaryId = UUID.randomUUID().toString();
                    SessionState.sessionId = summaryId;
                    CloudUtils.requireNonNullState(summaryId, "UUID.randomUUID().toStri\u2026pply { sessionId = this }");
                }
                byte[] bytes = summaryId.getBytes(CharsetDefaults.primary);
                CloudUtils.requireNonNullState(bytes, "(this as java.lang.String).getBytes(charset)");
                manager.setProcessStateSummary(bytes);
            }
            Logger2 logger = LoggerHolder.logger;
            String loggedId = SessionState.sessionId;
            if (loggedId == null) {
                loggedId = UUID.randomUUID().toString();
                SessionState.sessionId = loggedId;
                CloudUtils.requireNonNullState(loggedId, "UUID.randomUUID().toStri\u2026pply { sessionId = this }");
            }
            // The id is encoded and then decoded with the same charset only to build the log text.
            Charset charset = CharsetDefaults.primary;
            byte[] bytes = loggedId.getBytes(charset);
            CloudUtils.requireNonNullState(bytes, "(this as java.lang.String).getBytes(charset)");
            Logger2.info(logger, "AppExitReasonHelper", "recordSessionIDAndTime ".concat(new String(bytes, charset)), null, 12);
            Logger2.debug(LoggerHolder.logger, "GotoBackground", "In background, upload all data", null, 12);
            // Each non-null entry posts its own tasks, so duplicate entries repeat the work. For
            // example, two non-null entries with SdkGlobals.enabled true post four tasks, with a
            // flush before an upload for each; with it false, they post two upload tasks.
            for (TrackInstance instance : (ArrayList<TrackInstance>) pendingEvents) {
                if (instance != null) {
                    TrackSdk.Companion.getClass();
                    if (SdkGlobals.enabled) {
                        LoggerHolder.post(ServiceFactory.FLUSH_ENABLED_TASK);
                    }
                    LoggerHolder.post(ServiceFactory.UPLOAD_ALL_TASK);
                }
            }
        }
    }
}
