/*
 * Static state shared by TrackTypeHelper: three track-type groups with bit values 1, 2 and 4,
 * where only the first has an empty settings key. It also holds a zero-padding width, a cache of
 * the user mask and a lazy OS-version check.
 */
package app.net;

import app.support.SupportUtils;

import app.track3.ComponentFactory;

import app.track3.TrackTypeKey;

import common.util.SynchronizedLazy;

public abstract class TrackTypeConfig {
    public static String cachedValue = "";
    public static int cachedSpFlags = 0;
    public static int maxFigures = 0;
    public static final TrackTypeKey[] trackTypeGroups = {new TrackTypeKey(1, ""), new TrackTypeKey(2, "oplus_customize_cta_user_experience"), new TrackTypeKey(4, "oplus_customize_system_stable_plan_switch")};
    public static final TrackTypeHelper trackTypeHelper = new TrackTypeHelper();
    /**
     * -1 means not yet loaded; getUserHasInitTrackTypeDecimal fills it on first call.
     */
    public static int userTrackTypesCache = -1;
    public static final SynchronizedLazy isOsVersion11_3Delegate = SupportUtils.lazy(ComponentFactory.osVersion11_3Check);
}
