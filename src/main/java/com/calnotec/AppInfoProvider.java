/*
 * Supplies the common request parameters that IdNetworkHelper attaches to each network builder.
 * Every device, SIM and network identifier getter returns an empty string. Only the package names,
 * version codes and the extApp string carry real values, all read from the Context captured at
 * construction. Several optional values come back as null or 0, and callers of those getters must
 * cope with that.
 */
package com.calnotec;

import android.content.Context;

import com.platform.usercenter.common.util.AcEnvUtil;

import network.CommonParams;

import java.util.Map;

public class AppInfoProvider implements CommonParams {
    /**
     * Context used by every package and version getter; the Context arguments of fromPkg and
     * fromPkgVersion are ignored in favour of it.
     */
    public final Context context;

    public AppInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getDuid() {
        return "";
    }

    @Override
    public String getGuid() {
        return "";
    }

    @Override
    public String getAuid() {
        return "";
    }

    @Override
    public String getOuid() {
        return "";
    }

    @Override
    public String getApid() {
        return "";
    }

    @Override
    public String getWifiSsid() {
        return "";
    }

    @Override
    public String getMac() {
        return "";
    }

    @Override
    public String getImei1() {
        return "";
    }

    @Override
    public String getSerial() {
        return "";
    }

    @Override
    public String getSerialNumberForUser() {
        return "";
    }

    @Override
    public String getSerialNum() {
        return "";
    }

    @Override
    public String getSlot0PhoneNum() {
        return "";
    }

    @Override
    public String getSlot0Imsi() {
        return "";
    }

    @Override
    public String getSlot0Iccid() {
        return "";
    }

    @Override
    public String getSlot1PhoneNum() {
        return "";
    }

    @Override
    public String getSlot1Imsi() {
        return "";
    }

    @Override
    public String getSlot1Iccid() {
        return "";
    }

    @Override
    public String getAcPackage() {
        // The account-center and user-center package getters both report this app's own package,
        // and the two version getters below likewise share one source.
        return CallEventListener.packageName(context);
    }

    @Override
    public String getUcPackage() {
        return CallEventListener.packageName(context);
    }

    @Override
    public int getAcVersion() {
        return CallEventListener.versionCode(context);
    }

    @Override
    public int getUcVersion() {
        return CallEventListener.versionCode(context);
    }

    @Override
    public String fromPkg(Context context) {
        // Reads from the stored context, not the argument, so passing a different Context has no
        // effect; fromPkgVersion also ignores pkg.
        return AcEnvUtil.getPkgName(this.context);
    }

    @Override
    public int fromPkgVersion(Context context, String pkg) {
        return AcEnvUtil.getPkgVersionCode(this.context);
    }

    @Override
    public String extApp() {
        // Appends the version code, a slash and the package name to a builder made from a slash,
        // reading both from AcEnvUtil rather than CallEventListener.
        return AutojoinStateCallback.builderOf("/").append(AcEnvUtil.getPkgVersionCode(context)).append("/")
                .append(AcEnvUtil.getPkgName(context)).toString();
    }

    @Override
    public String instantVerson() {
        return "";
    }

    @Override
    public String pushId() {
        // pushId, the header and app maps and userDeviceID all return null rather than empty
        // values.
        return null;
    }

    @Override
    public Map getCommonHeader() {
        return null;
    }

    @Override
    public Map getAppMap() {
        return null;
    }

    @Override
    public String userDeviceID() {
        return null;
    }

    @Override
    public int getPayVersion() {
        return 0;
    }
}
