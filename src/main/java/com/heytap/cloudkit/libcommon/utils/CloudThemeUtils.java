/*
 * Resolves a colour attribute from the context's theme, falling back to a default colour.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class CloudThemeUtils {

    public static int getThemeColorAttr( Context context,  int attrId) {
        return getThemeColorAttr(context, attrId, 0);
    }

    /**
     * A null context returns 0, not defaultColor. A resolved 0, which is also transparent, is
     * replaced by defaultColor, so a theme that really sets a transparent colour gets the default.
     * recycle hands the array back to the system and must come after the read.
     */
    public static int getThemeColorAttr( Context context,  int attrId, int defaultColor) {
        if (context == null) {
            return 0;
        } else {
            int[] attr = new int[]{attrId};
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attr);
            int colorSource = typedArray.getColor(0, defaultColor);
            typedArray.recycle();
            return colorSource != 0 ? colorSource : defaultColor;
        }
    }
}
