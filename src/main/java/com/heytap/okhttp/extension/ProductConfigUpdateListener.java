/*
 * Reads the TAP-APP-CONF-VER header through the callback in the form productId:version. When the
 * product id equals this listener's, it calls notifyProductUpdated with the version.
 */
package com.heytap.okhttp.extension;

import kotlin.jvm.internal.Intrinsics;
import com.heytap.nearx.cloudconfig.CloudConfigCtrl;
import hooks.ConfigHeaderListener;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

public final class ProductConfigUpdateListener implements ConfigHeaderListener {

    public final CloudConfigCtrl cloudConfig;
    public final String productId;

    public ProductConfigUpdateListener(CloudConfigCtrl cloudConfig, String productId) {
        this.cloudConfig = cloudConfig;
        this.productId = productId;
    }

    @Override
    public final void onConfigHeader(String url, CallbackLambda callback) {
        Intrinsics.checkNotNullParameter(url, "url");

        // Gets the configuration number returned by the server header
        String header = (String) callback.invoke("TAP-APP-CONF-VER");
        if (header != null) {
            List<String> splits = StringsKt.split(header, new String[]{":"}, false, 0);
            // Headers with fewer than two colon-separated parts are ignored. For example, "P1:12"
            // gives id P1 and version 12, "P1:x" gives version 0, and "P1:3:9" gives version 3
            // because extra parts are unused.
            if (splits.size() >= 2) {
                String productId = ((String) CollectionsKt.first(splits)).toString();
                Integer parsed = StringsKt.toIntOrNull((String) splits.get(1));
                int version = parsed != null ? parsed : 0;
                // Notify the cloud config when the header belongs to this product
                if (Intrinsics.areEqual(productId, this.productId)) {
                    this.cloudConfig.notifyProductUpdated(version);
                }
            }
        }
    }
}
