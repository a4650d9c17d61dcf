/*
 * Cloud-config control for the global config entity. Unlike the per-app controls, it uses a fixed
 * product and an app id of -1. Test mode only switches the code to TrackGlobalConfig3_test.
 */
package cloudconfig;

import com.heytap.nearx.cloudconfig.observable.Disposable;
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity;

import app.cursor.CloudUtils;
import app.config2.AppInfo;

public final class GlobalConfigControl extends BaseControl {

    public Disposable subscription;

    public GlobalConfigControl(boolean isTest) {
        super(new AppInfo("50351", -1L, (isTest ? "TrackGlobalConfig3_test" : "TrackGlobalConfig3")));
    }

    @Override
    public final Class getEntityClass() {
        return GlobalConfigEntity.class;
    }

    public final void release() {
        // The control is destroyed first. The subscription is then disposed if set and always
        // cleared, and any failure is passed to CloudUtils.createFailure.
        getControl2().destroy();
        try {
            if (subscription != null) {
                subscription.dispose();
            }
            subscription = null;
        } catch (Throwable throwable) {
            CloudUtils.createFailure(throwable);
        }
    }
}
