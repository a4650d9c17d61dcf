package com.oplus.nearx.track.internal.upload.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.utils.logger

/**
 * Uploads real-time events on a looper thread of their own, so they never wait behind timing and hash uploads.
 * Callers send FLUSH_REALTIME with the appId as a Long in obj and the data type in arg1; a request that finds
 * one pending is dropped.
 */
class RealtimeWorker {
    private val handlerLock = Object()
    private val handler: Handler

    init {
        val thread = HandlerThread("com.oplus.nearx.track.internal.upload.TrackUploadManager.RealtimeWorker", Thread.NORM_PRIORITY)
        thread.start()
        handler = RealtimeMessageHandler(thread.looper)
    }

    fun runMessage(msg: Message) {
        synchronized(handlerLock) {
            if (msg.what == FLUSH_REALTIME && !handler.hasMessages(msg.what)) {
                logger.d(TAG, "appId=[" + msg.obj as Long + "] dataType=[" + msg.arg1 + "] 立即发送FLUSH_REALTIME消息")
                handler.sendMessage(msg)
            }
        }
    }

    private class RealtimeMessageHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            try {
                val appId = msg.obj as Long
                logger.d(TAG, "appId[" + appId + "] dataType[" + msg.arg1 + "] 执行FLUSH_REALTIME上报")
                TrackApi.getInstance(appId).trackUploadManager.flush(UploadType.REALTIME.value(), msg.arg1)
            } catch (e: RuntimeException) {
                logger.i(TAG, "RealtimeWorker threw an unhandled exception", e)
            }
        }
    }

    private companion object {
        const val TAG = "RealtimeWorker"
        const val FLUSH_REALTIME = 9
    }
}
