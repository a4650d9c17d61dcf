/*
 * Carries one tracking event: a type, an id, a parameter map, a sampling flag, and a
 * CloudTrackType that CloudTrackManager uses to route it. Events are created only through Builder,
 * which collects the parameters and then hands its own fields to the private constructor in
 * build().
 */
package com.heytap.cloudkit.libcommon.track;

import java.util.HashMap;
import java.util.Map;

public class CloudTrackEvent {
    private final Map<String, Object> params;
    private final String eventId;
    private final String eventType;
    private final boolean isSupportSampling;
    private final CloudTrackType trackType;

    private CloudTrackEvent(Builder builder) {
        // The event keeps the builder's map itself, not a copy. Adding to the builder after
        // build() therefore also changes events already built, and getTrackParams hands out that
        // same mutable map.
        params = builder.params;
        eventId = builder.eventId;
        eventType = builder.eventType;
        isSupportSampling = builder.isSupportSampling;
        trackType = builder.trackType;
    }


    public String getEventType() {
        return eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, Object> getTrackParams() {
        return params;
    }

    public boolean isSupportSampling() {
        return isSupportSampling;
    }

    public CloudTrackType getTrackType() {
        return trackType;
    }

    public static class Builder {

        private final Map<String, Object> params;
        private final String eventId;
        private final String eventType;
        private boolean isSupportSampling;
        /**
         * Defaults to NORMAL, which CloudTrackManager sends to the SDK agent or the statistics
         * callback instead of local storage.
         */
        private CloudTrackType trackType = CloudTrackType.NORMAL;

        /**
         * Leaves eventType and eventId as empty strings; both fields are final, so they cannot be
         * set later.
         */
        public Builder() {
            this.params = new HashMap<>();
            this.eventId = "";
            this.eventType = "";
            this.isSupportSampling = false;
        }


        public Builder(String eventType, String eventId) {
            this.eventId = eventId;
            this.eventType = eventType;
            this.params = new HashMap<>();
            isSupportSampling = false;
        }

        public Builder(String eventType, String eventId, boolean isSupportSampling) {
            this.eventId = eventId;
            this.eventType = eventType;
            this.params = new HashMap<>();
            this.isSupportSampling = isSupportSampling;
        }


        public Builder setSupportSampling(boolean supportSampling) {
            isSupportSampling = supportSampling;
            return this;
        }

        public Builder setTrackType(CloudTrackType trackType) {
            this.trackType = trackType;
            return this;
        }

        /**
         * Uses HashMap.put, so a repeated key keeps only the last value, and null keys and null
         * values are accepted.
         */
        public Builder add(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * A null or empty map is ignored; otherwise its entries overwrite existing keys of the
         * same name.
         */
        public Builder addAll(Map<String, Object> params) {
            if (params != null && !params.isEmpty()) {
                this.params.putAll(params);
            }
            return this;
        }

        public CloudTrackEvent build() {
            return new CloudTrackEvent(this);
        }

    }
}
