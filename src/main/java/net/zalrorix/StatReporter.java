/*
 * Sends statistics events to a Logger2 handler as one text line: a prefix built by
 * StringUtils.buildMessage from the event name, followed by a map made from name and value pairs.
 * The constructor also sets up a single-thread executor and two lazy LazyAppInfo values that are
 * given this reporter.
 */
package net.zalrorix;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.StringUtils;
import app.cursor.CloudUtils;
import app.net.dns.LazyAppInfo;
import app.network.Logger2;
import app.support.SupportUtils;
import maps.MapHelpers;
import common.util.ValuePair;
import collect.MapUtils;
import empty.EmptyMap;

public final class StatReporter {
    public final Object lazyValue;
    public Object context;
    public Object pendingTask;
    public Object statHandler;
    public final Object lazyTask;
    public final Object executor;

    public StatReporter(Context context, Logger2 statHandler) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CloudUtils.requireNonNullMessage(
                executor,
                "Executors.newSingleThreadExecutor()"
        );

        // The check runs only for a null context, handing it to CloudUtils.requireNonNullParam
        // under the name context before any field is set.
        if (context == null) {
            CloudUtils.requireNonNullParam(context, "context");
        }

        this.context = context;
        this.pendingTask = null;
        this.statHandler = statHandler;
        this.executor = executor;
        // Both lazy values wrap a LazyAppInfo bound to this reporter and are told apart only by
        // the 0 and 1 arguments.
        this.lazyTask = SupportUtils.createLazy(new LazyAppInfo(this, 0));
        this.lazyValue = SupportUtils.createLazy(new LazyAppInfo(this, 1));
    }

    public final void logEvent(String event, ValuePair... params) {
        // With a null statHandler no message is built and nothing is logged.
        if (statHandler != null) {
            StringBuilder sb = StringUtils.buildMessage(
                    "event ",
                    event,
                    ",value "
            );

            Map map;
            // No pairs use the shared empty map, one pair a singleton map, and more pairs an
            // insertion-ordered map sized by MapHelpers.mapCapacity and filled by MapUtils.toMap.
            if (params.length != 0) {
                if (params.length != 1) {
                    LinkedHashMap linkedMap = new LinkedHashMap(MapHelpers.mapCapacity(params.length));
                    map = linkedMap;
                    MapUtils.toMap(linkedMap, params);
                } else {
                    map = MapHelpers.mapSingleton(params[0]);
                }
            } else {
                map = EmptyMap.INSTANCE;
            }

            // The field is typed Object, so it is cast back to the Logger2 given to the
            // constructor; the logged text is the prefix with the map's string form appended,
            // under the tag "IPv6 StatHandler".
            Logger2.log(
                    (Logger2) statHandler,
                    "IPv6 StatHandler",
                    String.valueOf(sb.append(map)),
                    null,
                    12
            );
        }
    }
}
