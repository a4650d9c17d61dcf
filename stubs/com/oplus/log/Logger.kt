/*
 * Stand-in for the phone maker's log SDK (com.oplus.log): a logger that writes to logcat. The log service that
 * collects uploaded log files can't be had, so upload checks are answered through the HTTP delegate the caller
 * gives, and uploads and report uploads report failure to their listeners.
 */
package com.oplus.log

import android.content.Context
import android.util.Log
import com.oplus.log.uploader.IHttpDelegate
import com.oplus.log.uploader.UploadManager

class Logger private constructor(private val builder: Builder) {
    private var uploaderListener: UploadManager.UploaderListener? = null
    private var reporterListener: UploadManager.ReportUploaderListener? = null
    private val simpleLog = SimpleLog(builder.tracePkg)

    fun getSimpleLog(): SimpleLog = simpleLog

    fun setUploaderListener(listener: UploadManager.UploaderListener) {
        uploaderListener = listener
    }

    /** logcat keeps nothing back, so there is nothing to flush. */
    fun flush(isSync: Boolean) {}

    fun checkUpload(business: String, url: String, listener: UploadManager.UploadCheckerListener) {
        val delegate = builder.httpDelegate
        if (delegate == null || url.isEmpty()) {
            listener.onDontNeedUpload("no log service")
        } else {
            listener.onNeedUpload(delegate.checkUpload(url))
        }
    }

    fun upload(business: String, traceId: String, beginTime: Long, endTime: Long, force: Boolean, extra: String) {
        uploaderListener?.onUploaderFailed("no log service for $business trace $traceId")
    }

    fun setReporterListener(listener: UploadManager.ReportUploaderListener) {
        reporterListener = listener
    }

    fun reportUpload(
        business: String, subType: String, beginTime: Long, endTime: Long, wifi: Boolean, extra: String,
        appKey: String, reason: String, appSecret: String
    ) {
        reporterListener?.onReporterFailed(reason, UploadManager.ReportBody(business, subType, beginTime, endTime))
    }

    class SimpleLog(private val prefix: String) : ISimpleLog {
        fun v(tag: String, msg: String) = Log.v("$prefix.$tag", msg)
        override fun d(tag: String, msg: String) { Log.d("$prefix.$tag", msg) }
        override fun i(tag: String, msg: String) { Log.i("$prefix.$tag", msg) }
        override fun w(tag: String, msg: String) { Log.w("$prefix.$tag", msg) }
        override fun e(tag: String, msg: String) { Log.e("$prefix.$tag", msg) }
    }

    class Builder {
        internal var httpDelegate: IHttpDelegate? = null
        internal var logFilePath = ""
        internal var mmapCacheDir = ""
        internal var fileLogLevel = Log.VERBOSE
        internal var consoleLogLevel = Log.VERBOSE
        internal var fileExpireDays = 0
        internal var tracePkg = ""
        internal var imeiProvider: Settings.IImeiProvider? = null
        internal var openIdProvider: Settings.IOpenIdProvider? = null
        internal var processName = ""

        fun withHttpDelegate(delegate: IHttpDelegate) = apply { httpDelegate = delegate }
        fun logFilePath(path: String) = apply { logFilePath = path }
        fun mmapCacheDir(path: String) = apply { mmapCacheDir = path }
        fun fileLogLevel(level: Int) = apply { fileLogLevel = level }
        fun consoleLogLevel(level: Int) = apply { consoleLogLevel = level }
        fun fileExpireDays(days: Int) = apply { fileExpireDays = days }
        fun setTracePkg(pkg: String) = apply { tracePkg = pkg }
        fun setImeiProvider(provider: Settings.IImeiProvider) = apply { imeiProvider = provider }
        fun setOpenIdProvider(provider: Settings.IOpenIdProvider) = apply { openIdProvider = provider }
        fun setProcessName(name: String) = apply { processName = name }
        fun create(context: Context): Logger = Logger(this)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
