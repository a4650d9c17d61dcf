/*
 * Holds a start time, and fills DigestUtil.appContext with the application context of the given
 * Context only when that field is still null, so later instances leave it unchanged.
 */
package app.track3;

import android.content.Context;

import crash.CrashReportEntry;

import app.util.DigestUtil;

public final class ConfigHolder {
    public final long startTime;
    public CrashReportEntry configStore;

    public ConfigHolder(Context context, long startTime) {
        if (DigestUtil.appContext == null) {
            DigestUtil.appContext = context.getApplicationContext();
        }
        this.startTime = startTime;
    }
}
