/*
 * IImeiProvider that returns a mutable imei field, which is null when built without one.
 */
package app.httpdns;

import com.oplus.log.Settings;

public final class ImeiHolder implements Settings.IImeiProvider {

    public String imei;

    public ImeiHolder(String imei) {
        this.imei = imei;
    }

    public ImeiHolder() {
    }

    @Override
    public String getImei() {
        return imei;
    }
}
