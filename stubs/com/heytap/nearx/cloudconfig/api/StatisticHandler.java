/* Stand-in for the remote-config SDK's statistics hook: the SDK hands it custom events to record. */
package com.heytap.nearx.cloudconfig.api;

import android.content.Context;

import java.util.Map;

public interface StatisticHandler {
    void recordCustomEvent(Context context, int priority, String categoryId, String eventId, Map<String, String> map);
}
