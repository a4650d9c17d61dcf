/*
 * A value type pairing a track type number with a system property name, where two instances are
 * equal when both match; the one-argument constructor uses the empty string as the property.
 */
package com.oplus.nearx.track;

import java.util.Objects;

public final class TrackTypeBean {
    public final int trackType;
    public final String systemProperty;

    /**
     * A track type with no system switch.
     */
    public TrackTypeBean(int trackType) {
        this(trackType, "");
    }

    public TrackTypeBean(int trackType, String systemProperty) {
        // A null systemProperty throws NullPointerException with the message "systemProperty", so
        // the field is never null.
        Objects.requireNonNull(systemProperty, "systemProperty");
        this.trackType = trackType;
        this.systemProperty = systemProperty;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof TrackTypeBean)) {
                return false;
            }
            TrackTypeBean other = (TrackTypeBean) obj;
            if (this.trackType != other.trackType || !Objects.equals(this.systemProperty, other.systemProperty)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // Integer.hashCode returns the value itself, so the hash is 31 * trackType plus the
        // property's hash; trackType 2 with "" gives 62 + 0 = 62.
        int hashCode = Integer.hashCode(this.trackType) * 31;
        String property = this.systemProperty;
        return (property != null ? property.hashCode() : 0) + hashCode;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("TrackTypeBean(trackType=");
        builder.append(this.trackType);
        builder.append(", systemProperty=");
        return builder.append(systemProperty).append(")").toString();
    }
}
