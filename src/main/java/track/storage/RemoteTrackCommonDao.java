package track.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig;
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds;

import app.cursor.CloudUtils;
import app.net.Logger2;
import app.net.LoggerHolder;
import app.provider.TrackCommonUris;
import common.util.FailureResult;
import common.util.ResultUtils;
import track.entity.AppConfigCodec;
import track.entity.AppIdsCodec;
import util.BundleUtils;

/**
 * Implements TrackCommonDao by forwarding each operation to a content provider through
 * ContentResolver.call, so the real storage sits behind the provider at the TrackCommonUris URI.
 * Saves send entities as JSON strings inside a Bundle. Queries read a long array or a JSON string
 * back from the reply Bundle. Each method wraps its provider call in a catch of any Throwable,
 * logs the failure under one tag and swallows it. As a result, a failed save shows nothing to the
 * caller and a failed query returns null.
 */
public final class RemoteTrackCommonDao implements TrackCommonDao {

    public final Context context;

    private static final String TAG = "TrackCommonDaoRemoteProxy";

    public RemoteTrackCommonDao(Context context) {
        CloudUtils.requireNonNullArgument(context, "context");
        this.context = context;
    }

    @Override
    public final void saveAppIds(AppIds appIds) {
        // The result is either the provider's reply Bundle or a FailureResult. Only the failure
        // case is inspected, and the reply content is ignored.
        Object result;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = TrackCommonUris.instance.getProviderUri();
            Bundle bundle = new Bundle();
            // The provider receives the entity as JSON text under "appIds", and the method string
            // picks the operation on the provider side.
            bundle.putString("appIds", AppIdsCodec.toJson(appIds).toString());
            result = contentResolver.call(uri, "saveAppIds", null, bundle);
        } catch (Throwable e) {
            result = CloudUtils.createFailure(e);
        }
        Throwable error = ResultUtils.exceptionOrNull(result);
        if (error != null) {
            Logger2.log(LoggerHolder.logger, TAG, "saveAppIds: error=" + error, null, 12);
        }
    }

    @Override
    public final Long[] queryAppIds() {
        try {
            // This stays null when the reply is null or holds no long array, so to the caller null
            // means both "no data" and "failure".
            Long[] appIds = null;
            BaseBundle bundle = context.getContentResolver().call(TrackCommonUris.instance.getProviderUri(), "queryAppIds", null, null);
            if (bundle != null) {
                Object longArray;
                // The array read is guarded separately, so a bad reply becomes null here instead
                // of reaching the outer handler.
                try {
                    longArray = bundle.getLongArray("appIdsArray");
                } catch (Throwable e) {
                    longArray = CloudUtils.createFailure(e);
                }
                ResultUtils.exceptionOrNull(longArray);
                // A failed read becomes null at this point and is not logged, unlike failures
                // caught by the outer handler.
                long[] values = (long[]) (longArray instanceof FailureResult ? null : longArray);
                if (values != null) {
                    // Each primitive is boxed. Example: [7, 9] becomes {7L, 9L}. An empty array
                    // yields an empty Long[], not null.
                    appIds = new Long[values.length];
                    int length = values.length;
                    for (int i = 0; i < length; i++) {
                        appIds[i] = values[i];
                    }
                }
            }
            return appIds;
        } catch (Throwable e) {
            Throwable error = ResultUtils.exceptionOrNull(CloudUtils.createFailure(e));
            if (error != null) {
                Logger2.log(LoggerHolder.logger, TAG, "queryAppIds: error=" + error, null, 12);
            }
            return null;
        }
    }

    @Override
    public final void saveCustomHead(AppConfig appConfig) {
        Object result;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = TrackCommonUris.instance.getProviderUri();
            Bundle bundle = new Bundle();
            // saveCustomHead and saveAppConfig send the same Bundle shape under "appConfig"; only
            // the method string differs.
            bundle.putString("appConfig", AppConfigCodec.toJson(appConfig).toString());
            result = contentResolver.call(uri, "saveCustomHead", null, bundle);
        } catch (Throwable e) {
            result = CloudUtils.createFailure(e);
        }
        Throwable error = ResultUtils.exceptionOrNull(result);
        if (error != null) {
            Logger2.log(LoggerHolder.logger, TAG, "saveCustomHead: error=" + error, null, 12);
        }
    }

    @Override
    public final void saveAppConfig(AppConfig appConfig) {
        // This check runs outside the try block, so anything it throws reaches the caller instead
        // of being logged.
        CloudUtils.requireNonNullArgument(appConfig, "appConfig");
        Object result;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = TrackCommonUris.instance.getProviderUri();
            Bundle bundle = new Bundle();
            bundle.putString("appConfig", AppConfigCodec.toJson(appConfig).toString());
            result = contentResolver.call(uri, "saveAppConfig", null, bundle);
        } catch (Throwable e) {
            result = CloudUtils.createFailure(e);
        }
        Throwable error = ResultUtils.exceptionOrNull(result);
        if (error != null) {
            Logger2.log(LoggerHolder.logger, TAG, "saveAppConfig: error=" + error, null, 12);
        }
    }

    @Override
    public final AppConfig queryAppConfig(long appId) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = TrackCommonUris.instance.getProviderUri();
            Bundle bundle = new Bundle();
            // The id travels as a long under "appId", and the reply is expected to carry the
            // config as JSON under "appConfig".
            bundle.putLong("appId", appId);
            Bundle reply = contentResolver.call(uri, "queryAppConfig", null, bundle);
            if (reply != null) {
                // A null reply or a missing string returns null without logging. Anything fromJson
                // throws is caught and logged below.
                String json = BundleUtils.getStringSafely(reply, "appConfig");
                if (json != null) {
                    return AppConfigCodec.fromJson(json);
                }
            }
            return null;
        } catch (Throwable e) {
            Throwable error = ResultUtils.exceptionOrNull(CloudUtils.createFailure(e));
            if (error != null) {
                Logger2.log(LoggerHolder.logger, TAG, "queryAppConfig: error=" + error, null, 12);
            }
            return null;
        }
    }
}
