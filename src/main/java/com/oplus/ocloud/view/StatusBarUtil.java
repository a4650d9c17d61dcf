/*
 * Makes an activity's status bar transparent with the content laid out under it, sets the
 * navigation bar colour from a colour resource, and picks dark or light system-bar icons from the
 * night-mode setting.
 */
package com.oplus.ocloud.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.coui.appcompat.darkmode.COUIDarkModeUtil;
import com.coui.appcompat.version.COUIVersionUtil;

public class StatusBarUtil {

    public static void setStatusBarTransparentAndBlackFont(Activity activity, int navigationBarColor) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        // 导航栏颜色使用传入的颜色资源
        window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColor));
        // The flags are read back so the fullscreen layout flag set above is kept when the
        // light-icon flags are added or cleared.
        int flag = decorView.getSystemUiVisibility();
        int versionCode = COUIVersionUtil.getOSVersionCode();
        // Icon colours are adjusted only when the OS version code is at least 6 or equal to 0;
        // other versions keep just the fullscreen flag.
        if (versionCode >= 6 || versionCode == 0) {
            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (COUIDarkModeUtil.isNightMode(activity)) {
                // 深色模式下清除浅色状态栏和导航栏标志，图标字体为浅色
                flag = flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                // 状态栏图标字体颜色为深色
                flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(flag);
    }
}
