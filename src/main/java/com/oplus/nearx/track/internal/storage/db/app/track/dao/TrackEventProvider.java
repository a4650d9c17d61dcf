/*
 * Serves tracked events of a per-appId database to other processes through the ContentProvider
 * call() channel. call() takes an appId from the extras and sends the request by method name to an
 * insert, query, count, remove or flush handler. Event lists travel as JSON strings: they are
 * parsed into ITrackEvent objects on the way in, and each row is serialised back to a string on
 * the way out. Query and count handlers pick the entity class from eventNetType and uploadType
 * before calling the track DAO.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.nearx.track.TrackApi;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent;
import com.oplus.nearx.track.internal.utils.BundleUtils;
import com.oplus.nearx.track.internal.utils.TrackEventUtils;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import provider.BaseProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only call() does work here; the cursor-based CRUD overrides are stubs.
 */
public final class TrackEventProvider extends BaseProvider {

    public static void flush(long appId) {
        TrackApi.getInstance(appId).flush();
    }

    /**
     * Parses "eventList" into events, inserts them in one DAO call and returns the DAO's count
     * under "count". Unparseable strings are skipped, so five strings with one bad string pass
     * four events.
     */
    public static Bundle insertEvent(Bundle extras, long appId) {
        List<String> dataList = BundleUtils.getStringArrayListSafe(extras, "eventList");
        if (dataList != null) {
            ArrayList<ITrackEvent> list = new ArrayList<ITrackEvent>();
            for (String s : dataList) {
                ITrackEvent track = TrackEventUtils.jsonToEvent(s);
                if (track != null) {
                    list.add(track);
                }
            }
            TrackApi tracker = TrackApi.getInstance(appId);
            int count = tracker.getTrackDbManager().getTrackDataDao().insertEvent(list);

            Bundle result = new Bundle();
            result.putInt("count", count);
            return result;
        }
        // A missing "eventList" returns null and inserts nothing.
        return null;
    }

    /**
     * Pages through stored events of one entity class, starting at startIndex and taking at most
     * limit rows, then returns each row as a JSON string under "queryData".
     */
    public static Bundle queryEvent(Bundle extras, long appId) throws JSONException {
        long startIndex = BundleUtils.getLongSafe(extras, "startIndex");
        int limit = BundleUtils.getIntSafe(extras, "limit", 0);
        int eventNetType = BundleUtils.getIntSafe(extras, "eventNetType", 0);
        int uploadType = BundleUtils.getIntSafe(extras, "uploadType", 0);
        // The Bundle key is "dataType", but the DAO takes it as the package-exp type filter.
        int packageExpType = BundleUtils.getIntSafe(extras, "dataType", 0);

        // eventNetType and uploadType together choose which event class, and so which stored set,
        // is read.
        Class<? extends ITrackEvent> clazz = TrackEventUtils.getEventClazz(eventNetType, uploadType);

        TrackApi tracker = TrackApi.getInstance(appId);
        List<ITrackEvent> list = tracker.getTrackDbManager().getTrackDataDao().queryEvent(startIndex, limit, packageExpType, clazz);
        if (list != null) {
            ArrayList<String> dataList = new ArrayList<String>();
            for (ITrackEvent track : list) {
                JSONObject jsonObject = TrackEventUtils.eventToJson(track);
                dataList.add(jsonObject.toString());
            }
            Bundle result = new Bundle();
            result.putStringArrayList("queryData", dataList);
            return result;
        }
        return null;
    }

    /**
     * Counts the events of the same class and dataType filter that queryEvent would page over, and
     * always returns a Bundle when no exception is thrown.
     */
    public static Bundle queryEventCount(Bundle extras, long appId) {
        int eventNetType = BundleUtils.getIntSafe(extras, "eventNetType", 0);
        int uploadType = BundleUtils.getIntSafe(extras, "uploadType", 0);
        int packageExpType = BundleUtils.getIntSafe(extras, "dataType", 0);

        Class<? extends ITrackEvent> clazz = TrackEventUtils.getEventClazz(eventNetType, uploadType);

        TrackApi tracker = TrackApi.getInstance(appId);
        int count = tracker.getTrackDbManager().getTrackDataDao().queryEventCount(packageExpType, clazz);

        Bundle result = new Bundle();
        result.putInt("count", count);
        return result;
    }

    /**
     * Deletes events by parsing the same JSON string form that insertEvent takes; dropped strings
     * lower the number of events passed to the DAO.
     */
    public static Bundle removeEvent(Bundle extras, long appId) {
        List<String> datalist = BundleUtils.getStringArrayListSafe(extras, "eventList");
        if (datalist != null) {
            ArrayList<ITrackEvent> list = new ArrayList<ITrackEvent>();
            for (String s : datalist) {
                ITrackEvent track = TrackEventUtils.jsonToEvent(s);
                if (track != null) {
                    list.add(track);
                }
            }
            TrackApi tracker = TrackApi.getInstance(appId);
            int count = tracker.getTrackDbManager().getTrackDataDao().removeEvent(list);

            Bundle result = new Bundle();
            result.putInt("count", count);
            return result;
        }
        return null;
    }

    /**
     * Gives null for null extras, an appId of 0, an unknown method, flush, flushCheck and any
     * Throwable, so callers cannot tell a failure from a call with no result.
     */
    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        Intrinsics.checkNotNullParameter(method, "method");
        if (extras == null) {
            return null;
        }
        long appId = BundleUtils.getLongSafe(extras, "appId");
        if (appId == 0L) {
            return null;
        }
        Object result;
        try {
            Object tmp;
            switch (method) {
                case "insertEvent":
                    tmp = insertEvent(extras, appId);
                    break;
                case "queryEvent":
                    tmp = queryEvent(extras, appId);
                    break;
                case "queryEventCount":
                    tmp = queryEventCount(extras, appId);
                    break;
                case "removeEvent":
                    tmp = removeEvent(extras, appId);
                    break;
                case "flush":
                    flush(appId);
                    tmp = null;
                    break;
                // Passes num, uploadType and dataType to the upload manager's checked flush.
                case "flushCheck": {
                    int num = BundleUtils.getIntSafe(extras, "num", 0);
                    TrackApi tracker = TrackApi.getInstance(appId);

                    // Unlike the other handlers, flushCheck defaults uploadType to 1 instead of 0.
                    int uploadType = BundleUtils.getIntSafe(extras, "uploadType", 1);
                    int dataType = BundleUtils.getIntSafe(extras, "dataType", 0);

                    tracker.getTrackUploadManager().flushChecked(num, uploadType, dataType);
                    tmp = null;
                    break;
                }
                default:
                    tmp = null;
                    break;
            }
            result = tmp;
        } catch (Throwable th) {
            // The failure wrapper only drives the null return below; the exception itself is
            // discarded.
            result = ResultKt.createFailure(th);
        }
        // A failed call yields no bundle
        if (result instanceof Result.Failure) {
            return null;
        }
        return (Bundle) result;
    }

    /**
     * Each row-based override only checks the uri for null and then returns 0 or null.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }
}
