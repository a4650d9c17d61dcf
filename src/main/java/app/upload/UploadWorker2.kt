/*
 * Owns a background HandlerThread with a WorkerHandler of kind 1 and queues upload-flush messages
 * onto it, either after a delay or at once. Callers build a Message whose what picks the flush
 * variant, whose obj must be a Long app id and whose arg1 carries the data type. sendDelayed
 * accepts what 1, 2, 5 and 6, and sendImmediately accepts 3, 4, 7, 8 and 10. Both methods hold
 * lock while they check for pending messages and enqueue. A pending message with the same what
 * therefore suppresses a new one, and the handler later runs the flush on the worker thread.
 */
package app.upload

import android.os.HandlerThread
import android.os.Message
import app.net.LoggerHolder

class UploadWorker2 {

    /**
     * Monitor shared by sendDelayed and sendImmediately so the hasMessages check and the enqueue
     * act as one step; without it two callers could both see no pending message and queue the same
     * what twice.
     */
    @JvmField
    val lock = Any()

    /**
     * Handler bound to the thread started in init; kind 1 routes its messages to the hash, timing
     * and flush-all branch of WorkerHandler.handleMessage rather than the kind 0 branch.
     */
    @JvmField
    val worker: WorkerHandler

    init {
        val thread = HandlerThread(
            "com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker",
            5
        )
        // The thread must be started before its looper is read, because the looper is prepared on
        // the running thread; the handler built next needs that looper to receive messages.
        thread.start()
        worker = WorkerHandler(
            thread.looper,
            1
        )
    }

    /**
     * Queues msg to run after delay milliseconds. Deduplication is by what alone, not by app id:
     * if a what 1 message for app 7 is pending, a what 1 message for app 8 is logged and dropped
     * instead of queued.
     */
    fun sendDelayed(msg: Message, delay: Long) {
        synchronized(lock) {
            if (worker == null) {
                LoggerHolder.logger.logWarn("Worker", "Dead worker dropping a message: " + msg.what)
            } else if (worker.hasMessages(msg.what)) {
                // The Long cast runs on the caller's thread, so a msg whose obj is not a Long
                // throws ClassCastException out of this method instead of being logged and
                // dropped.
                LoggerHolder.logger.logWarn(
                    "Worker",
                    "appId=[" + (msg.obj as Long) + "] mHandler has Messages what: " + msg.what
                )
            } else {
                // Each accepted what is logged with app id, data type and delay, then queued; the
                // four branches differ only in the logged name. Any other what, including the
                // immediate ones, gets a warning and is not queued.
                when (msg.what) {
                    1 -> {
                        LoggerHolder.logger.logInfo(
                            "Worker",
                            ("appId=[" + (msg.obj as Long) + "] dataType=[" + msg.arg1
                                    + "] " + "延时" + delay
                                    + "毫秒发送FLUSH_DELAY_HASH_BIZ消息---当前线程["
                                    + Thread.currentThread() + ']')
                        )
                        worker.sendMessageDelayed(msg, delay)
                    }
                    2 -> {
                        LoggerHolder.logger.logInfo(
                            "Worker",
                            ("appId=[" + (msg.obj as Long) + "] dataType=[" + msg.arg1
                                    + "] " + "延时" + delay
                                    + "毫秒发送FLUSH_DELAY_HASH_TECH消息---当前线程["
                                    + Thread.currentThread() + ']')
                        )
                        worker.sendMessageDelayed(msg, delay)
                    }
                    5 -> {
                        LoggerHolder.logger.logInfo(
                            "Worker",
                            ("appId=[" + (msg.obj as Long) + "] dataType=[" + msg.arg1
                                    + "] " + "延时" + delay
                                    + "毫秒发送FLUSH_DELAY_TIMING_BIZ消息---当前线程["
                                    + Thread.currentThread() + ']')
                        )
                        worker.sendMessageDelayed(msg, delay)
                    }
                    6 -> {
                        LoggerHolder.logger.logInfo(
                            "Worker",
                            ("appId=[" + (msg.obj as Long) + "] dataType=[" + msg.arg1
                                    + "] " + "延时" + delay
                                    + "毫秒发送FLUSH_DELAY_TIMING_TECH消息---当前线程["
                                    + Thread.currentThread() + ']')
                        )
                        worker.sendMessageDelayed(msg, delay)
                    }
                    else -> LoggerHolder.logger.logWarn(
                        "Worker",
                        "Unexpected message received by TrackData worker: $msg"
                    )
                }

            }
        }
    }

    /**
     * Queues msg for the next turn of the looper with no delay. When a message with the same what
     * is already pending it returns silently, with no log, unlike sendDelayed. The two methods
     * accept disjoint what values, so a pending delayed flush never blocks an immediate one.
     */
    fun sendImmediately(msg: Message) {
        synchronized(lock) {
            if (worker == null) {
                LoggerHolder.logger.logWarn("Worker", "Dead worker dropping a message: " + msg.what)
            } else if (worker.hasMessages(msg.what)) {
                return
            } else {
                // Accepted whats are 10, logged without arg1 because flush-all ignores the data
                // type, and 3, 4, 7 and 8, logged with it; any other what falls through with
                // neither a log nor an enqueue.
                when (msg.what) {
                    10 -> {
                        LoggerHolder.logger.logInfo(
                            "Worker",
                            "appId=[" + (msg.obj as Long) + "] 立即发送FLUSH_All消息---当前线程[" + Thread.currentThread() + ']'
                        )
                        worker.sendMessage(msg)
                    }
                    3 -> {
                        LoggerHolder.logger.logInfo(
                            "Worker",
                            "appId=[" + (msg.obj as Long) + "] dataType=[" + msg.arg1
                                    + "] 立即发送FLUSH_HASH_BIZ消息---当前线程[" + Thread.currentThread() + ']'
                        )
                        worker.sendMessage(msg)
                    }
                    4 -> {
                        LoggerHolder.logger.logInfo(
                            "Worker",
                            "appId=[" + (msg.obj as Long) + "] dataType=[" + msg.arg1
                                    + "] 立即发送FLUSH_HASH_TECH消息---当前线程[" + Thread.currentThread() + ']'
                        )
                        worker.sendMessage(msg)
                    }
                    7 -> {
                        LoggerHolder.logger.logInfo(
                            "Worker",
                            "appId=[" + (msg.obj as Long) + "] dataType=[" + msg.arg1
                                    + "] 立即发送FLUSH_TIMING_BIZ消息---当前线程[" + Thread.currentThread() + ']'
                        )
                        worker.sendMessage(msg)
                    }
                    8 -> {
                        LoggerHolder.logger.logInfo(
                            "Worker",
                            "appId=[" + (msg.obj as Long) + "] dataType=[" + msg.arg1
                                    + "] 立即发送FLUSH_TIMING_TECH消息---当前线程[" + Thread.currentThread() + ']'
                        )
                        worker.sendMessage(msg)
                    }
                }

            }
        }
    }
}
