package app.provider;

import android.net.Uri;

import app.common.CoreUtils;
import app.cursor.CloudUtils;
import cloudconfig.PackageQueryHelper;
import sdk.SdkGlobals;

/** TrackCommon 数据 Provider 的入口地址 */
public abstract class TrackCommonUris
{
    public static final Uri contentUri;
    public static final PackageQueryHelper pathConstants = new PackageQueryHelper(15, 0);

    static {
        // Needs SdkGlobals.getAppContext() ready when this class first loads. The authority is the
        // host package name followed by .Track.TrackCommonProvider.
        Uri parse = Uri.parse("content://" + CoreUtils.concat(SdkGlobals.getAppContext().getPackageName(), ".Track.TrackCommonProvider"));
        CloudUtils.checkExpressionValueIsNotNull(parse, "Uri.parse(\"content://$AUTHORITY\")");
        contentUri = parse;
    }
}
