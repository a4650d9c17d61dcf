/*
 * Mutable holder for an app config entity, product list, region and token. The extras and
 * attributes fields both start as the same empty map.
 */
package app.config2;

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity;

import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class AppConfigHolder {
    public AppConfigEntity appConfig = new AppConfigEntity();
    public Map extras;
    public Map attributes = extras = MapsKt.emptyMap();
    public List productList;
    public String region = "";
    public String token = "";
}
