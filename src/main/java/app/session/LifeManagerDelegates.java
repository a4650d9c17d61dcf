/*
 * Holds one Kotlin property reference, for a getter named instance, created against this class.
 */
package app.session;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class LifeManagerDelegates {
    public static final KProperty[] delegates = {new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LifeManagerDelegates.class), "instance", "getInstance()Lcom/oplus/nearx/track/internal/common/AppLifeManager;")};
}
