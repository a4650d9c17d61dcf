/*
 * Reads the app's own package information through the PackageManager, falling back to "0" when a
 * lookup throws. The constructor wraps VersionSupplier objects in lazy holders and keeps only the
 * version-name one in versionName. queryPackageName does its lookup afresh on every call and logs
 * failures only when a logger was supplied.
 */
package app.info;

import android.content.Context;

import api.LazyValue;

import app.cursor.CloudUtils;

import app.network.Logger2;

import app.support.SupportUtils;

import common.util.SynchronizedLazy;

public final class AppInfoHelper implements LazyValue {
    public final Context context;
    public final Logger2 logger;
    public final String tag;
    public final SynchronizedLazy versionName;

    public AppInfoHelper(Context context, Logger2 log) {
        CloudUtils.requireNonNullParam(context, "context");
        this.context = context;
        this.logger = log;
        this.tag = "Util";
        // Kind 1 selects VersionSupplier's version-name branch.
        this.versionName = SupportUtils.createLazy(new VersionSupplier(this, 1));
        // The lazy version code is created but its result is not kept
        SupportUtils.createLazy(new VersionSupplier(this, 0));
    }

    public final String queryPackageName() {
        String name;
        Context appContext = this.context;
        try {
            name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).packageName;
            CloudUtils.requireNonNullMessage(name, "info.packageName");
        } catch (Throwable it) {
            Logger2 logger2 = this.logger;
            if (logger2 != null) {
                Logger2.d(logger2, this.tag, "getPackageName:" + it, null, 12);
            }
            // Any failure, including a null packageName rejected by the check above, yields "0"
            // instead of an exception.
            name = "0";
        }
        return name;
    }
}
