/*
 * Reads device brand values once, during class initialization: the Build.BRAND string, the
 * "ro.product.brand.sub" system property through SystemPropertyAccess, and a lazy value built from
 * ComponentFactory.BRAND_CHECK.
 */
package app.net;

import android.os.Build;

import app.cursor.CloudUtils;
import app.events.DelegatedProperty;
import app.support.SupportUtils;
import app.track3.ComponentFactory;
import common.util.SynchronizedLazy;
import reflection.DelegatedPropertyReference;
import reflection.Reflection;

public final class DeviceBrand {
    /**
     * Holds one delegated property reference, for a property named brand whose getter returns an
     * int.
     */
    public static final DelegatedProperty[] properties = {new DelegatedPropertyReference(Reflection.getOrCreateKotlinClass(DeviceBrand.class), "brand", "getBrand()I")};
    public static final DeviceBrand INSTANCE = new DeviceBrand();
    public static final String brand;
    public static final String brandSub;
    public static final SynchronizedLazy brandLazy = SupportUtils.createLazy(ComponentFactory.BRAND_CHECK);

    static {
        String str = Build.BRAND;
        // A null Build.BRAND fails this check inside class initialization.
        CloudUtils.requireNonNullState(str, "Build.BRAND");
        brand = str;
        brandSub = SystemPropertyAccess.readPropertyOrEmpty("ro.product.brand.sub");
    }
}
