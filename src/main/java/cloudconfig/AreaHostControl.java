/*
 * Cloud-config control for the area host entity, using a fixed product name and a code built from
 * the app id. For app id 7 the code is BUSINESS_7_DOMAIN, or BUSINESS_7_DOMAIN_TEST in test mode.
 */
package cloudconfig;

import com.heytap.nearx.cloudconfig.AreaHostEntity;

import app.config2.AppInfo;

public final class AreaHostControl extends BaseControl {

    public AreaHostControl(boolean isTest, long appId) {
        super(new AppInfo("global-domain_1281", appId, (isTest ? String.format("BUSINESS_%s_DOMAIN_TEST", java.util.Arrays.copyOf(new Object[]{appId}, 1))
                : String.format("BUSINESS_%s_DOMAIN", java.util.Arrays.copyOf(new Object[]{appId}, 1)))));
    }

    @Override
    public final Class getEntityClass() {
        return AreaHostEntity.class;
    }
}
