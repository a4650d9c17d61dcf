package com.heytap.okhttp.extension;

import okhttp3.f;

/**
 * Wraps a single call reference that is set once and never changes.
 */
public final class CallHolder {
    public final f call;

    public CallHolder(f call) {
        this.call = call;
    }
}
