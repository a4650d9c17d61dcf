/*
 * Keeps one shared Logger and its settings in companion-level static state. init builds that
 * Logger once, guarded by logHasInit. It writes files under the cache dir in Statistics/track_log,
 * sends them through DefaultHttpDelegate, and tags traces with the app package plus ".track".
 * setEnableLog gates every log call, flush and checkUploadLog, and while hlog is still null those
 * calls do nothing. checkUploadLog asks the server for a trace task, and only when the task's
 * tracePkg equals customPackage does uploadLog send the logs for that task's time window.
 */
package com.oplus.nearx.track.internal.log

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.oplus.log.Logger
import com.oplus.log.Settings
import com.oplus.log.uploader.UploadManager
import sdk.SdkGlobals as GlobalConfigHelper
import com.oplus.nearx.track.internal.utils.ProcessUtil
import com.oplus.nearx.track.internal.utils.logger
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto
import java.io.File

/**
 *
 * @ClassName HLogManager
 * @Description HLog接入的相关工具类
 */
class HLogManager private constructor() {
    companion object {
        // 上传区分
        private val LOG_BUSINESS = "log_record"

        /**
         * Null until init has built the Logger; every use goes through ?. so calls made before
         * init are silently skipped.
         */
        private var hlog: Logger? = null
        private var isSupportHLog: Boolean = true
        private var mEnableLog: Boolean = false
        /**
         * Assigned in init and read only by the checkUploadLog callback, which can only fire once
         * init has created hlog.
         */
        private lateinit var customPackage: String
        private var mContext: Application? = null
        /**
         * Set last, after hlog and its listener exist, so an exception inside init leaves this
         * false and a later init call retries.
         */
        private var logHasInit: Boolean = false
        /**
         * Passes LOG_BUSINESS with an empty second argument to Logger.checkUpload; the result
         * arrives later through one of the two listener methods.
         */
        @JvmStatic
        fun checkUploadLog() {
            if (!mEnableLog) {
                return
            }
            hlog?.run {
                this.checkUpload(
                    LOG_BUSINESS, "",
                    object : UploadManager.UploadCheckerListener {
                        override fun onNeedUpload(userTraceConfigDto: UserTraceConfigDto?) {
                            // 只上传云端指定给本包的追踪任务
                            if (!TextUtils.equals(customPackage, userTraceConfigDto?.tracePkg)) {
                                logger.d("HLog", "onNeedUpload check packageName exception")
                                return
                            }
                            logger.d(
                                "HLog", "onNeedUpload tracePkg:${userTraceConfigDto?.tracePkg}" +
                                        " traceId:${userTraceConfigDto?.traceId}"
                            )
                            uploadLog(userTraceConfigDto)
                        }

                        override fun onDontNeedUpload(reason: String?) {
                            logger.d("HLog", "onDontNeedUpload. reason:${reason}")
                        }

                    })
            }
        }

        @JvmStatic
        fun flush(isSync: Boolean) {
            if (!mEnableLog) {
                return
            }
            hlog?.run {
                this.flush(isSync)
            }
        }

        /**
         * Returns early once init has succeeded, so a second call never replaces the existing
         * Logger or its context.
         */
        @JvmStatic
        fun init(context: Application) {
            if (!isSupportHLog || logHasInit) {
                return
            }
            mContext = context
            // The providers below return the values captured here and do not re-read
            // GlobalConfigHelper each time they are asked.
            val clientId = GlobalConfigHelper.getApkBuildInfo().clientId
            val stdIdSync = GlobalConfigHelper.getApkBuildInfo().stdIdSync
            // File logs and the mmap cache share one folder:
            // <externalCacheDir>/Statistics/track_log, or the internal cache dir when shared
            // storage is unavailable.
            val logPath = (context.externalCacheDir ?: context.cacheDir).absolutePath + File.separator + "Statistics" + File.separator + "track_log"
            logger.d("HLog", "logPath：$logPath")

            // This value must equal the tracePkg of a server task for checkUploadLog to upload
            // anything.
            customPackage = context.packageName + ".track"
            val builder = Logger.newBuilder()
                .withHttpDelegate(DefaultHttpDelegate())
                .logFilePath(logPath)
                .mmapCacheDir(logPath)
                .fileLogLevel(Log.VERBOSE)
                .consoleLogLevel(-1)
                .fileExpireDays(7)
                .setTracePkg(customPackage)
                .setImeiProvider(object : Settings.IImeiProvider {
                    override fun getImei(): String? {
                        return clientId
                    }
                })
                .setOpenIdProvider(object : Settings.IOpenIdProvider {
                    override fun getGuid(): String? {
                        return ""
                    }

                    override fun getOuid(): String? {
                        return stdIdSync?.ouid //OUid
                    }

                    override fun getDuid(): String? {
                        return stdIdSync?.duid //DUid
                    }
                })

            // Catching Throwable also covers a Logger build that lacks setProcessName, so init
            // carries on without a process name. The name is likewise skipped when it is null or
            // empty.
            try {
                val processName = ProcessUtil.getProcessName()
                if (!processName.isNullOrEmpty()) {
                    builder.setProcessName(processName)
                }
            } catch (t: Throwable) {
                logger.d("HLog", "HLog don't support setProcessName")
                //not support
            }

            hlog = builder.create(context)

            hlog?.run {
                this.setUploaderListener(object : UploadManager.UploaderListener {
                    override fun onUploaderSuccess() {
                        logger.d("HLog", "HLog upload Success!!!")
                    }

                    override fun onUploaderFailed(reason: String?) {
                        logger.d("HLog", "HLog upload Failed. reason:${reason}")
                    }
                })
            }
            logHasInit = true
        }

        /**
         * This is the only switch for logging, flush and upload checks. init and uploadLog do not
         * read it, so the Logger is still built and uploadLog still works while logging is
         * disabled.
         */
        fun setEnableLog(enableLog: Boolean) {
            mEnableLog = enableLog
        }

        /**
         * traceId becomes the upload's string id, and beginTime and endTime bound the time window.
         * Only force == 1 maps to true, so 0 or any other value gives false. Nothing happens while
         * hlog is null.
         */
        internal fun uploadLog(traceDto: UserTraceConfigDto?) {
            if (traceDto != null) {
                hlog?.let {
                    it.upload(
                        LOG_BUSINESS,
                        traceDto.traceId.toString(),
                        traceDto.beginTime,
                        traceDto.endTime,
                        traceDto.force == 1, ""
                    )
                }
            } else {
                logger.d("HLog", "LogService or userTraceConfigDto is null")
            }
        }

        /**
         * Like the other level methods, this returns early when logging is disabled or before
         * init, and otherwise writes through getSimpleLog at its own level.
         */
        @JvmStatic
        fun logv(tag: String, info: String) {
            if (!mEnableLog) {
                return
            }
            hlog?.run {
                getSimpleLog().let {
                    it.v(tag, info)
                }
            }
        }

        @JvmStatic
        fun logd(tag: String, info: String) {
            if (!mEnableLog) {
                return
            }
            hlog?.run {
                getSimpleLog().let {
                    it.d(
                        tag,
                        info
                    )
                }
            }
        }

        @JvmStatic
        fun logi(tag: String, info: String) {
            if (!mEnableLog) {
                return
            }
            hlog?.run {
                getSimpleLog().let {
                    it.i(
                        tag,
                        info
                    )
                }
            }
        }

        @JvmStatic
        fun logw(tag: String, info: String) {
            if (!mEnableLog) {
                return
            }
            hlog?.run {
                getSimpleLog().let {
                    it.w(
                        tag,
                        info
                    )
                }
            }
        }

        /**
         * Error-level entries follow the same gating, so they are dropped too while logging is
         * disabled.
         */
        @JvmStatic
        fun loge(tag: String, info: String) {
            if (!mEnableLog) {
                return
            }
            hlog?.run {
                getSimpleLog().let {
                    it.e(
                        tag,
                        info
                    )
                }
            }
        }
    }
}
