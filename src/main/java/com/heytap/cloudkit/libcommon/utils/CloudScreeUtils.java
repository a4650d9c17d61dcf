/*
 * Screen helpers for dialog layout: pixel conversion, system bar heights, orientation, fold state
 * and window modes. setupBottomDialogNavigationBar combines them. It pads a bottom dialog's view
 * by the navigation bar height and makes the bar transparent when the Android version and the
 * system settings allow it. Several helpers return a neutral value (0, false or -1) for a null
 * context.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

public class CloudScreeUtils {
    private CloudScreeUtils() {
    }

    private static final int SCREEN_DEFAULT_MODE = -1;
    private static final int FOLD_SCREEN_OPEN_MODE = 1;

    public static int dp2px( Context context,  int dp) {
        // A null context returns dp unscaled.
        return context == null ? dp : dp2px(context.getResources().getDisplayMetrics(), dp);
    }

    public static int dp2px( DisplayMetrics displayMetrics,  int dp) {
        // Adds 0.5 before truncating so the result rounds: density 2.75 and 10 dp gives 27.5 + 0.5
        // = 28.
        return (int)(displayMetrics.density * dp + 0.5);
    }

    public static int getStatusBarHeight( Context context) {
        // Looks up the platform dimen by name; an id of 0 means it does not exist, and the height
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    public static int getNavigationBarHeight( Context context) {
        if (context == null) {
            return 0;
        } else {
            int height = 0;
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = resources.getDimensionPixelSize(resourceId);
            }
            return height;
        }
    }

    public static boolean isPortraitScreen( Context context) {
        if (context == null) {
            return false;
        } else {
            Configuration configuration = context.getResources().getConfiguration();
            // 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE; an
            // undefined orientation makes both checks false.
            return configuration.orientation == 1;
        }
    }

    public static boolean isLandscapeScreen( Context context) {
        if (context == null) {
            return false;
        } else {
            Configuration configuration = context.getResources().getConfiguration();
            return configuration.orientation == 2;
        }
    }

    public static int isFoldMode( Context context) {
        // Reads a vendor global setting. -1 means the setting is absent or the context is null,
        // and callers treat it as a device that does not fold.
        return context == null ? -1 : Settings.Global.getInt(context.getContentResolver(), "oplus_system_folding_mode", -1);
    }

    public static boolean isFoldScreenMode( int mode) {
        // Any value other than -1 counts as a foldable device, whatever state it reports.
        return mode != -1;
    }

    public static boolean isFoldScreenMode( Context context) {
        return isFoldScreenMode( isFoldMode(context));
    }

    public static boolean isFoldScreenOpenMode( int mode) {
        return mode == FOLD_SCREEN_OPEN_MODE;
    }

    public static boolean isFoldScreenOpenMode( Context context) {
        return isFoldScreenOpenMode(    isFoldMode(context));
    }

    public static boolean isInMultiScreen( Context context) {
        // Only an Activity can report this; application or service contexts, and wrappers around
        // an Activity, give false.
        if (context instanceof Activity) {
            return ((Activity)context).isInMultiWindowMode();
        }
        return false;
    }

    public static boolean isInPictureInPictureMode( Context context) {
        if (context instanceof Activity) {
            return ((Activity)context).isInPictureInPictureMode();
        }
        return false;
    }

    public static boolean isNormalPortraitScreen( Context context) {
        int foldMode = isFoldMode(context);
        // Mode 1 (foldable and open) gives false. Modes -1, 0 or any other value give true unless
        // the screen is landscape.
        return !isFoldScreenMode(foldMode) || !isFoldScreenOpenMode(foldMode) ?   !isLandscapeScreen(context) : false;
    }

    public static void setupBottomDialogNavigationBar( Window window,  View view) {
        if (window != null && view != null) {
            Context context = view.getContext();
            if (context == null) {
                return;
            }
            // API 29 is the floor because setNavigationBarContrastEnforced is called further on.
            // Landscape, multi-window and picture-in-picture windows are left untouched.
            if (Build.VERSION.SDK_INT >= 29 && !isLandscapeScreen(context) && !isInMultiScreen(context) && !isInPictureInPictureMode(context)) {
              setupBottomDialogNavigationBar(window, context, view);
            }
        }
    }

    private static void setupBottomDialogNavigationBar( Window window,  Context context,  View view) {
        int navigationBarHeight = 0;
        boolean transparentNavigationBar = true;
        ContentResolver contentResolver = context.getContentResolver();
        // Above API 30 the navigation mode setting decides the padding; at API 29 and 30 the hide
        // setting decides both the padding and the transparency.
        if (Build.VERSION.SDK_INT > 30) {
            // navigation_mode 2: gesture navigation, no extra bottom padding needed
            boolean isGestureNavigation = Settings.Secure.getInt(contentResolver, "navigation_mode", 0) == 2;
            if (!isGestureNavigation) {
                navigationBarHeight = getNavigationBarHeight(context);
            }
        } else {
            int hideNavigationBarMode = Settings.Secure.getInt(contentResolver, "hide_navigationbar_enable", 0);
            // Values 2 or 3 leave the bar opaque and the view unpadded; any other value, including
            // the default 0, pads the view and makes the bar transparent.
            boolean isNavigationBarHidden = hideNavigationBarMode == 2 || hideNavigationBarMode == 3;
            if (isNavigationBarHidden) {
                transparentNavigationBar = false;
            } else {
                navigationBarHeight = getNavigationBarHeight(context);
            }
        }

        if (navigationBarHeight > 0) {
            // Adds to the current bottom padding, so calling this twice on the same view pads it
            // twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + navigationBarHeight);
        }
        // Gesture navigation still gets a transparent bar, only without padding. Colour 0 is fully
        // transparent, and turning contrast enforcement off stops the system from drawing its own
        // backdrop behind the bar.
        if (transparentNavigationBar) {
            window.addFlags(-2147483648);
            window.getDecorView().setSystemUiVisibility(768);
            window.setNavigationBarContrastEnforced(false);
            window.setNavigationBarColor(0);
        }
    }
}
