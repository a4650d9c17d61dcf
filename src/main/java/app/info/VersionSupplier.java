/*
 * Supplies one of the app's version values to a lazy holder in AppInfoHelper, reading the
 * package's own PackageInfo through the owner's context. Kind 0 returns the versionCode boxed as
 * an Integer; any other kind returns the versionName string. Lookup failures are caught and
 * replaced with a fallback value rather than thrown.
 */
package app.info;

import android.content.pm.PackageManager;

import app.cursor.CloudUtils;

import app.function.Action0;

import app.network.Logger2;

import reflection.LambdaBase;

public final class VersionSupplier extends LambdaBase implements Action0 {

    // 0 supplies the version code, anything else the version name
    public final int kind;
    public final AppInfoHelper owner;

    public VersionSupplier(AppInfoHelper owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override // app.function.Action0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AppInfoHelper helper = this.owner;
                // Stays 0 when the lookup throws; only this branch logs, and only if the owner has
                // a logger.
                int versionCode = 0;
                try {
                    versionCode = helper.context.getPackageManager().getPackageInfo(helper.context.getPackageName(), 0).versionCode;
                } catch (Throwable e) {
                    Logger2 logger2 = helper.logger;
                    if (logger2 != null) {
                        Logger2.d(logger2, helper.tag, "getVersionCode--Exception", null, 12);
                    }
                }
                return Integer.valueOf(versionCode);
            default:
                AppInfoHelper infoHelper = this.owner;
                String versionName = null;
                PackageManager packageManager = infoHelper.context.getPackageManager();
                try {
                    versionName = packageManager.getPackageInfo(infoHelper.context.getPackageName(), 0).versionName;
                    CloudUtils.requireNonNullMessage(versionName, "info.versionName");
                } catch (Throwable e) {
                    // A failed lookup or a null versionName rejected by the check gives "0", the
                    // same fallback queryPackageName uses.
                    versionName = "0";
                }
                return versionName;
        }
    }
}
