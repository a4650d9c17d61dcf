package com.coui.appcompat.darkmode;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for the vendor UI library's (COUI) dark-mode helper: reads the configuration's night mode. */
public class COUIDarkModeUtil {

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
