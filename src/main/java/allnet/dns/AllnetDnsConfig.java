/*
 * Immutable holder for httpdns settings: an enable flag, a region, an app id and an app secret.
 * The four-argument constructor requires appId and appSecret to be non-null, while region may be
 * null. equals, hashCode and toString are all built from these four fields, so two configs with
 * the same values compare equal.
 */
package allnet.dns;

import kotlin.jvm.internal.Intrinsics;

/**
 * Configuration for allnet httpdns.
 *
 * @param enable       [Boolean] true for enable, false for disable.
 * @param region       [String] region.
 * @param appId        [String] application id.
 * @param appSecret    [String] application secret.
 */
public final class AllnetDnsConfig {
    public final boolean enabled;
    public final String region;
    public final String appId;
    public final String appSecret;

    public AllnetDnsConfig(boolean enabled, String region, String appId, String appSecret) {
        // checkNotNullParameter throws when appId or appSecret is null; region gets no such check.
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(appSecret, "appSecret");
        this.enabled = enabled;
        this.region = region;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    // bits 4 and 8 of defaultsMask replace appId and appSecret with ""
    public AllnetDnsConfig(boolean enabled, String region, String appId, String appSecret, int defaultsMask) {
        // For example, defaultsMask 12 (4 | 8) blanks both values, 4 blanks only appId, and 0
        // passes both through unchanged.
        this(enabled, region, (defaultsMask & 4) != 0 ? "" : appId, (defaultsMask & 8) != 0 ? "" : appSecret);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AllnetDnsConfig)) {
            return false;
        }
        AllnetDnsConfig other = (AllnetDnsConfig) o;
        return this.enabled == other.enabled && Intrinsics.areEqual(this.region, other.region)
                && Intrinsics.areEqual(this.appId, other.appId)
                && Intrinsics.areEqual(this.appSecret, other.appSecret)
                && Intrinsics.areEqual((Object) null, null);
    }

    @Override
    public final int hashCode() {
        int result = (this.enabled ? 1 : 0) * 31;
        // A null region adds 0 to the hash, matching areEqual, which treats two null regions as
        // equal.
        result = (result + (this.region != null ? this.region.hashCode() : 0)) * 31;
        result = (result + (this.appId != null ? this.appId.hashCode() : 0)) * 31;
        return (result + (this.appSecret != null ? this.appSecret.hashCode() : 0)) * 31 + 0;
    }

    @Override
    public final String toString() {
        // The text always ends with a fixed extDnsCallback=null entry.
        return "AllnetDnsConfig(enable=" + this.enabled + ", region=" + this.region + ", appId=" + this.appId + ", appSecret=" + this.appSecret + ", extDnsCallback=" + ((Object) null) + ")";
    }

}
