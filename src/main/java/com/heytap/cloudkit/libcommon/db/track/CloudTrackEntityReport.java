package com.heytap.cloudkit.libcommon.db.track;

import android.content.ContentValues;
import android.text.TextUtils;

import logan.ArrayUtils;

import java.util.Map;
import java.util.UUID;

import aldator.logging.CloudLog;

import cloud.landevex.TimestampUtil;

import app.tracking.TrackSnapshot;

import app.cloud.util2.CloudUtils;

/**
 * The member of CloudTrackEntity that turns a cloud kit event report (app/tracking) into a row. Kept here,
 * out of the build, until the event reports are built; it then goes back into CloudTrackEntity.
 */
public class CloudTrackEntityReport {
    /**
     * Adds "timestamp" and "uniqId" into event.params itself, so the caller's map changes. uniqId
     * is a UUID with its hyphens removed, 32 hex characters. Returns null, not an empty
     * ContentValues, when the JSON comes back empty.
     */
    public static ContentValues parseTrackEvent(TrackSnapshot event) {
        ContentValues cv = new ContentValues();
        Map<String, String> params = event.params;
        String curTime = TimestampUtil.getTimestamp();
        params.put("timestamp", curTime);
        params.put("uniqId", UUID.randomUUID().toString().replaceAll("[-]", ""));
        String sqlValue = CloudUtils.toJson2(params);
        if (TextUtils.isEmpty(sqlValue)){
            return null;
        }
        CloudLog.debug("CloudTrackUtils", "insert = " + sqlValue);
        cv.put(CloudTrackEntity.KEY_TRACK_CONTENT, sqlValue);
        cv.put(CloudTrackEntity.KEY_TRACK_TYPE, ArrayUtils.decrement(event.trackType));
        return cv;
    }

}
