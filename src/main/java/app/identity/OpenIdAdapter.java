/*
 * Exposes an optional StdId through Settings.IOpenIdProvider: getDuid and getOuid pass its duid
 * and ouid fields straight through, and getGuid returns an empty string whatever the StdId holds.
 */
package app.identity;

import com.oplus.log.Settings;

import com.oplus.nearx.track.StdId;

public final class OpenIdAdapter implements Settings.IOpenIdProvider {

    public final StdId info;

    public OpenIdAdapter(final StdId info) {
        this.info = info;
    }

    @Override
    public final String getGuid() {
        return "";
    }

    @Override
    public final String getDuid() {
        final StdId i = info;
        // Returns null when no StdId was given; getOuid does the same.
        return i != null ? i.duid : null;
    }

    @Override
    public final String getOuid() {
        final StdId i = info;
        return i != null ? i.ouid : null;
    }
}
