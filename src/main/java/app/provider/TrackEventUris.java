package app.provider;

import android.net.Uri;

import app.common.CoreUtils;
import app.cursor.CloudUtils;
import cloudconfig.PackageQueryHelper;
import sdk.SdkGlobals;

/** TrackEvent 数据 Provider 的入口地址 */
public abstract class TrackEventUris
{
    public static final Uri contentUri;
    public static final PackageQueryHelper pathConstants;

    static {
        pathConstants = new PackageQueryHelper(16, 0);
        // Needs SdkGlobals.getAppContext() ready when this class first loads. The authority is the
        // host package name followed by .Track.TrackEventProvider.
        final Uri parse = Uri.parse("content://" + CoreUtils.concat(SdkGlobals.getAppContext().getPackageName(), ".Track.TrackEventProvider"));
        CloudUtils.checkExpressionValueIsNotNull(parse, "Uri.parse(\"content://$AUTHORITY\")");
        contentUri = parse;
    }
}
