/* Stand-in for the vendor's common library: log level and log hook that its SDKs report through. */
package com.heytap.common

enum class LogLevel { LEVEL_VERBOSE }

interface ILogHook {
    fun log(tag: String, msg: String)
}
