/*
 * Lazily supplies app information from the StatReporter's context when invoked: the package name
 * or the version code, chosen by kind.
 */
package app.net.dns;

import android.content.Context;

import net.zalrorix.StatReporter;

public final class LazyAppInfo extends w9.g_2
        implements v9.a_2 {
    public final int kind;
    public final StatReporter holder;

    public LazyAppInfo(StatReporter ref, int value) {
        super(0);
        kind = value;
        holder = ref;
    }

    // kind 0: package name, otherwise: version code (0 when unavailable)
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                return ((Context) this.holder.context).getPackageName();
            }
            default: {
                int n2 = 0;
                try {
                    // Any Throwable from the package lookup is swallowed, so the caller gets 0
                    // rather than an exception.
                    n2 = ((Context) holder.context).getPackageManager().getPackageInfo(((Context) holder.context).getPackageName(), 0).versionCode;
                } catch (Throwable throwable) {
                }
                return n2;
            }
        }
    }
}
