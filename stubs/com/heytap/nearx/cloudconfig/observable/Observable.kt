/*
 * Stand-in for the remote-config SDK's observables: a config value delivered to its subscriber on a scheduler,
 * once when subscribed and again whenever the controller delivers an update, until disposed.
 */
package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class Observable<T>(private val load: () -> T, private val onDispose: (Observable<T>) -> Unit) {
    private var scheduler = Scheduler(Executor { it.run() })
    private var onNext: ((T) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null

    fun subscribeOn(scheduler: Scheduler): Observable<T> = apply { this.scheduler = scheduler }

    fun subscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
        this.onNext = onNext
        this.onError = onError
        deliver()
        return object : Disposable {
            override fun dispose() {
                this@Observable.onNext = null
                onDispose(this@Observable)
            }
        }
    }

    fun deliver() {
        val next = onNext ?: return
        scheduler.executor.execute {
            runCatching { load() }.onSuccess(next).onFailure { onError?.invoke(it) }
        }
    }
}

interface Disposable {
    fun dispose()
}

class Scheduler(val executor: Executor) {
    companion object {
        private val IO = Scheduler(Executors.newCachedThreadPool())

        @JvmStatic
        fun io(): Scheduler = IO
    }
}
