/*
 * A value type pairing duid and ouid: two instances are equal when both fields match, with nulls
 * matching nulls, and toString prints StdId(duid=..., ouid=...).
 */
package com.oplus.nearx.track;

import java.util.Objects;

public final class StdId {
    public final String duid;
    public final String ouid;

    public StdId(String duid, String ouid) {
        this.duid = duid;
        this.ouid = ouid;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof StdId)) {
                return false;
            }

            StdId deviceId = (StdId) obj;
            if (!Objects.equals(this.duid, deviceId.duid) || !Objects.equals(this.ouid, deviceId.ouid)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        String duid = this.duid;
        // The hash is 31 times duid's hash plus ouid's hash, with a null counting as 0; when both
        // are null the result is 0, consistent with equals for null fields.
        int hashCode = (duid != null ? duid.hashCode() : 0) * 31;
        String ouid = this.ouid;
        return hashCode + (ouid != null ? ouid.hashCode() : 0);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("StdId(duid=");
        builder.append(this.duid);
        builder.append(", ouid=");
        return builder.append(this.ouid).append(")").toString();
    }
}
