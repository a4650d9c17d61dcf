/*
 * Pairs the buffer that received an NTP reply with the local wall-clock time at which it arrived;
 * SntpClient creates one for each request.
 */
package app.ntp;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NtpResponse {
    public final NtpPacketBuffer source;
    public final long responseTime;
    public List items;

    public NtpResponse(NtpPacketBuffer mSource, long mResponseTime) {
        responseTime = mResponseTime;
        source = mSource;
        // items always starts null and is not used by equals or hashCode, so two responses that
        // are equal by source and time stay equal whatever list is set later.
        items = null;
    }

    public final boolean equals(Object other) {
        boolean result = true;
        if (this == other) {
            return true;
        }
        if (other == null || !Intrinsics.areEqual(NtpResponse.class, other.getClass())) {
            return false;
        }
        NtpResponse ntpResponse = (NtpResponse) other;
        if (responseTime != ntpResponse.responseTime || !Intrinsics.areEqual(source, ntpResponse.source)) {
            result = false;
        }
        return result;
    }

    public final int hashCode() {
        return ((((int) this.responseTime) * 31) + this.source.hashCode());
    }
}
