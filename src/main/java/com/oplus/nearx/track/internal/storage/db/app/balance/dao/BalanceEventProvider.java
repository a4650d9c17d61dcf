/*
 * Exposes the balance (completeness) counters of a per-appId track database to other processes
 * through the ContentProvider call() channel. call() reads an appId from the extras, picks a
 * handler by method name and hands the work to the balance DAO of that appId's TrackApi instance.
 * Query handlers turn each DAO row into a JSON string and return them in a Bundle. Write handlers
 * return no data. Any Throwable thrown by a handler is caught, and the caller gets null.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness;

import com.oplus.nearx.track.TrackApi;
import com.oplus.nearx.track.internal.utils.BalanceUtils;
import com.oplus.nearx.track.internal.utils.BundleUtils;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import provider.BaseProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the provider overrides, only call() does work; the row-based CRUD methods are stubs.
 */
public final class BalanceEventProvider extends BaseProvider {

    /**
     * Reads the realtime completeness rows and turns each one into a JSON string with the keys
     * _id, eventTime, createNum, uploadNum and sequenceId, in the same order as the other two
     * query methods.
     */
    public static Bundle queryBalanceRealtimeCompleteness(long appId) throws JSONException {
        TrackApi tracker = TrackApi.getInstance(appId);
        List<BalanceRealtimeCompleteness> list = tracker.getTrackDbManager().getBalanceDataDao().queryBalanceRealtimeCompleteness();
        if (list != null) {
            ArrayList<String> dataList = new ArrayList<String>();
            for (BalanceRealtimeCompleteness data : list) {
                // A null element makes this check throw; call() catches it, so the caller gets
                // null rather than a partial list.
                Intrinsics.checkNotNullParameter(data, "data");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("_id", data.get_id());
                jsonObject.put("eventTime", data.getEventTime());
                jsonObject.put("createNum", data.getCreateNum());
                jsonObject.put("uploadNum", data.getUploadNum());
                jsonObject.put("sequenceId", data.getSequenceId());
                dataList.add(jsonObject.toString());
            }
            Bundle result = new Bundle();
            // The key uses the short "R" form, matching the "queryBalanceRCompleteness" method
            // name that call() dispatches here.
            result.putStringArrayList("queryBalanceRCompletenessData", dataList);
            return result;
        }
        // A null DAO result gives a null Bundle, while an empty list gives a Bundle holding an
        // empty list, so callers can tell the two apart.
        return null;
    }

    /**
     * Same conversion as the realtime query, applied to the plain completeness rows and stored
     * under "queryBalanceCompletenessData".
     */
    public static Bundle queryBalanceCompleteness(long appId) throws JSONException {
        TrackApi tracker = TrackApi.getInstance(appId);
        List<BalanceCompleteness> list = tracker.getTrackDbManager().getBalanceDataDao().queryBalanceCompleteness();
        if (list != null) {
            ArrayList<String> dataList = new ArrayList<String>();
            for (BalanceCompleteness data : list) {
                Intrinsics.checkNotNullParameter(data, "data");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("_id", data.get_id());
                jsonObject.put("eventTime", data.getEventTime());
                jsonObject.put("createNum", data.getCreateNum());
                jsonObject.put("uploadNum", data.getUploadNum());
                jsonObject.put("sequenceId", data.getSequenceId());
                dataList.add(jsonObject.toString());
            }
            Bundle result = new Bundle();
            result.putStringArrayList("queryBalanceCompletenessData", dataList);
            return result;
        }
        return null;
    }

    /**
     * Same conversion again, applied to the hash completeness rows and stored under
     * "queryBalanceHashCompletenessData".
     */
    public static Bundle queryBalanceHashCompleteness(long appId) throws JSONException {
        TrackApi tracker = TrackApi.getInstance(appId);
        List<BalanceHashCompleteness> list = tracker.getTrackDbManager().getBalanceDataDao().queryBalanceHashCompleteness();
        if (list != null) {
            ArrayList<String> dataList = new ArrayList<String>();
            for (BalanceHashCompleteness data : list) {
                Intrinsics.checkNotNullParameter(data, "data");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("_id", data.get_id());
                jsonObject.put("eventTime", data.getEventTime());
                jsonObject.put("createNum", data.getCreateNum());
                jsonObject.put("uploadNum", data.getUploadNum());
                jsonObject.put("sequenceId", data.getSequenceId());
                dataList.add(jsonObject.toString());
            }
            Bundle result = new Bundle();
            result.putStringArrayList("queryBalanceHashCompletenessData", dataList);
            return result;
        }
        return null;
    }

    /**
     * Parses each string in "balanceList" into a completeness record and deletes the parsed
     * records in one DAO call; if the key is absent, the DAO is never touched.
     */
    public static void removeBalance(Bundle extras, long appId) {
        List<String> dataList = BundleUtils.getStringArrayListSafe(extras, "balanceList");
        if (dataList != null) {
            ArrayList<IBalanceCompleteness> list = new ArrayList<IBalanceCompleteness>();
            for (String s : dataList) {
                IBalanceCompleteness track = BalanceUtils.parseCompleteness(s);
                // Strings that fail to parse are dropped silently, so three entries with one bad
                // entry delete only two records.
                if (track != null) {
                    list.add(track);
                }
            }
            TrackApi tracker = TrackApi.getInstance(appId);
            tracker.getTrackDbManager().getBalanceDataDao().removeBalance(list);
        }
    }

    /**
     * Returns null for null extras, an appId of 0, an unknown method, every write method and any
     * failure, so null alone does not signal an error.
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
                case "insertBalanceCreateCount": {
                    long eventTime = BundleUtils.getLongSafe(extras, "eventTime");
                    long num = BundleUtils.getLongSafe(extras, "num");
                    // uploadType falls back to 0 when absent, and the DAO receives it together
                    // with the event time and count.
                    int uploadType = BundleUtils.getIntSafe(extras, "uploadType", 0);

                    TrackApi tracker = TrackApi.getInstance(appId);
                    tracker.getTrackDbManager().getBalanceDataDao().insertBalanceCreateCount(eventTime, num, uploadType);

                    tmp = null;
                    break;
                }
                case "insertBalanceUploadCount": {
                    long eventTime = BundleUtils.getLongSafe(extras, "eventTime");
                    long num = BundleUtils.getLongSafe(extras, "num");
                    int uploadType = BundleUtils.getIntSafe(extras, "uploadType", 0);

                    TrackApi tracker = TrackApi.getInstance(appId);
                    tracker.getTrackDbManager().getBalanceDataDao().insertBalanceUploadCount(eventTime, num, uploadType);

                    tmp = null;
                    break;
                }
                case "removeBalance":
                    removeBalance(extras, appId);
                    tmp = null;
                    break;
                case "queryBalanceCompleteness":
                    tmp = queryBalanceCompleteness(appId);
                    break;
                case "queryBalanceHashCompleteness":
                    tmp = queryBalanceHashCompleteness(appId);
                    break;
                // The method name is the short form, but it is routed to the realtime query.
                case "queryBalanceRCompleteness":
                    tmp = queryBalanceRealtimeCompleteness(appId);
                    break;
                case "cleanOverdueBalance": {
                    TrackApi tracker = TrackApi.getInstance(appId);
                    tracker.getTrackDbManager().getBalanceDataDao().cleanOverdueBalance();

                    tmp = null;
                    break;
                }
                // Unknown method names are ignored and return null without touching the database.
                default: {
                    tmp = null;
                    break;
                }
            }
            result = tmp;
        } catch (Throwable th) {
            // The Throwable is wrapped as a Result failure and only used to pick the null return
            // below; it is not logged or rethrown.
            result = ResultKt.createFailure(th);
        }
        // A failed call yields no bundle
        return (Bundle) (result instanceof Result.Failure ? null : result);
    }

    /**
     * Each row-based override only checks the uri for null and then returns 0 or null.
     */
    @Override
    public final int delete(Uri uri, String arg, String[] args) {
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
    public final Cursor query(Uri uri, String[] arg1, String arg2, String[] arg3, String arg4) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String arg, String[] args) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }
}
