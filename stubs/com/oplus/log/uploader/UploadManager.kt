/* Stand-in for the log SDK's uploader: the listeners of upload checks, uploads and report uploads, the HTTP delegate and its reply. */
package com.oplus.log.uploader

import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto
import java.io.File

class UploadManager {
    interface UploadCheckerListener {
        fun onNeedUpload(userTraceConfigDto: UserTraceConfigDto?)
        fun onDontNeedUpload(reason: String?)
    }

    interface UploaderListener {
        fun onUploaderSuccess()
        fun onUploaderFailed(reason: String?)
    }

    interface ReportUploaderListener {
        fun onReporterSuccess(responseWrapper: ResponseWrapper)
        fun onReporterFailed(reason: String, reportBody: ReportBody)
    }

    class ReportBody(val business: String, val subType: String, val beginTime: Long, val endTime: Long)
}

interface IHttpDelegate {
    fun uploadFile(url: String, file: File): ResponseWrapper?
    fun uploadCode(url: String): ResponseWrapper?
    fun checkUpload(url: String): UserTraceConfigDto
}

class ResponseWrapper @JvmOverloads constructor(val code: Int, val message: String = "") {
    val statusCode: Int get() = code
}
