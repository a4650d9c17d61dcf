/*
 * Declares integer CUJ type constants grouped by UI area, plus a single monitor whose begin, end
 * and cancel calls each take one of those types. begin also has a second form that takes a
 * Configuration.Builder holding a view, a tag and a timeout. Per the javadocs, an interaction
 * starts with begin for a CUJ type and finishes with end or cancel for the same type, and each
 * call reports its outcome as a boolean. Every constructor and method here throws a
 * RuntimeException, so only the constants can be used without an exception.
 */
package com.oplus.wrapper.jank;

import android.view.View;

/**
 * The interface for the interaction Jank monitor.
 */
public class InteractionJankMonitor {
    /**
     * Launcher
     */
    public static final int CUJ_LAUNCHER_APP_LAUNCH_FROM_ICON =
            0;
    /**
     * Each CUJ constant in this class is the compile-time value 0. Java inlines such constants
     * into calling code, so callers compiled against this class carry 0 for all of them, and two
     * of them cannot appear as case labels in the same switch.
     */
    public static final int CUJ_LAUNCHER_APP_LAUNCH_FROM_RECENTS =
            0;
    public static final int CUJ_LAUNCHER_APP_LAUNCH_FROM_WIDGET =
            0;
    public static final int CUJ_LAUNCHER_APP_CLOSE_TO_HOME = 0;
    public static final int CUJ_LAUNCHER_APP_CLOSE_TO_PIP = 0;
    public static final int CUJ_LAUNCHER_QUICK_SWITCH = 0;
    public static final int CUJ_LAUNCHER_ALL_APPS_SCROLL = 0;
    public static final int CUJ_LAUNCHER_OPEN_ALL_APPS = 0;
    public static final int CUJ_LAUNCHER_CLOSE_ALL_APPS_SWIPE = 0;
    public static final int CUJ_LAUNCHER_CLOSE_ALL_APPS_TO_HOME = 0;
    public static final int CUJ_LAUNCHER_OPEN_SEARCH_RESULT =
            0;
    public static final int CUJ_LAUNCHER_APP_SWIPE_TO_RECENTS =
            0;

    /**
     * Notification
     */
    public static final int CUJ_NOTIFICATION_SHADE_EXPAND_COLLAPSE =
            0;
    public static final int CUJ_NOTIFICATION_SHADE_QS_EXPAND_COLLAPSE =
            0;
    public static final int CUJ_NOTIFICATION_SHADE_QS_SCROLL_SWIPE = 0;
    public static final int CUJ_NOTIFICATION_SHADE_SCROLL_FLING = 0;
    public static final int CUJ_NOTIFICATION_SHADE_ROW_EXPAND = 0;
    public static final int CUJ_NOTIFICATION_SHADE_ROW_SWIPE = 0;
    public static final int CUJ_NOTIFICATION_HEADS_UP_APPEAR = 0;
    public static final int CUJ_NOTIFICATION_HEADS_UP_DISAPPEAR = 0;
    public static final int CUJ_NOTIFICATION_ADD = 0;
    public static final int CUJ_NOTIFICATION_REMOVE = 0;
    public static final int CUJ_NOTIFICATION_APP_START = 0;
    /**
     * Lockscreen
     */
    public static final int CUJ_LOCKSCREEN_PIN_APPEAR = 0;
    public static final int CUJ_LOCKSCREEN_PIN_DISAPPEAR = 0;
    public static final int CUJ_LOCKSCREEN_PATTERN_APPEAR = 0;
    public static final int CUJ_LOCKSCREEN_PATTERN_DISAPPEAR = 0;
    public static final int CUJ_LOCKSCREEN_PASSWORD_APPEAR = 0;
    public static final int CUJ_LOCKSCREEN_PASSWORD_DISAPPEAR = 0;
    public static final int CUJ_LOCKSCREEN_CLOCK_MOVE_ANIMATION = 0;
    public static final int CUJ_LOCKSCREEN_TRANSITION_FROM_AOD = 0;
    public static final int CUJ_LOCKSCREEN_TRANSITION_TO_AOD = 0;
    public static final int CUJ_LOCKSCREEN_LAUNCH_CAMERA = 0;
    public static final int CUJ_LOCKSCREEN_OCCLUSION = 0;
    public static final int CUJ_LOCKSCREEN_UNLOCK_ANIMATION = 0;

    public static final int CUJ_SHADE_APP_LAUNCH_FROM_QS_TILE = 0;
    public static final int CUJ_SHADE_APP_LAUNCH_FROM_HISTORY_BUTTON = 0;
    public static final int CUJ_SHADE_APP_LAUNCH_FROM_SETTINGS_BUTTON = 0;
    public static final int CUJ_SHADE_CLEAR_ALL = 0;
    /**
     * One Handed
     */
    public static final int CUJ_ONE_HANDED_ENTER_TRANSITION = 0;
    public static final int CUJ_ONE_HANDED_EXIT_TRANSITION = 0;
    /**
     * Unlock
     */
    public static final int CUJ_LAUNCHER_UNLOCK_ENTRANCE_ANIMATION = 0;
    /**
     * Settings
     */
    public static final int CUJ_SETTINGS_PAGE_SCROLL = 0;
    public static final int CUJ_SETTINGS_TOGGLE = 0;
    public static final int CUJ_SETTINGS_SLIDER = 0;

    public static final int CUJ_IME_INSETS_ANIMATION = 0;

    public static final int CUJ_RECENTS_SCROLLING = 0;


    /**
     * SystemUI Volume Dialog
     */
    public static final int CUJ_VOLUME_CONTROL = 0;

    /**
     * Screen off
     */
    public static final int CUJ_SCREEN_OFF = 0;
    public static final int CUJ_SCREEN_OFF_SHOW_AOD = 0;

    /**
     * SystemUI User Switch
     */
    public static final int CUJ_USER_SWITCH = 0;

    public static final int CUJ_BIOMETRIC_PROMPT_TRANSITION = 0;

    /**
     * Setup Wizard Loading
     */
    public static final int CUJ_SUW_LOADING_SCREEN_FOR_STATUS = 0;
    public static final int CUJ_SUW_LOADING_TO_NEXT_FLOW = 0;
    public static final int CUJ_SUW_LOADING_TO_SHOW_INFO_WITH_ACTIONS = 0;
    public static final int CUJ_SUW_SHOW_FUNCTION_SCREEN_WITH_ACTIONS = 0;

    public static final int CUJ_TAKE_SCREENSHOT = 0;
    /**
     * Taskbar
     */
    public static final int CUJ_TASKBAR_COLLAPSE = 0;
    public static final int CUJ_TASKBAR_EXPAND = 0;

    public static final int CUJ_SHADE_APP_LAUNCH_FROM_MEDIA_PLAYER = 0;

    /**
     * Splash screen
     */
    public static final int CUJ_SPLASHSCREEN_EXIT_ANIM = 0;
    public static final int CUJ_SPLASHSCREEN_AVD = 0;
    /**
     * Transition to/from Picture in Picture UI.
     */
    public static final int CUJ_PIP_TRANSITION = 0;

    public static final int CUJ_WALLPAPER_TRANSITION = 0;


    public static final int CUJ_UNFOLD_ANIM = 0;

    /**
     * Dialogs
     */
    public static final int CUJ_USER_DIALOG_OPEN = 0;
    public static final int CUJ_SHADE_DIALOG_OPEN = 0;

    public static final int CUJ_STATUS_BAR_APP_LAUNCH_FROM_CALL_CHIP = 0;

    /**
     * Split screen
     */
    public static final int CUJ_SPLIT_SCREEN_ENTER = 0;
    public static final int CUJ_SPLIT_SCREEN_RESIZE = 0;
    public static final int CUJ_SPLIT_SCREEN_EXIT = 0;

    /**
     * Private, so getInstance is the only declared route to a monitor; the body throws regardless.
     */
    private InteractionJankMonitor() {
        throw new RuntimeException("stub");
    }

    /** Returns the single instance. */
    public static InteractionJankMonitor getInstance() {
        // The javadoc describes a single shared instance, but this body throws a RuntimeException,
        // so no instance is ever returned.
        throw new RuntimeException("stub");
    }

    /**
     * Mark the beginning of an interaction.
     *
     * @param v any view in the same process.
     * @param cujType the CUJ type.
     *
     * @return Whether the instrumentation is started successfully.
     */
    public boolean begin(View v, int cujType) {
        // cujType should be a CUJ constant from this class, and the later end or cancel call must
        // pass the same value, because those methods take only the type to identify the
        // interaction.
        throw new RuntimeException("stub");
    }
    /**
     * Mark the beginning of an interaction.
     *
     * @param builder the specific {@link InteractionJankMonitor.Configuration.Builder}.
     *
     * @return Whether the instrumentation is started successfully.
     */
    public boolean begin(Configuration.Builder builder) {
        // A builder can only come from Configuration.Builder.withView, because the Builder
        // constructor is private; the tag and timeout are set on it before this call.
        throw new RuntimeException("stub");
    }

    /**
     * Mark the end of an interaction.
     *
     * @param cujType the CUJ type.
     *
     * @return Whether the instrumentation is finished successfully.
     */
    public boolean end(int cujType) {
        // Matches an earlier begin only through cujType, with no view or builder, so the type is
        // the sole link between the two calls.
        throw new RuntimeException("stub");
    }

    /**
     * Mark as cancelled an interaction.
     *
     * @param cujType the CUJ type.
     *
     * @return Whether the instrumentation is cancelled successfully.
     */
    public boolean cancel(int cujType) {
        // The alternative to end for a begun interaction, again keyed only by cujType; it throws
        // before producing its boolean.
        throw new RuntimeException("stub");
    }

    /**
     * A class to build the configuration of the instrumentation of an interaction.
     */
    public static class Configuration {
        public Configuration() {
            throw new RuntimeException("stub");
        }

        /**
         * Fluent builder: withView starts it, and setTag and setTimeout each return a Builder, so
         * the calls can be chained before the result is passed to begin.
         */
        public static class Builder {
            private Builder() {
                throw new RuntimeException("stub");
            }
            /**
             * The only static entry into the builder; it binds the CUJ type and the view together,
             * and the same type must later be passed to end or cancel.
             */
            public static Builder withView(int cujType, View view) {
                throw new RuntimeException("stub");
            }
            public Builder setTag(String tag) {
                throw new RuntimeException("stub");
            }
            /**
             * The timeout is a long with no unit stated in the shown code; like the other builder
             * methods, it throws a RuntimeException.
             */
            public Builder setTimeout(long timeout) {
                throw new RuntimeException("stub");
            }
        }
    }
}
