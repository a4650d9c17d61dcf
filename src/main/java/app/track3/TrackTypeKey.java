package app.track3;

import app.cursor.CloudUtils;

import text.StringUtils;

public final class TrackTypeKey {
    public final int trackType;
    public final String systemProperty;

    /**
     * systemProperty must not be null; trackType may be any int.
     */
    public TrackTypeKey(int trackType, String systemProperty) {
        CloudUtils.requireNonNullArgument(systemProperty, "systemProperty");
        this.trackType = trackType;
        this.systemProperty = systemProperty;
    }

    /**
     * Equal when trackType matches and systemProperty is equal under equalsNullable.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof TrackTypeKey)) {
                return false;
            }
            TrackTypeKey other = (TrackTypeKey) obj;
            if (this.trackType != other.trackType || !CloudUtils.equalsNullable(this.systemProperty, other.systemProperty)) {
                return false;
            }
        }
        return true;
    }

    /**
     * For example, trackType 2 and systemProperty "a" give 2 * 31 + 97 = 159, matching equals on
     * both fields.
     */
    public final int hashCode() {
        int hashCode = Integer.hashCode(this.trackType) * 31;
        String property = this.systemProperty;
        return (property != null ? property.hashCode() : 0) + hashCode;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("TrackTypeBean(trackType=");
        builder.append(this.trackType);
        builder.append(", systemProperty=");
        return StringUtils.appendAndToString(builder, systemProperty, ")");
    }
}
