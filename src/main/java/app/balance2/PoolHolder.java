/*
 * Builds, once at class load, an array holding a single property reference for pool, whose getter
 * returns a ConcurrentLinkedQueue; the reference sits at index 0.
 */
package app.balance2;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

// Companion of BalanceState: holds the metadata of its delegated "pool" property.
public final class PoolHolder {
    public static final KProperty[] $$delegatedProperties;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl poolReference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PoolHolder.class), "pool", "getPool()Ljava/util/concurrent/ConcurrentLinkedQueue;");
        properties[0] = poolReference;
        $$delegatedProperties = properties;
    }
}
