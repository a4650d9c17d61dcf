/*
 * Cloud-config control for the event rule entity. For app id 123 it uses compass_123, or
 * compass_123_test in test mode, together with BUSINESS_123_EventRule_V3, which is the same in
 * both modes.
 */
package cloudconfig;

import com.heytap.nearx.cloudconfig.observable.Disposable;
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity;

import app.cursor.CloudUtils;
import app.config2.AppInfo;

public final class EventRuleControl extends BaseControl {

    public Disposable subscription;

    public EventRuleControl(boolean isTest, long appId) {
        super(new AppInfo(isTest ? String.format("compass_%s_test", java.util.Arrays.copyOf(new Object[]{appId}, 1)) : String.format("compass_%s", java.util.Arrays.copyOf(new Object[]{appId}, 1)), appId, String.format("BUSINESS_%s_EventRule_V3", java.util.Arrays.copyOf(new Object[]{appId}, 1))));
    }

    @Override
    public final Class getEntityClass() {
        return EventRuleEntity.class;
    }

    public final void release() {
        // The control is destroyed before the subscription is released.
        getControl2().destroy();
        try {
            if (subscription != null) {
                subscription.dispose();
            }
            // The field is cleared whether or not dispose ran. A failure from dispose goes to
            // CloudUtils.createFailure instead of propagating.
            subscription = null;
        } catch (Throwable throwable) {
            CloudUtils.createFailure(throwable);
        }
    }
}
