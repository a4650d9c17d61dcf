/* Stand-in for the log service's trace task: which package's logs to upload, for which time span. */
package com.usertrace.cdo.usertrace.domain.dto

class UserTraceConfigDto {
    var traceId: Long = 0
    var imei: String? = null
    var beginTime: Long = 0
    var endTime: Long = 0
    var force: Int = 0
    var tracePkg: String? = null
    var openId: String? = null
    var registrationId: String? = null
}
