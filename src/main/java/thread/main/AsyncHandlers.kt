/*
 * Builds a main-looper coroutine dispatcher on a Handler obtained by reflectively calling
 * Handler.createAsync, whose messages are asynchronous.
 */
@file:JvmName("AsyncHandlers")

package thread.main

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Null when the reflective call or the dispatcher creation throws, because runCatching swallows
 * the failure.
 */
private val dispatcherResult: HandlerDispatcher? = runCatching {
    createAsyncHandler(Looper.getMainLooper()).asCoroutineDispatcher()
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

fun createAsyncHandler(looper: Looper): Handler {
    return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
}
