package com.heytap.cloudkit.libcommon.track;

/**
 * Where a track event goes: NORMAL events to the track SDK, LOG events into the local table (track_type is the
 * ordinal) for the HTTP upload.
 */
public enum CloudTrackType {
    NORMAL,
    LOG
}
