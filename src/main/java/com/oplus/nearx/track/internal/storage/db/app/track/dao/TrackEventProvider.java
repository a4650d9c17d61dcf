package com.oplus.nearx.track.internal.storage.db.app.track.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager;

import cloud.CloudUtils;
import app.config2.AppConfigHolder;
import event.TrackEvent;
import log.Logger;
import app.net.LoggerHolder;
import provider.BaseProvider;
import registry.TrackerRegistry;
import common.util.FailureResult;
import tracker.Tracker;
import track.upload.TrackUploadManager;
import track.upload.TrackUploadTarget;
import util.EventsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackEventProvider extends BaseProvider {

    public static void flush(long appId) {
        Tracker tracker = TrackerRegistry.getTracker(appId);
        if (tracker.isReady()) {
            RemoteConfigManager remoteConfigManager = tracker.remoteConfigManager;
            AppConfigHolder configHolder = remoteConfigManager.appConfigHolder;
            Logger.d$default(LoggerHolder.logger, "RemoteConfigManager", "appId=[" + remoteConfigManager.appId + "] getEnableFlush: " + configHolder.appConfig.getEnableFlush(), null, 12);
            boolean enableFlush = configHolder.appConfig.getEnableFlush();
            long trackerAppId = tracker.appId;
            if (enableFlush) {
                Logger.d$default(LoggerHolder.logger, Tracker.TAG, "appId=[" + trackerAppId + "] 主动调用flush api 触发上报", null, 12);
                TrackUploadTarget uploadTarget = tracker.getUploadTarget();
                ((TrackUploadManager) uploadTarget).sendFlushMessage();
            } else {
                Logger.d$default(LoggerHolder.logger, Tracker.TAG, "appId=[" + trackerAppId + "] flush switch is off", null, 12);
            }
        }
    }

    public static Bundle insertEvent(Bundle extras, long appId) {
        List<String> dataList = CloudUtils.getStringArrayListSafe(extras, "eventList");
        if (dataList != null) {
            ArrayList<TrackEvent> list = new ArrayList<TrackEvent>();
            for (String s : dataList) {
                TrackEvent track = EventsKt.jsonToEvent(s);
                if (track != null) {
                    list.add(track);
                }
            }
            Tracker tracker = TrackerRegistry.getTracker(appId);
            int count = tracker.getDatabase().getTrackDao().insertEvents(list);

            Bundle result = new Bundle();
            result.putInt("count", count);
            return result;
        }
        return null;
    }

    public static Bundle queryEvent(Bundle extras, long appId) throws JSONException {
        long startIndex = CloudUtils.getLongSafe(extras, "startIndex");
        int limit = CloudUtils.getIntSafe("limit", 0, extras);
        int eventNetType = CloudUtils.getIntSafe("eventNetType", 0, extras);
        int uploadType = CloudUtils.getIntSafe("uploadType", 0, extras);
        int packageExpType = CloudUtils.getIntSafe("dataType", 0, extras);

        Class clazz = EventsKt.getTrackEventClass(eventNetType, uploadType);

        Tracker tracker = TrackerRegistry.getTracker(appId);
        List<TrackEvent> list = tracker.getDatabase().getTrackDao().queryEvents(startIndex, limit, packageExpType, clazz);
        if (list != null) {
            ArrayList<String> dataList = new ArrayList<String>();
            for (TrackEvent track : list) {
                JSONObject jsonObject = EventsKt.eventToJson(track);
                dataList.add(jsonObject.toString());
            }
            Bundle result = new Bundle();
            result.putStringArrayList("queryData", dataList);
            return result;
        }
        return null;
    }

    public static Bundle queryEventCount(Bundle extras, long appId) {
        int eventNetType = CloudUtils.getIntSafe("eventNetType", 0, extras);
        int uploadType = CloudUtils.getIntSafe("uploadType", 0, extras);
        int packageExpType = CloudUtils.getIntSafe("dataType", 0, extras);

        Class clazz = EventsKt.getTrackEventClass(eventNetType, uploadType);

        Tracker tracker = TrackerRegistry.getTracker(appId);
        int count = tracker.getDatabase().getTrackDao().countEvents(clazz, packageExpType);

        Bundle result = new Bundle();
        result.putInt("count", count);
        return result;
    }

    public static Bundle removeEvent(Bundle extras, long appId) {
        List<String> datalist = CloudUtils.getStringArrayListSafe(extras, "eventList");
        if (datalist != null) {
            ArrayList<TrackEvent> list = new ArrayList<TrackEvent>();
            for (String s : datalist) {
                TrackEvent track = EventsKt.jsonToEvent(s);
                if (track != null) {
                    list.add(track);
                }
            }
            Tracker tracker = TrackerRegistry.getTracker(appId);
            int count = tracker.getDatabase().getTrackDao().deleteEvents(list);

            Bundle result = new Bundle();
            result.putInt("count", count);
            return result;
        }
        return null;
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
                case "flushCheck": {
                    int num = CloudUtils.getIntSafe("num", 0, extras);
                    Tracker tracker = TrackerRegistry.getTracker(appId);

                    TrackUploadTarget uploadTarget = tracker.getUploadTarget();
                    int uploadType = CloudUtils.getIntSafe("uploadType", 1, extras);

                    ((TrackUploadManager) uploadTarget).flushChecked(num, uploadType, 0);
                    tmp = null;
                    break;
                }
                default:
                    tmp = null;
                    break;
            }
            result = tmp;
        } catch (Throwable th) {
            result = EventsKt.createFailure(th);
        }
        // A failed call yields no bundle
        if (result instanceof FailureResult) {
            return null;
        }
        return (Bundle) result;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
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
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        EventsKt.requireNonNullArgument(uri, "uri");
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        EventsKt.requireNonNullArgument(uri, "uri");
        return 0;
    }
}
