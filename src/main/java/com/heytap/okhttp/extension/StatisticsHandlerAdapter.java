/*
 * Receives custom statistics events from the cloud config and checks that the context, category,
 * event id and parameter map are non-null before touching the recorder.
 */
package com.heytap.okhttp.extension;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import com.heytap.nearx.cloudconfig.api.StatisticHandler;
import app.stat.HttpStatConfig;

import java.util.Map;

public final class StatisticsHandlerAdapter implements StatisticHandler {

    public final HttpStatConfig recorder;

    public StatisticsHandlerAdapter(HttpStatConfig recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void recordCustomEvent(Context context, int priority, String categoryId, String eventId, Map params) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(categoryId, "categoryId");
        Intrinsics.checkNotNullParameter(eventId, "eventId");
        Intrinsics.checkNotNullParameter(params, "map");
        // The recorder is used here only through getClass(), which throws a NullPointerException
        // if the adapter was built with null.
        this.recorder.getClass();
    }
}
