/*
 * Holds one shared Sentinel marker object and a deprecated, mutable static FrequencyControl field.
 */
package com.calnotec;

public final class CompatHolder {
    public static final CompatHolder.Sentinel sentinel = new CompatHolder.Sentinel();
    @Deprecated
    public static FrequencyControl legacyHelper;

    public final static class Sentinel { }

}
