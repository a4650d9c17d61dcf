/*
 * Converts tracking events to and from Android ContentValues rows for the track table.
 * parseTrackEvent stamps the event's parameters with a timestamp and a dash-free random UUID,
 * serializes them to JSON and stores that text with a type derived from the event's schema
 * version. parseContentValue reads the same two columns back into an entity. The id key is
 * declared but neither parser uses it, so trackId is set only through its setter.
 */
package com.heytap.cloudkit.libcommon.db.track;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Keep;

import logan.ArrayUtils;

import java.util.Map;
import java.util.UUID;

import aldator.logging.CloudLog;

import cloud.landevex.TimestampUtil;

import app.tracking.TrackSnapshot;

import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;

@Keep
public class CloudTrackEntity {
    private static final String KEY_TRACK_ID = "track_id";
    private static final String KEY_TRACK_CONTENT = "track_content";
    private static final String KEY_TRACK_TYPE = "track_type";
    public static final String TABLE_NAME = "CloudTrackEntity";

    private long trackId;
    private String trackContent;
    private int trackType;

    /**
     * Fills only content and type; trackId keeps its default of 0 after this call.
     */
    public static CloudTrackEntity parseContentValue(ContentValues cv) {
        CloudTrackEntity entity = new CloudTrackEntity();
        entity.setTrackContent(cv.getAsString(KEY_TRACK_CONTENT));
        entity.setTrackType(cv.getAsInteger(KEY_TRACK_TYPE));
        return entity;
    }

    public static ContentValues parseTrackEvent(TrackSnapshot event) {
        ContentValues cv = new ContentValues();
        Map<String, String> params = event.params;
        String curTime = TimestampUtil.getTimestamp();
        // Writes into the event's own params map, so the caller's snapshot also gains these two
        // keys.
        params.put("timestamp", curTime);
        // Stripping dashes turns a UUID such as 123e4567-e89b-12d3-a456-426614174000 into
        // 123e4567e89b12d3a456426614174000.
        params.put("uniqId", UUID.randomUUID().toString().replaceAll("[-]", ""));
        String sqlValue = CloudGsonUtil.toJson(params);
        // A null or empty JSON result yields null instead of a row, so callers must check before
        // inserting.
        if (TextUtils.isEmpty(sqlValue)){
            return null;
        }
        CloudLog.debug("CloudTrackUtils", "insert = " + sqlValue);
        cv.put(CloudTrackEntity.KEY_TRACK_CONTENT, sqlValue);
        cv.put(CloudTrackEntity.KEY_TRACK_TYPE, ArrayUtils.decrement(event.schemaVersion));
        return cv;
    }

    public String getTrackContent() {
        return trackContent;
    }

    public long getTrackId() {
        return trackId;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackContent(String trackContent) {
        this.trackContent = trackContent;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }
}
