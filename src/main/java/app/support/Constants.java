/*
 * Provides a zero default version and looks up the version code of an installed package through
 * PackageManager. Loading the class runs a fixed series of string transformation calls.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageManager;

import app.cloudlog.CloudRequestLog;
import text.StringTransformer;
import app.cursor.CloudUtils;

public abstract class Constants {

    /**
     * Zero serves as both the fallback version code and the flags argument passed to
     * getPackageInfo.
     */
    public static final int DEFAULT_VERSION;

    // The transformed strings are not kept; only the calls are made.
    static {
        DEFAULT_VERSION = 0;
        StringTransformer.transformString("");
        StringTransformer.transformString("");
        StringTransformer.transformString("");
        StringTransformer.transformString("");
        StringTransformer.transformString("");
        StringTransformer.transformString("");
        CloudUtils.transformString("");
        StringTransformer.transformString("");
        StringTransformer.transformString("");
    }


    /**
     * Any exception is caught, including the one thrown for a package that is not installed. Its
     * text is logged and 0 is returned, so callers cannot tell a failed lookup from a real version
     * code of 0.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = Constants.DEFAULT_VERSION;
        try {
            versionCode = packageManager.getPackageInfo(packageName,
                    Constants.DEFAULT_VERSION).versionCode;
        } catch (Exception e) {
            CloudRequestLog.logError("", e.toString());
        }
        return versionCode;
    }



}
