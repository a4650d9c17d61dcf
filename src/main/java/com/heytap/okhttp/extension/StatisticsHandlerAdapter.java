package com.heytap.okhttp.extension;

import android.content.Context;

import app.cursor.CloudUtils;
import com.heytap.nearx.cloudconfig.api.StatisticHandler;
import app.stat.HttpStatConfig;

import java.util.Map;

/**
 * Adapts cloud-config statistics callbacks. All four arguments must be non-null.
 */
public final class StatisticsHandlerAdapter implements StatisticHandler {

    public final HttpStatConfig recorder;

    public StatisticsHandlerAdapter(HttpStatConfig recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void recordCustomEvent(Context context, int priority, String categoryId, String eventId, Map params) {
        CloudUtils.requireNonNullParam(context, "context");
        CloudUtils.requireNonNullParam(categoryId, "categoryId");
        CloudUtils.requireNonNullParam(eventId, "eventId");
        CloudUtils.requireNonNullParam(params, "map");
        // getClass() dereferences recorder, so a null recorder throws NullPointerException here.
        this.recorder.getClass();
    }
}
