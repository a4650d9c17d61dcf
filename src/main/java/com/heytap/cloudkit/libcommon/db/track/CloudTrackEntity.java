package com.heytap.cloudkit.libcommon.db.track;

import android.content.ContentValues;

import androidx.annotation.Keep;

@Keep
public class CloudTrackEntity {
    private static final String KEY_TRACK_ID = "track_id";
    static final String KEY_TRACK_CONTENT = "track_content";
    static final String KEY_TRACK_TYPE = "track_type";
    public static final String TABLE_NAME = "CloudTrackEntity";

    private long trackId;
    private String trackContent;
    private int trackType;

    /**
     * Only content and type are read, so trackId stays 0. getAsInteger gives null when track_type
     * is absent, and unboxing that into the int setter throws NullPointerException.
     */
    public static CloudTrackEntity parseContentValue(ContentValues cv) {
        CloudTrackEntity entity = new CloudTrackEntity();
        entity.setTrackContent(cv.getAsString(KEY_TRACK_CONTENT));
        entity.setTrackType(cv.getAsInteger(KEY_TRACK_TYPE));
        return entity;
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
