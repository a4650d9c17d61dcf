/*
 * Connects tracking events to storage and to the network. insert turns an event into ContentValues
 * and writes them through the app's own content provider at getContentUri. upload turns stored
 * entities into a request body and reports whether the log service answered with HTTP 200.
 */
package com.heytap.cloudkit.libcommon.track;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.tracking.TrackBuilder;
import app.tracking.TrackSnapshot;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudTrackUtils {

    public static final String TAG = "CloudTrackUtils";

    public static final String CLOUD_TRACK_URI_PATH = "/public/CloudTrackEntity";

    private static Uri contentUri;

    /**
     * Builds the URI once from the app's package name, the provider suffix and the
     * /public/CloudTrackEntity path, then caches it for later calls.
     */
    public static Uri getContentUri() {
        if (contentUri == null) {
            String authority = CloudAppContext.getAppContext().getPackageName() + ".CloudAcrossProcDataProvider";
            contentUri = Uri.parse("content://" + authority + CloudTrackUtils.CLOUD_TRACK_URI_PATH);
        }
        return contentUri;
    }

    public static void insert(CloudTrackEvent trackEvent) {
        // The built entity reads a TrackSnapshot, whose schemaVersion carries the track type's ordinal plus one.
        TrackBuilder builder = new TrackBuilder();
        builder.params.putAll(trackEvent.getTrackParams());
        builder.schemaVersion = trackEvent.getTrackType().ordinal() + 1;
        ContentValues values = CloudTrackEntity.parseTrackEvent(new TrackSnapshot(builder));
        // A null ContentValues from parseTrackEvent skips the write. A failing provider insert is
        // only logged, so the event is lost without the caller learning of it.
        if (values != null) {
            try {
                CloudAppContext.getAppContext().getContentResolver().insert(CloudTrackUtils.getContentUri(), values);
            } catch (Exception e) {
                AldaTorLogUtil.e(TAG, "insert exception：" + e);
            }
        }
    }

    public static boolean upload(List<CloudTrackEntity> trackEntities) {
        try {
            ICloudTrackService trackService = CloudHostMgr.getCloudLogService(ICloudTrackService.class);
            // Only HTTP 200 counts as success. Any other code, or any exception (including a JSON
            // parse error while building the body), returns false, so the caller keeps the rows.
            boolean success = CloudHttpProxy.execute(trackService.report(buildRequestParamsMap(trackEntities))).code
                    == HttpURLConnection.HTTP_OK;
            AldaTorLogUtil.d(TAG, "upload track success = " + success);
            return success;
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "upload error e = " + e);
            return false;
        }

    }


    /**
     * Builds {"eventTrackInfoList": [...]} with one map per entity whose stored JSON is not empty.
     * Entities with empty content are skipped, and one malformed JSON aborts the whole body with a
     * JSONException.
     */
    private static Map<String, Object> buildRequestParamsMap(List<CloudTrackEntity> trackEntities) throws JSONException {
        Map<String, Object> params = new ArrayMap<>();
        List<Map<String, Object>> trackInfoList = new ArrayList<>();
        for (int i = 0, size = trackEntities.size(); i < size; i++) {
            CloudTrackEntity trackEntity = trackEntities.get(i);
            String json = trackEntity.getTrackContent();
            if (!TextUtils.isEmpty(json)) {
                Map<String, Object> map = new ArrayMap<>();
                jsonToMap(map, new JSONObject(json));
                trackInfoList.add(map);
            }
        }
        params.put("eventTrackInfoList", trackInfoList);
        return params;
    }

    /**
     * Flattens only the top level and turns every value into a string with optString, so
     * {"n":5,"o":{"a":1}} becomes n mapped to "5" and o mapped to the text {"a":1}.
     */
    private static void jsonToMap(Map<String, Object> map, JSONObject json) {
        String key;
        Iterator<String> jsonIterator = json.keys();
        while (jsonIterator.hasNext()) {
            key = jsonIterator.next();
            map.put(key, json.optString(key));
        }
    }
}
