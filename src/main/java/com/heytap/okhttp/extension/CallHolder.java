/*
 * Carries a single Call reference in a final field.
 */
package com.heytap.okhttp.extension;

import okhttp3.Call;

public final class CallHolder {
    public final Call call;

    public CallHolder(Call call) {
        this.call = call;
    }
}
