/*
 * Carries tracking options: an initially empty JSON object and label, an appKey/appSecret pair
 * that the main constructor checks, and a fixed maxSize.
 */
package app.track3;

import android.text.TextUtils;


import common.util.ValuePair;

import org.json.JSONObject;

public final class TrackOptions {
    public final JSONObject json;
    public final String label;
    public ValuePair credentials;
    public final long maxSize;

    /**
     * The copy shares the source's JSONObject and ValuePair objects, so a change made to the JSON
     * through one is seen through the other.
     */
    public TrackOptions(TrackOptions other) {
        this.json = other.json;
        this.label = other.label;
        this.credentials = other.credentials;
        this.maxSize = other.maxSize;
    }

    /**
     * appKey and appSecret must be non-empty; a null or empty one throws IllegalArgumentException. 33554432 is
     * 32 * 1024 * 1024.
     */
    public TrackOptions(String appKey, String appSecret) {
        this.json = new JSONObject();
        this.label = "";
        this.credentials = new ValuePair("", "");
        this.maxSize = 33554432L;
        if (TextUtils.isEmpty(appKey)) throw new IllegalArgumentException(String.format("%s can't be empty", "appKey"));
        if (TextUtils.isEmpty(appSecret)) throw new IllegalArgumentException(String.format("%s can't be empty", "appSecret"));
        // The empty placeholder pair is replaced only after both checks pass.
        this.credentials = new ValuePair(appKey, appSecret);
    }
}
