/*
 * Provides the single network base instance for the account SDK, wiring AppInfoProvider into each
 * network builder and deciding the overseas-region flag. The static needsReinit flag lets a later
 * getInstance call rerun the base initialisation once; both init paths clear it.
 */
package com.calnotec;

import android.content.Context;

import com.platform.usercenter.common.net.AcNetworkBase;
import com.platform.usercenter.common.util.AcLogUtil;

import app.cloud.util.CloudAppContext;
import netconfig.NetworkBuilder;
import netconfig.RegionUtils;
import app.support.Constants;
import app.cursor.CloudUtils;

public class IdNetworkHelper extends AcNetworkBase {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile IdNetworkHelper instance;
    public static boolean needsReinit;

    /**
     * The Context only matters on first creation or when a reinit is pending; otherwise it is
     * ignored.
     */
    public static IdNetworkHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (IdNetworkHelper.class) {
                if (instance == null) {
                    instance = new IdNetworkHelper(context);
                }
            }
        }
        if (needsReinit) {
            instance.superInit(context);
            // Cleared after the rerun so later calls skip it.
            needsReinit = false;
        }
        return instance;
    }

    public IdNetworkHelper(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        needsReinit = false;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public NetworkBuilder setNetworkBuilder(String tag, NetworkBuilder builder) {
        if (builder != null) {
            builder.commonParams = new AppInfoProvider(mContext);
        }
        return builder;
    }

    @Override
    public boolean isOverseaOnePlus() {
        // All three conditions must hold: an overseas region, an initialised CloudAppContext, and
        // a config value of at least 82800; the checks short-circuit, so the config is only read
        // when the first two pass.
        var isOverseaOp =
                RegionUtils.isOverseaRegion(mContext)
                        && CloudAppContext.initialized
                        && Constants.getIntConfig(
                        mContext,
                        CloudUtils.transformString("kge&gfmxd}{&ikkg}f|")
                ) >= 82800;
        AcLogUtil.i("AcIDNetworkUtil", "set isOverseaOp " + isOverseaOp);
        return isOverseaOp;
    }

    // Runs the base initialisation without the override.
    private void superInit(Context context) {
        super.init(context);
    }

}
