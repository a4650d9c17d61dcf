package com.oplus.nearx.track.internal.common.content;

import com.oplus.nearx.track.StdId;

/**
 * The device's ids as the SDK reports them.
 */
public interface ApkBuildInfo {
    String getClientId();

    String getLocalIdFromSD();

    StdId getStdId();

    StdId getStdIdSync();
}
