/*
 * Builds once, when the class loads, a content URI whose authority is the app's package name plus
 * a fixed track-event provider suffix.
 */
package app.provider;

import android.net.Uri;

import sdk.SdkGlobals;

/** TrackEvent 数据 Provider 的入口地址 */
public abstract class TrackEventUris
{
    public static final Uri contentUri;

    static {
        final Uri parse = Uri.parse("content://" + SdkGlobals.getAppContext().getPackageName() + ".Track.TrackEventProvider");
        contentUri = parse;
    }
}
