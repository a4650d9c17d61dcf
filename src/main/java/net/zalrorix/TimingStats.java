/*
 * Holds long timestamps for the stages of a request, from start through DNS, connect, SSL, request
 * and response, plus a total time.
 */
package net.zalrorix;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimingStats {
    public long connectEndTime;
    public long connectStartTime;
    public long dnsEndTime;
    public long dnsStartTime;
    public long requestStartTime;
    public long sslEndTime;
    public long sslStartTime;
    public long startTime;

    public TimingStats() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault());
    }

    public final void copyFrom(TimingStats timingStats) {
        // A null source is ignored and leaves all eleven fields as they were; otherwise each one
        // is overwritten, including the three declared below this method.
        if (timingStats != null) {
            startTime = timingStats.startTime;
            dnsStartTime = timingStats.dnsStartTime;
            dnsEndTime = timingStats.dnsEndTime;
            connectStartTime = timingStats.connectStartTime;
            connectEndTime = timingStats.connectEndTime;
            sslStartTime = timingStats.sslStartTime;
            sslEndTime = timingStats.sslEndTime;
            requestStartTime = timingStats.requestStartTime;
            responseStartTime = timingStats.responseStartTime;
            responseEndTime = timingStats.responseEndTime;
            totalTime = timingStats.totalTime;
        }
    }

    public long responseEndTime;

    public long responseStartTime;

    public long totalTime;
}
