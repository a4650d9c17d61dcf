/*
 * Receives trace events and, when the cloud config loader holds any configs, submits a task
 * wrapping the renderer and the event to the renderer's thread pool.
 */
package app.trace;

import androidx.appcompat.widget.j_2;

import app.tracing.CloudConfigLoader;
import common.util.LazyValue;

import java.util.Collection;
import java.util.concurrent.ThreadPoolExecutor;

public final class TraceCollector implements TraceSink {
    public final TraceConfigSource source;
    public final Renderer dispatcher;

    public TraceCollector(CloudConfigLoader formatMap ) {
        this.source = formatMap;
        this.dispatcher = new Renderer(formatMap);
    }

    @Override
    public final void dispatch(ExceptionReportHost event) {
        Renderer dispatcher = this.dispatcher;
        // A null config collection is treated the same as an empty one, and the pool's LazyValue
        // is read only once configs are present.
        Collection configs = ((CloudConfigLoader) dispatcher.configSource).configs;
        // Only hand the event to the background executor when there is something configured
        if (configs != null && !configs.isEmpty()) {
            ((ThreadPoolExecutor) ((LazyValue) dispatcher.lazyExecutor).getValue()).execute(new j_2(dispatcher, event, 10, 0));
        }
    }
}
