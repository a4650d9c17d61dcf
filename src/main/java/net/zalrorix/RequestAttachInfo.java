/*
 * Per-request settings with fixed defaults for retry limit, concurrency, priority, flags and
 * enabled state, plus a mutable target IP, an attempt counter and an IntHolder pool. Equality,
 * hashing and the text form depend only on targetIp, so two instances with the same target IP
 * compare equal whatever their other fields hold.
 */
package net.zalrorix;

import app.cursor.CloudUtils;
import app.typeface.IntHolder;

public final class RequestAttachInfo {
    public final int maxRetry;
    public final int concurrency;
    public final boolean enabled;

    public final int flags;
    public final int priority;
    public final GradientColorParser primaryInfo;
    public final GradientColorParser secondaryInfo;

    /**
     * Starts empty and is the only field equals and hashCode read, so changing it while stored in
     * a hash-based collection loses the entry.
     */
    public String targetIp;
    /**
     * Starts at zero, as the constructor never sets it.
     */
    public int attempt;
    public final IntHolder pool;

    public RequestAttachInfo() {
        this.enabled = true;
        this.maxRetry = 5;
        this.concurrency = 1;
        this.priority = 1;
        this.flags = 1;

        // The two parsers differ only in defaultStopCount; both start with stopCount 0.
        this.primaryInfo = new GradientColorParser(0, 0);
        this.secondaryInfo = new GradientColorParser(0, 1);

        this.targetIp = "";
        this.pool = new IntHolder(0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof RequestAttachInfo) {
                RequestAttachInfo info = (RequestAttachInfo) other;
                if (CloudUtils.equalsNullable(targetIp, info.targetIp)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        return targetIp != null ? targetIp.hashCode() : 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RequestAttachInfo(targetIp=")
                .append(targetIp)
                .append(")");

        return sb.toString();
    }
}
