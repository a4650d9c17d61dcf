/*
 * Runs on a looper thread and turns each received Message into a flush on the upload manager of
 * the tracker registered for the app id in msg.obj. The kind given at construction chooses the
 * message set: kind 0 handles only what 9, and any other kind handles what 1 to 8 and 10. For each
 * handled what the code reads obj as a Long app id and arg1 as a data type. It then looks up the
 * tracker through TrackerRegistry, casts its upload manager to TrackUploadManager and calls flush
 * with a mode number, or flushAll. RuntimeExceptions are caught and logged so the looper keeps
 * running.
 */
package app.upload

import a9.TrackerRegistry
import android.os.Handler
import android.os.Looper
import android.os.Message
import track.upload.TrackUploadManager
import app.net.LoggerHolder

// kind 0 handles the realtime flush, any other kind the hash, timing and flush-all messages
class WorkerHandler(looper: Looper, @JvmField val kind: Int) : Handler(looper) {

    /**
     * Dispatches on kind first and then on msg.what; a message outside this kind's set is logged
     * as unexpected and otherwise ignored, so it is consumed without any flush.
     */
    override fun handleMessage(msg: Message) {
        when (kind) {
            // Kind 0 path: what 9 calls flush with mode 2 and the message's data type; every other
            // what, including the ones kind 1 handles, only produces a warning here.
            0 -> try {
                when (msg.what) {
                    9 -> {
                        val appId = msg.obj as Long
                        val type = msg.arg1
                        LoggerHolder.logger.logInfo(
                            "RealtimeWorker",
                            "appId[$appId] dataType[$type] 执行FLUSH_REALTIME上报"
                        )
                        (TrackerRegistry.getTracker(appId).getUploadManager() as TrackUploadManager).flush(2, type)
                    }
                    else -> LoggerHolder.logger.logWarn(
                        "RealtimeWorker",
                        "Unexpected message received by TrackData worker: $msg"
                    )
                }
            } catch (e: RuntimeException) {
                // Catching here keeps one bad message from ending the handler thread, for example
                // an obj that is not a Long or an upload manager that is not a TrackUploadManager,
                // since ClassCastException is a RuntimeException.
                LoggerHolder.logger.logWarn("RealtimeWorker", "Worker threw an unhandled exception", e)
            }

            else -> try {
                // Several whats map to the same call: 1, 2, 3 and 4 all call flush(3, type), while
                // 5, 6, 7 and 8 all call flush(1, type); delayed and immediate variants differ
                // only in how they were queued and in the logged text.
                when (msg.what) {
                    1 -> {
                        // Example: a message with what 1, obj 42L and arg1 0 leads to flush(3, 0)
                        // on app 42's upload manager.
                        val appId = msg.obj as Long
                        val type = msg.arg1
                        LoggerHolder.logger.logInfo(
                            "Worker", "appId[$appId] dataType[$type] 执行FLUSH_DELAY_HASH_BIZ上报"
                        )
                        (TrackerRegistry.getTracker(appId).getUploadManager() as TrackUploadManager).flush(3, type)
                    }
                    2 -> {
                        val appId = msg.obj as Long
                        val type = msg.arg1
                        LoggerHolder.logger.logInfo(
                            "Worker", "appId[$appId] dataType[$type] 执行FLUSH_DELAY_HASH_TECH上报"
                        )
                        (TrackerRegistry.getTracker(appId).getUploadManager() as TrackUploadManager).flush(3, type)
                    }
                    5 -> {
                        val appId = msg.obj as Long
                        val type = msg.arg1
                        LoggerHolder.logger.logInfo(
                            "Worker", "appId[$appId] dataType[$type] 执行FLUSH_DELAY_TIMING_BIZ上报"
                        )
                        (TrackerRegistry.getTracker(appId).getUploadManager() as TrackUploadManager).flush(1, type)
                    }
                    6 -> {
                        val appId = msg.obj as Long
                        val type = msg.arg1
                        LoggerHolder.logger.logInfo(
                            "Worker", "appId[$appId] dataType[$type] 执行FLUSH_DELAY_TIMING_TECH上报"
                        )
                        (TrackerRegistry.getTracker(appId).getUploadManager() as TrackUploadManager).flush(1, type)
                    }
                    3 -> {
                        val appId = msg.obj as Long
                        val type = msg.arg1
                        LoggerHolder.logger.logInfo(
                            "Worker", "appId[$appId] dataType[$type] 执行FLUSH_HASH_BIZ上报"
                        )
                        (TrackerRegistry.getTracker(appId).getUploadManager() as TrackUploadManager).flush(3, type)
                    }
                    4 -> {
                        val appId = msg.obj as Long
                        val type = msg.arg1
                        LoggerHolder.logger.logInfo(
                            "Worker", "appId[$appId] dataType[$type] 执行FLUSH_HASH_TECH上报"
                        )
                        (TrackerRegistry.getTracker(appId).getUploadManager() as TrackUploadManager).flush(3, type)
                    }
                    7 -> {
                        val appId = msg.obj as Long
                        val type = msg.arg1
                        LoggerHolder.logger.logInfo(
                            "Worker", "appId[$appId] dataType[$type] 执行FLUSH_TIMING_BIZ上报"
                        )
                        (TrackerRegistry.getTracker(appId).getUploadManager() as TrackUploadManager).flush(1, type)
                    }
                    8 -> {
                        val appId = msg.obj as Long
                        val type = msg.arg1
                        LoggerHolder.logger.logInfo(
                            "Worker", "appId[$appId] dataType[$type] 执行FLUSH_TIMING_TECH上报"
                        )
                        (TrackerRegistry.getTracker(appId).getUploadManager() as TrackUploadManager).flush(1, type)
                    }
                    // Flush-all reads only the app id, ignores arg1 and calls flushAll on that
                    // app's upload manager.
                    10 -> {
                        val appId = msg.obj as Long
                        LoggerHolder.logger.logInfo("Worker", "appId[$appId] 执行FLUSH_All上报")
                        (TrackerRegistry.getTracker(appId).getUploadManager() as TrackUploadManager).flushAll()
                    }
                    else -> LoggerHolder.logger.logWarn(
                        "Worker",
                        "Unexpected message received by TrackData worker: $msg"
                    )
                }
            } catch (e: RuntimeException) {
                // Same reason as the kind 0 catch; only RuntimeException is caught, so an Error
                // thrown by a flush still propagates and stops the looper thread.
                LoggerHolder.logger.logWarn("Worker", "Worker threw an unhandled exception", e)
            }
        }
    }
}
