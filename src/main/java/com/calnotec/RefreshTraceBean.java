/*
 * Immutable value object holding the four strings of a token-refresh trace, with equality, hashing
 * and text output all covering the same four fields.
 */
package com.calnotec;

import app.common.CoreUtils;
import kotlin.jvm.internal.Intrinsics;

public final class RefreshTraceBean {

    public final String accessToken;

    public final String refreshToken;

    public final String pkgSign;

    public final String deviceId;

    public RefreshTraceBean(String accessToken, String refreshToken, String pkgSign, String deviceId) {
        // All four strings are checked here, so every field is non-null afterwards and hashCode
        // can call hashCode on them without null checks.
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
        Intrinsics.checkNotNullParameter(pkgSign, "pkgSign");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.pkgSign = pkgSign;
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            if (obj instanceof RefreshTraceBean) {
                RefreshTraceBean refreshTraceBean = (RefreshTraceBean) obj;
                // Fields are compared in declaration order and the first mismatch falls through to
                // false.
                if (Intrinsics.areEqual(this.accessToken, refreshTraceBean.accessToken)) {
                    if (Intrinsics.areEqual(this.refreshToken, refreshTraceBean.refreshToken)) {
                        if (Intrinsics.areEqual(this.pkgSign, refreshTraceBean.pkgSign)) {
                            return Intrinsics.areEqual(this.deviceId, refreshTraceBean.deviceId);
                        }
                    }
                }
            }
            return false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Starts from accessToken's hash times 31, folds refreshToken and pkgSign in through
        // CoreUtils.hashMix with multiplier 31, and adds deviceId's hash without a further
        // multiply, so equal beans always hash equally.
        int i = this.accessToken.hashCode() * 31;
        int hashCode = CoreUtils.hashMix(this.refreshToken, i, 31);
        int hashCode2 = CoreUtils.hashMix(this.pkgSign, hashCode, 31);
        return this.deviceId.hashCode() + hashCode2;
    }

    @Override
    public String toString() {
        // The output lists all four values verbatim, tokens included, in the form
        // RefreshTraceBean(accessToken=..., deviceId=...).
        StringBuilder sb = new StringBuilder("RefreshTraceBean(accessToken=")
                .append(this.accessToken)
                .append(", refreshToken=")
                .append(this.refreshToken)
                .append(", pkgSign=")
                .append(this.pkgSign)
                .append(", deviceId=");
        return sb.append(this.deviceId).append(')').toString();
    }
}
