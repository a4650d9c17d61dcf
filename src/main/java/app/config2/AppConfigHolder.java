package app.config2;

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity;

import java.util.List;
import java.util.Map;

import collections.ImmutableEmptyMap;

public final class AppConfigHolder {
    /**
     * Starts with a default entity, so readers get a value before any real config is stored.
     */
    public AppConfigEntity appConfig = new AppConfigEntity(0L, 0, false, 0L, false, 0L, null, 0L, 0L, 0L, 0, false, 4095, null);
    public Map extras;
    /**
     * Both maps start as the same shared empty map.
     */
    public Map attributes = extras = ImmutableEmptyMap.INSTANCE;
    public List productList;
    public String region = "";
    public String token = "";
}
