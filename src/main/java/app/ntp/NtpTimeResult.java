/*
 * Holds an NTP-derived time together with the elapsed-realtime reading taken when that time was
 * obtained, with equality and hashing over both fields.
 */
package app.ntp;

public final class NtpTimeResult {
    public final long requestNtpTime;
    public final long elapsedRealtimeWhenNtpGet;

    public NtpTimeResult(long requestNtpTime, long elapsedRealtimeWhenNtpGet) {
        this.requestNtpTime = requestNtpTime;
        this.elapsedRealtimeWhenNtpGet = elapsedRealtimeWhenNtpGet;
    }

    public boolean equals(Object other) {
        return this == other || ((other instanceof NtpTimeResult) && this.requestNtpTime == ((NtpTimeResult) other).requestNtpTime && this.elapsedRealtimeWhenNtpGet == ((NtpTimeResult) other).elapsedRealtimeWhenNtpGet);
    }

    public int hashCode() {
        // For example, fields 1 and 2 give 1 * 31 + 2 = 33, so swapping the two values changes the
        // hash.
        return (Long.hashCode(this.requestNtpTime) * 31) + Long.hashCode(this.elapsedRealtimeWhenNtpGet);
    }

    public String toString() {
        return "NtpTimeResult(requestNtpTime=" + this.requestNtpTime + ", elapsedRealtimeWhenNtpGet=" + this.elapsedRealtimeWhenNtpGet + ")";
    }
}
