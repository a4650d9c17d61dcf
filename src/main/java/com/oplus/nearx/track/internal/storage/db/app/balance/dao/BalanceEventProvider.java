package com.oplus.nearx.track.internal.storage.db.app.balance.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness;

import cloud.CloudUtils;
import app.backup.DeviceUtils;
import provider.BaseProvider;
import registry.TrackerRegistry;
import common.util.FailureResult;
import tracker.Tracker;
import util.EventsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BalanceEventProvider extends BaseProvider {

    public static Bundle queryBalanceRealtimeCompleteness(long appId) throws JSONException {
        Tracker tracker = TrackerRegistry.getTracker(appId);
        List<BalanceRealtimeCompleteness> list = tracker.getDatabase().getBalanceDao().queryRealtimeCompleteness();
        if (list != null) {
            ArrayList<String> dataList = new ArrayList<String>();
            for (BalanceRealtimeCompleteness data : list) {
                EventsKt.requireNonNullArgument(data, "data");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("_id", data.get_id());
                jsonObject.put("eventTime", data.getEventTime());
                jsonObject.put("createNum", data.getCreateNum());
                jsonObject.put("uploadNum", data.getUploadNum());
                jsonObject.put("sequenceId", data.getSequenceId());
                dataList.add(jsonObject.toString());
            }
            Bundle result = new Bundle();
            result.putStringArrayList("queryBalanceRCompletenessData", dataList);
            return result;
        }
        return null;
    }

    public static Bundle queryBalanceCompleteness(long appId) throws JSONException {
        Tracker tracker = TrackerRegistry.getTracker(appId);
        List<BalanceCompleteness> list = tracker.getDatabase().getBalanceDao().queryCompleteness();
        if (list != null) {
            ArrayList<String> dataList = new ArrayList<String>();
            for (BalanceCompleteness data : list) {
                EventsKt.requireNonNullArgument(data, "data");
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

    public static Bundle queryBalanceHashCompleteness(long appId) throws JSONException {
        Tracker tracker = TrackerRegistry.getTracker(appId);
        List<BalanceHashCompleteness> list = tracker.getDatabase().getBalanceDao().queryHashCompleteness();
        if (list != null) {
            ArrayList<String> dataList = new ArrayList<String>();
            for (BalanceHashCompleteness data : list) {
                EventsKt.requireNonNullArgument(data, "data");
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

    public static void removeBalance(Bundle extras, long appId) {
        List<String> dataList = CloudUtils.getStringArrayListSafe(extras, "balanceList");
        if (dataList != null) {
            ArrayList<BalanceCompleteness> list = new ArrayList<BalanceCompleteness>();
            for (String s : dataList) {
                BalanceCompleteness track = DeviceUtils.parseCompleteness(s);
                if (track != null) {
                    list.add(track);
                }
            }
            Tracker tracker = TrackerRegistry.getTracker(appId);
            tracker.getDatabase().getBalanceDao().deleteBalance(list);
        }
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        EventsKt.requireNonNullArgument(method, "method");
        if (extras == null) {
            return null;
        }
        long appId = CloudUtils.getLongSafe(extras, "appId");
        if (appId == 0L) {
            return null;
        }
        Object result;
        try {
            Object tmp;
            switch (method) {
                case "insertBalanceCreateCount": {
                    long eventTime = CloudUtils.getLongSafe(extras, "eventTime");
                    long num = CloudUtils.getLongSafe(extras, "num");
                    int uploadType = CloudUtils.getIntSafe("uploadType", 0, extras);

                    Tracker tracker = TrackerRegistry.getTracker(appId);
                    tracker.getDatabase().getBalanceDao().insertCreateCount(uploadType, eventTime, num);

                    tmp = null;
                    break;
                }
                case "insertBalanceUploadCount": {
                    long eventTime = CloudUtils.getLongSafe(extras, "eventTime");
                    long num = CloudUtils.getLongSafe(extras, "num");
                    int uploadType = CloudUtils.getIntSafe("uploadType", 0, extras);

                    Tracker tracker = TrackerRegistry.getTracker(appId);
                    tracker.getDatabase().getBalanceDao().insertUploadCount(uploadType, eventTime, num);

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
                case "queryBalanceRCompleteness":
                    tmp = queryBalanceRealtimeCompleteness(appId);
                    break;
                case "cleanOverdueBalance": {
                    Tracker tracker = TrackerRegistry.getTracker(appId);
                    tracker.getDatabase().getBalanceDao().cleanOverdue();

                    tmp = null;
                    break;
                }
                default: {
                    tmp = null;
                    break;
                }
            }
            result = tmp;
        } catch (Throwable th) {
            result = EventsKt.createFailure(th);
        }
        // A failed call yields no bundle
        return (Bundle) (result instanceof FailureResult ? null : result);
    }

    @Override
    public final int delete(Uri uri, String arg, String[] args) {
        EventsKt.requireNonNullArgument(uri, "uri");
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        EventsKt.requireNonNullArgument(uri, "uri");
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        EventsKt.requireNonNullArgument(uri, "uri");
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] arg1, String arg2, String[] arg3, String arg4) {
        EventsKt.requireNonNullArgument(uri, "uri");
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String arg, String[] args) {
        EventsKt.requireNonNullArgument(uri, "uri");
        return 0;
    }
}
