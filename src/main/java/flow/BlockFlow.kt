/*
 * A Flow that runs block against a SafeCollector wrapping the caller's collector and context,
 * releasing it in finally even when block throws.
 */
package flow

import flowinternal.SafeCollector
import kotlin.coroutines.coroutineContext

class BlockFlow<T>(val block: suspend FlowCollector<T>.() -> Unit) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        val collectorJob = SafeCollector(collector, coroutineContext)
        try {
            collectorJob.block()
        } finally {
            collectorJob.releaseIntercepted()
        }
    }
}
