/*
 * Queues the tracking library's upload flushes onto one background thread and runs them there one
 * at a time. A caller builds a Message with a companion code in what, the appId as a Long in obj
 * and the data type in arg1. It passes that message to runMessage for an immediate flush or to
 * runMessageOnce for a delayed one. Both methods drop a message when one with the same what is
 * already queued. AnalyticsMessageHandler maps each code to a HASH upload, a TIMING upload or a
 * full flush on the TrackApi instance for that appId.
 */
package com.oplus.nearx.track.internal.upload.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.utils.logger

class Worker {

    /**
     * Guards the check-then-send pair in both entry points, so two threads cannot both see that no
     * message of a code is pending and both enqueue it.
     */
    private val mHandlerLock = Object()
    private val mHandler: Handler

    init {
        // The thread is started here and this class never quits it, so each Worker keeps its own
        // looper thread.
        val thread = HandlerThread("com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker", Thread.NORM_PRIORITY)
        thread.start()
        mHandler = AnalyticsMessageHandler(thread.looper)
    }


    /**
     * 立即发送消息
     */
    fun runMessage(msg: Message) {
        // hasMessages matches on what alone, not on obj or arg1, so a queued FLUSH_HASH_BIZ for
        // one appId also makes a FLUSH_HASH_BIZ for another appId be dropped here.
        synchronized(mHandlerLock) {
            if (mHandler == null) {
                logger.i(TAG, "Dead worker dropping a message: " + msg.what)
            } else if (null != mHandler && !mHandler.hasMessages(msg.what)) {
                // Only the four immediate flush codes and FLUSH_ALL are sent; any other code falls
                // through the when without being queued or logged.
                when (msg.what) {
                    FLUSH_HASH_BIZ -> {
                        // The cast of msg.obj to Long runs on the caller's thread, so a message
                        // whose obj is not a Long throws ClassCastException here before anything
                        // is queued.
                        logger.d(TAG, "appId=[" + msg.obj as Long + "] dataType=[" + msg.arg1 + "] 立即发送FLUSH_HASH_BIZ消息---当前线程[" + Thread.currentThread() + "]")
                        mHandler.sendMessage(msg)
                    }
                    FLUSH_HASH_TECH -> {
                        logger.d(TAG, "appId=[" + msg.obj as Long + "] dataType=[" + msg.arg1 + "] 立即发送FLUSH_HASH_TECH消息---当前线程[" + Thread.currentThread() + "]")
                        mHandler.sendMessage(msg)
                    }
                    FLUSH_TIMING_BIZ -> {
                        logger.d(TAG, "appId=[" + msg.obj as Long + "] dataType=[" + msg.arg1 + "] 立即发送FLUSH_TIMING_BIZ消息---当前线程[" + Thread.currentThread() + "]")
                        mHandler.sendMessage(msg)
                    }
                    FLUSH_TIMING_TECH -> {
                        logger.d(TAG, "appId=[" + msg.obj as Long + "] dataType=[" + msg.arg1 + "] 立即发送FLUSH_TIMING_TECH消息---当前线程[" + Thread.currentThread() + "]")
                        mHandler.sendMessage(msg)
                    }
                    FLUSH_ALL -> {
                        logger.d(TAG, "appId=[" + msg.obj as Long + "] 立即发送FLUSH_All消息---当前线程[" + Thread.currentThread() + "]")
                        mHandler.sendMessage(msg)
                    }
                }
            }
        }
    }

    /**
     * 延时发送消息
     */
    fun runMessageOnce(msg: Message, delay: Long) {
        // Because a queued code blocks new ones, the first request sets when the flush runs. With
        // a delay of 5000, calls at 0 ms and 2000 ms give one flush at about 5000 ms, and the
        // second call only reaches the log in the last else branch.
        synchronized(mHandlerLock) {
            if (mHandler == null) {
                logger.i(TAG, "Dead worker dropping a message: " + msg.what)
            } else if (null != mHandler && !mHandler.hasMessages(msg.what)) {
                // Only the FLUSH_DELAY codes are sent here, and any other code is logged as
                // unexpected. Delayed and immediate flushes use different codes, so a pending
                // delayed flush never blocks an immediate one.
                when (msg.what) {
                    FLUSH_DELAY_HASH_BIZ -> {
                        logger.d(TAG, "appId=[" + msg.obj as Long + "] dataType=[" + msg.arg1 + "] 延时" + delay + "毫秒发送FLUSH_DELAY_HASH_BIZ消息---当前线程[" + Thread.currentThread() + "]")
                        mHandler.sendMessageDelayed(msg, delay)
                    }
                    FLUSH_DELAY_HASH_TECH -> {
                        logger.d(TAG, "appId=[" + msg.obj as Long + "] dataType=[" + msg.arg1 + "] 延时" + delay + "毫秒发送FLUSH_DELAY_HASH_TECH消息---当前线程[" + Thread.currentThread() + "]")
                        mHandler.sendMessageDelayed(msg, delay)
                    }
                    FLUSH_DELAY_TIMING_BIZ -> {
                        logger.d(TAG, "appId=[" + msg.obj as Long + "] dataType=[" + msg.arg1 + "] 延时" + delay + "毫秒发送FLUSH_DELAY_TIMING_BIZ消息---当前线程[" + Thread.currentThread() + "]")
                        mHandler.sendMessageDelayed(msg, delay)
                    }
                    FLUSH_DELAY_TIMING_TECH -> {
                        logger.d(TAG, "appId=[" + msg.obj as Long + "] dataType=[" + msg.arg1 + "] 延时" + delay + "毫秒发送FLUSH_DELAY_TIMING_TECH消息---当前线程[" + Thread.currentThread() + "]")
                        mHandler.sendMessageDelayed(msg, delay)
                    }
                    else -> logger.i(TAG, "Unexpected message received by TrackData worker: $msg")
                }
            } else {
                // This log also casts obj to Long, so a dropped message still needs a Long appId.
                logger.i(TAG, "appId=[" + msg.obj as Long + "] mHandler has Messages what: " + msg.what)
            }

        }
    }


    /**
     * Runs on the worker's looper thread, so every flush for every appId runs there one after
     * another and never on the caller's thread.
     */
    private class AnalyticsMessageHandler internal constructor(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            try {
                val appId: Long
                val dataType: Int
                when (msg.what) {
                    // Each BIZ and TECH pair makes the same flush call with arg1 as the data type;
                    // the two differ only in log text and in being separate keys for the pending
                    // check.
                    FLUSH_DELAY_HASH_BIZ -> {
                        appId = msg.obj as Long
                        dataType = msg.arg1
                        logger.d(TAG, "appId[" + appId + "] dataType[" + dataType + "] 执行FLUSH_DELAY_HASH_BIZ上报")
                        // Codes 1 to 4 flush the HASH upload type.
                        TrackApi.getInstance(appId).trackUploadManager.flush(UploadType.HASH.value(), dataType)
                    }
                    FLUSH_DELAY_HASH_TECH -> {
                        appId = msg.obj as Long
                        dataType = msg.arg1
                        logger.d(TAG, "appId[" + appId + "] dataType[" + dataType + "] 执行FLUSH_DELAY_HASH_TECH上报")
                        TrackApi.getInstance(appId).trackUploadManager.flush(UploadType.HASH.value(), dataType)
                    }
                    FLUSH_HASH_BIZ -> {
                        appId = msg.obj as Long
                        dataType = msg.arg1
                        logger.d(TAG, "appId[" + appId + "] dataType[" + dataType + "] 执行FLUSH_HASH_BIZ上报")
                        TrackApi.getInstance(appId).trackUploadManager.flush(UploadType.HASH.value(), dataType)
                    }
                    FLUSH_HASH_TECH -> {
                        appId = msg.obj as Long
                        dataType = msg.arg1
                        logger.d(TAG, "appId[" + appId + "] dataType[" + dataType + "] 执行FLUSH_HASH_TECH上报")
                        TrackApi.getInstance(appId).trackUploadManager.flush(UploadType.HASH.value(), dataType)
                    }
                    FLUSH_DELAY_TIMING_BIZ -> {
                        appId = msg.obj as Long
                        dataType = msg.arg1
                        logger.d(TAG, "appId[" + appId + "] dataType[" + dataType + "] 执行FLUSH_DELAY_TIMING_BIZ上报")
                        // Codes 5 to 8 flush the TIMING upload type.
                        TrackApi.getInstance(appId).trackUploadManager.flush(UploadType.TIMING.value(), dataType)
                    }
                    FLUSH_DELAY_TIMING_TECH -> {
                        appId = msg.obj as Long
                        dataType = msg.arg1
                        logger.d(TAG, "appId[" + appId + "] dataType[" + dataType + "] 执行FLUSH_DELAY_TIMING_TECH上报")
                        TrackApi.getInstance(appId).trackUploadManager.flush(UploadType.TIMING.value(), dataType)
                    }
                    FLUSH_TIMING_BIZ -> {
                        appId = msg.obj as Long
                        dataType = msg.arg1
                        logger.d(TAG, "appId[" + appId + "] dataType[" + dataType + "] 执行FLUSH_TIMING_BIZ上报")
                        TrackApi.getInstance(appId).trackUploadManager.flush(UploadType.TIMING.value(), dataType)
                    }
                    FLUSH_TIMING_TECH -> {
                        appId = msg.obj as Long
                        dataType = msg.arg1
                        logger.d(TAG, "appId[" + appId + "] dataType[" + dataType + "] 执行FLUSH_TIMING_TECH上报")
                        TrackApi.getInstance(appId).trackUploadManager.flush(UploadType.TIMING.value(), dataType)
                    }
                    // FLUSH_ALL ignores arg1 and calls flushAll on the appId's upload manager.
                    FLUSH_ALL -> {
                        appId = msg.obj as Long
                        logger.d(TAG, "appId[" + appId + "] 执行FLUSH_All上报")
                        TrackApi.getInstance(appId).trackUploadManager.flushAll()
                    }
                    else -> logger.i(TAG, "Unexpected message received by TrackData worker: $msg")
                }
            } catch (e: RuntimeException) {
                // Catching RuntimeException keeps a failing flush or a bad cast from escaping
                // handleMessage, which would end the looper thread and stop all later flushes; the
                // failed message is logged and not retried.
                logger.i(TAG, "Worker threw an unhandled exception", e)
            }

        }

    }

    /**
     * Each code is its own key for the hasMessages checks, so FLUSH_ALL is blocked only by another
     * pending FLUSH_ALL.
     */
    companion object {
        private const val TAG = "Worker"

        // Message codes handled by the worker
        private const val FLUSH_DELAY_HASH_BIZ = 1
        private const val FLUSH_DELAY_HASH_TECH = 2
        private const val FLUSH_HASH_BIZ = 3
        private const val FLUSH_HASH_TECH = 4
        private const val FLUSH_DELAY_TIMING_BIZ = 5
        private const val FLUSH_DELAY_TIMING_TECH = 6
        private const val FLUSH_TIMING_BIZ = 7
        private const val FLUSH_TIMING_TECH = 8
        private const val FLUSH_ALL = 10
    }

}
