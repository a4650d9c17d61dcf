/*
 * Base for the cloud-config controls. Each subclass supplies an AppInfo and an entity class, and
 * the CloudConfigCtrl is built lazily from this instance and reached through getControl2.
 * checkUpdateIfDue limits update checks to one per 30 seconds and logs each decision and result.
 * onProductUpdated forwards a version only when the product id matches this control's name.
 */
package cloudconfig;

import androidx.lifecycle.s0_2;

import com.heytap.nearx.cloudconfig.CloudConfigCtrl;

import app.cursor.CloudUtils;
import app.config2.AppInfo;
import app.events.CompositeEventSink;
import app.net.Logger2;
import app.net.LoggerHolder;
import app.support.SupportUtils;

import common.util.SynchronizedLazy;
import common.util.ValuePair;

import reflection.DelegatedPropertyReference;
import reflection.Reflection;

public abstract class BaseControl {
    /**
     * Reflective description of the lazily created control property, built once when the class
     * loads.
     */
    public static final CompositeEventSink[] properties;

    static {
        CompositeEventSink[] array = new CompositeEventSink[1];
        array[0] = new DelegatedPropertyReference(Reflection.getOrCreateKotlinClass(BaseControl.class), "control", "getControl()Lcom/heytap/nearx/cloudconfig/CloudConfigCtrl;");
        properties = array;
    }


    public final AppInfo config;


    public final SynchronizedLazy control;


    public long lastCheckTime;

    public BaseControl(AppInfo config) {
        super();
        this.config = config;
        // The control is not built here; the lazy holder creates it on first access.
        this.control = SupportUtils.lazy(new s0_2(this, 19));
    }

    public final void checkUpdateIfDue() {
        long currentTime = System.currentTimeMillis();
            boolean changed;
            // Math.abs makes a clock that moved backwards count as elapsed time too. For example,
            // last check 10000 and now 45000 give 35000, so a check runs, while a gap of exactly
            // 30000 does not. A fresh instance starts at 0, so its first call checks.
            if (Math.abs(currentTime - lastCheckTime) > 30000) changed = true;
            else changed = false;
            Logger2 logger = LoggerHolder.logger;
            String name = config.name;
            Logger2.log(logger, "BaseControl", ("[" + name + "] [" + this.getClass().getSimpleName() + "] checkUpdate lastCheckTime=" + this.lastCheckTime + ", interval =" + Math.abs(currentTime - lastCheckTime) + ", isTimeToUpdate=" + changed), null, 12);
            // Handle logic for what to do if updating.
            if (changed) {
                // The timestamp is set before the check, so a failed check also waits the full
                // interval before the next attempt.
                lastCheckTime = currentTime;
                if (getControl2().checkUpdate()) {
                    logger = LoggerHolder.logger;
                    Logger2.log(logger, "BaseControl", ("[" + name + "] [" + this.getClass().getSimpleName() + "] checkUpdate productId of [" + name + "], checkUpdate success!"), null, 12);
                } else {
                    logger = LoggerHolder.logger;
                    Logger2.log(logger, "BaseControl", ("[" + name + "] [" + this.getClass().getSimpleName() + "] checkUpdate productId of [" + name + "], checkUpdate fail!"), null, 12);
                }
            }
    }

    public abstract Class getEntityClass();

    public final CloudConfigCtrl getControl2() {
        return (CloudConfigCtrl) control.getValue();
    }

    public final ValuePair getProductVersion() {
        return getControl2().productVersion();
    }

    public final void onProductUpdated(int version, String productId) {
        // Notifications for other products are ignored.
        if (CloudUtils.equalsNullable(productId, this.config.name))
            getControl2().notifyProductUpdated(version);
    }
}
