/*
 * Works out the name of the current Android process and whether it is the app's main process.
 * currentProcessName keeps its answer in the volatile processName cache. It tries sources in
 * order: Application.getProcessName on API 28+, the hidden ActivityThread method, the /proc
 * cmdline file, and finally the running-process list. Each later source runs only while the cache
 * is still null or empty. isMainProcess and runningProcessNameWithoutPackage both build on these
 * lookups.
 */
package app.net

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import common.util.FailureResult
import java.io.BufferedReader
import java.io.FileReader
import java.util.regex.Pattern
import sdk.SdkGlobals

object ProcessUtils {
    /**
     * Empty means unresolved; null and empty are treated alike, so a failed lookup is retried on
     * the next call.
     */
    @Volatile private var processName: String? = ""

    /**
     * Evaluated once on first use; for example "com.x" against package "com.x" is true, while
     * "com.x:push" is false.
     */
    val isMainProcess: Boolean by lazy {
        currentProcessName == SdkGlobals.getAppContext().packageName
    }

    /**
     * Starts from the package name, so it stays the answer when no entry has our pid or the lookup
     * throws.
     */
    fun getRunningProcessName(): String {
        var result = SdkGlobals.getAppContext().packageName
        try {
            val pid = Process.myPid()
            val service = SdkGlobals.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)
            val activityManager = service as ActivityManager
            val runningAppProcesses = activityManager.runningAppProcesses
            // Every entry is scanned without breaking, so if several matched, the last one would
            // win.
            for (processInfo in runningAppProcesses) {
                if (processInfo.pid == pid) {
                    result = processInfo.processName
                }
            }
        } catch (e: Throwable) {
            FailureResult(e)
        }
        return result
    }

    val runningProcessNameWithoutPackage: String
        get() {
            var result = getRunningProcessName()
            try {
                // Only a colon after the first character counts; for example "com.x:push:a"
                // becomes "push_a", and a name with no colon is returned unchanged.
                val indexOf = result.indexOf(":")
                if (indexOf > 0) {
                    var substring = result.substring(indexOf + 1)
                    val replaceAll = Pattern.compile(":").matcher(substring).replaceAll("_")
                    substring = replaceAll
                    return substring
                }
            } catch (throwable: Throwable) {
                FailureResult(throwable)
            }
            return result
        }

    @JvmStatic
    val currentProcessName: String?
        get() {
            var value = processName
            if (!value.isNullOrEmpty()) {
                return processName
            }

            // The also block writes the cache even when the platform returns null, which leaves
            // the later fallbacks to run.
            if (Build.VERSION.SDK_INT >= 28 &&
                    Application.getProcessName().also { processName = it } != null) {
                LoggerHolder.logger.d("HLog", "ProcessName get by Application is " + processName)
            }
            // Fallback: hidden ActivityThread.currentProcessName()
            if (processName.isNullOrEmpty()) {
                try {
                    @SuppressLint("PrivateApi")
                    val process = Class.forName(
                        "android.app.ActivityThread",
                        false,
                        Application::class.java.classLoader
                    )
                    val declaredMethod = process.getDeclaredMethod("currentProcessName")
                    declaredMethod.isAccessible = true
                    // currentProcessName is static, so it is invoked with a null receiver; a
                    // non-String result is stored as null.
                    val invoke = declaredMethod.invoke(null as Any?)
                    value = if (invoke is String) invoke else null
                    processName = value
                } catch (e: Throwable) {
                    processName = null
                }

                if (processName != null) {
                    LoggerHolder.logger.d("HLog", "ProcessName get by ActivityThread is " + processName)
                }
            }
            // Fallback: read the process command line from procfs
            if (processName.isNullOrEmpty()) {
                var cmdName: String? = null
                if (TextUtils.isEmpty(cmdName)) {
                    var bufferedReader: BufferedReader? = null
                    try {
                        bufferedReader = BufferedReader(FileReader("/proc/" + Process.myPid() + "/cmdline"))
                        // The first line of cmdline is read, and the trim drops leading and
                        // trailing characters at or below space, including NUL padding.
                        cmdName = bufferedReader.readLine()
                        if (!TextUtils.isEmpty(cmdName)) {
                            cmdName = cmdName!!.trim { it <= ' ' }
                        }
                    } catch (e: Exception) {
                    } finally {
                        try {
                            bufferedReader?.close()
                        } catch (e: Exception) {
                        }
                    }
                }
                if (cmdName != null) {
                    LoggerHolder.logger.d("HLog", "ProcessName get by Cmd is " + cmdName)
                }
                processName = cmdName
            }
            if (processName.isNullOrEmpty()) {
                // This last step cannot yield null, because getRunningProcessName defaults to the
                // package name.
                processName = getRunningProcessName()
                LoggerHolder.logger.d("HLog", "get ProcessName by runningAppProcesses is " + processName)
            }
            return processName
        }
}
