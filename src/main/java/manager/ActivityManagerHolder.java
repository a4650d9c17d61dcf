/*
 * Holds one shared instance and a lazily built activity manager. The static initializer first
 * records a single property reference that describes the "manager" getter by name and signature.
 * It then creates INSTANCE and stores the lazy value that Lazies.lazy returns for
 * ComponentFactory.ACTIVITY_MANAGER.
 */
package manager;

import android.app.ApplicationExitInfo;

import common.util.SynchronizedLazy;

import events.ExceptionReportHost;

import reflection.DelegatedPropertyReference;
import reflection.Reflection;

import support.Lazies;

import app.track3.ComponentFactory;

public final class ActivityManagerHolder {

    /**
     * A public mutable slot. The static initializer does not set it, so it starts null until other
     * code assigns it.
     */
    public static ApplicationExitInfo lastExitInfo;
    public static final ExceptionReportHost[] $$delegatedProperties;
    public static final ActivityManagerHolder INSTANCE;
    public static final SynchronizedLazy manager$delegate;

    static {
        ExceptionReportHost[] properties = new ExceptionReportHost[1];
        DelegatedPropertyReference reference = new DelegatedPropertyReference(
                Reflection.getOrCreateKotlinClass(ActivityManagerHolder.class), "manager",
                "getManager()Landroid/app/ActivityManager;");
        // The array's single entry describes the manager property, matching the getManager
        // signature string.
        properties[0] = reference;
        $$delegatedProperties = properties;
        INSTANCE = new ActivityManagerHolder();
        manager$delegate = Lazies.lazy(ComponentFactory.ACTIVITY_MANAGER);
    }
}
