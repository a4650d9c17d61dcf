/*
 * Handles the profile response: logs its code with the trace id, records it under a prefixed event
 * name, then hands it to the result callback, in that order.
 */
package com.calnotec;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;

import app.function.Callback;
import app.cursor.CloudUtils;

public final class ProfileCallback implements AcCallback {

    public final String traceId;
    public final FrequencyControl reporter;
    public final String tagPrefix;
    public final Callback onResult;

    public ProfileCallback(String traceId, FrequencyControl reporter, String tagPrefix, Callback onResult) {
        this.traceId = traceId;
        this.reporter = reporter;
        this.tagPrefix = tagPrefix;
        this.onResult = onResult;
    }

    @Override
    public void call(Object obj) {
        // An argument that is not an AcApiResponse fails this cast with ClassCastException before
        // any logging.
        var response = (AcApiResponse)obj;
        CloudUtils.requireNonNullParam(response, "response");
        var thiz = new StringBuilder().append("requestBasicInfo response code: ").append(response.getCode())
                .append("\uff0ctraceId: ");
        var tag = "AcGetProfileApi";
        LogHelper.report(thiz, traceId, tag);
        // The event name is the prefix plus a fixed suffix, e.g. prefix login gives
        // login_get_profile_api.
        reporter.record(tagPrefix + "_get_profile_api", response);
        onResult.invoke(response);
    }
}
