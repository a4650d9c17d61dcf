/*
 * Carries the parameters of a request for a metadata count: the zone to count in, a request source
 * string and a transparent string. It is a mutable bean kept by the Keep annotation and filled
 * through setters.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import text.StringUtils;

import androidx.annotation.Keep;

@Keep
public class CloudGetMetaCountRequest {
    private String requestSource;
    private String transparent;
    private String zone;

    public String getRequestSource() {
        return this.requestSource;
    }

    public String getTransparent() {
        return this.transparent;
    }

    public String getZone() {
        return this.zone;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        // Zone and request source are wrapped in single quotes, so a null one is shown as 'null'.
        return StringUtils.appendAndToString(new StringBuilder("CloudGetMetaCountRequest{zone='").append(this.zone).append("', requestSource='")
                .append(this.requestSource).append("', transparent='"), this.transparent, "'}");
    }
}
