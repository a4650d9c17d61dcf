package app.identity;

import com.oplus.log.Settings;

import app.track3.DeviceId;

public final class OpenIdAdapter implements Settings.IOpenIdProvider {

    public final DeviceId info;

    public OpenIdAdapter(final DeviceId info) {
        this.info = info;
    }

    @Override
    public final String getGuid() {
        // Always an empty string, never null.
        return "";
    }

    @Override
    public final String getDuid() {
        final DeviceId i = info;
        // Returns null when no DeviceId was given; getOuid does the same.
        return i != null ? i.duid : null;
    }

    @Override
    public final String getOuid() {
        final DeviceId i = info;
        return i != null ? i.ouid : null;
    }
}
