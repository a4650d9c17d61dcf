package com.heytap.okhttp.extension;

import app.cursor.CloudUtils;
import collections.ListHelpers;
import com.heytap.nearx.cloudconfig.CloudConfigCtrl;
import app.util.DigestUtil;
import hooks.ConfigHeaderListener;
import strings.StringHelpers;
import strings.StringNumbers;

import java.util.List;

/**
 * Reacts to the TAP-APP-CONF-VER response header, which has the form productId:version.
 */
public final class ProductConfigUpdateListener implements ConfigHeaderListener {

    public final CloudConfigCtrl cloudConfig;
    public final String productId;

    public ProductConfigUpdateListener(CloudConfigCtrl cloudConfig, String productId) {
        this.cloudConfig = cloudConfig;
        this.productId = productId;
    }

    @Override
    public final void onConfigHeader(String url, CallbackLambda callback) {
        CloudUtils.requireNonNullParam(url, "url");

        // Gets the configuration number returned by the server header
        String header = (String) callback.invoke("TAP-APP-CONF-VER");
        // A missing header, or one with fewer than two colon-separated parts, is ignored.
        if (header != null) {
            List<String> splits = StringHelpers.split(header, new String[]{":"});
            if (splits.size() >= 2) {
                // Only the first two parts are used. For example, "abc:12" notifies version 12
                // only when this listener's productId is "abc".
                String productId = ((String) ListHelpers.first(splits)).toString();
                int version = DigestUtil.toInt(StringNumbers.toIntOrNull((String) splits.get(1)));
                // Notify the cloud config when the header belongs to this product
                if (CloudUtils.equalsNullable(productId, this.productId)) {
                    this.cloudConfig.notifyProductUpdated(version);
                }
            }
        }
    }
}
