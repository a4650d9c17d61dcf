/*
 * Works out the name of the running process and values derived from it. getCurrentProcessName
 * scans ActivityManager's running processes for this pid and falls back to the package name;
 * isMainProcess and getProcessFlag build on that result. getProcessName instead tries four sources
 * in turn (Application, ActivityThread by reflection, /proc cmdline, then the scan) and keeps the
 * first non-empty answer in sProcessName. The scans and isMainProcess read
 * GlobalConfigHelper.appContext, so it has to be available before they run.
 */
package com.oplus.nearx.track.internal.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Context.ACTIVITY_SERVICE
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.heytap.common.util.default
import sdk.SdkGlobals as GlobalConfigHelper
import java.io.BufferedReader
import java.io.FileReader

object ProcessUtil {
    /**
     * 当前进程是否是主进程
     */
    val isMainProcess: Boolean by lazy {
        GlobalConfigHelper.appContext.packageName == getCurrentProcessName()
    }

    /**
     * Cache for getProcessName; it stays empty until one of the sources yields a non-empty name.
     */
    @Volatile
    private var sProcessName: String? = ""

    fun getCurrentProcessName(): String {
        var processName: String = GlobalConfigHelper.appContext.packageName
        try {
            val pid = Process.myPid()
            val am = GlobalConfigHelper.appContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // The loop does not stop at the first match, so the last entry with this pid wins. Any
            // exception while fetching or walking the list is caught, and the package-name default
            // stands.
            for (process in am.runningAppProcesses) {
                if (process.pid == pid) {
                    processName = process.processName
                }
            }
        } catch (igone: Throwable) {

        }
        return processName
    }

    /**
     * The default is the given context's package name. The process list still comes from
     * GlobalConfigHelper.appContext.
     */
    fun getCurrentProcessName(context: Context): String {
        var processName: String = context.packageName
        try {
            val pid = Process.myPid()
            val am = GlobalConfigHelper.appContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            for (process in am.runningAppProcesses) {
                if (process.pid == pid) {
                    processName = process.processName
                }
            }
        } catch (igone: Throwable) {

        }
        return processName
    }

    fun getProcessFlag(): String {
        var processName = getCurrentProcessName()
        try {
            // Only a colon after the first character counts. For "com.app:push:remote" the index
            // is 7, and the tail "push:remote" becomes "push_remote". A name without a colon is
            // returned whole.
            val startIndex = processName.indexOf(":").default()
            if (startIndex > 0) {
                processName = processName.substring(startIndex + 1).replace(":".toRegex(), "_")
            }
        } catch (ex: Throwable) {
        }
        return processName
    }

    fun getProcessName(): String? {
        // Once cached, the name is returned without querying again. TextUtils.isEmpty treats null
        // and "" alike, so each later source runs only while the earlier ones produced nothing.
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName
        }
        // 尝试方法一
        sProcessName = getProcessNameByApplication()
        // 尝试方法二
        if (TextUtils.isEmpty(sProcessName))
            sProcessName = getProcessNameByActivityThread()
        // 尝试方法三
        if (TextUtils.isEmpty(sProcessName))
            sProcessName = getProcessNameByCmd()
        // 尝试方法四
        if (TextUtils.isEmpty(sProcessName)) {
            val processName = getCurrentProcessName()
            logger.d("HLog", "get ProcessName by runningAppProcesses is $processName")
            sProcessName = processName
        }

        return sProcessName
    }


    private fun getProcessNameByApplication(): String? {
        var processName: String? = null
        // Application.getProcessName is used only on SDK 28 and above; below that null is returned
        // so the caller moves on to the next source.
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName()
            if (processName != null) {
                logger.d("HLog", "ProcessName get by Application is $processName")
            }
        }
        return processName
    }

    private fun getProcessNameByActivityThread(): String? {
        var processName: String? = null
        try {
            // Reads the static ActivityThread.currentProcessName by reflection; any failure, or a
            // result that is not a String, leaves null.
            @SuppressLint("PrivateApi")
            val declaredMethod =
                Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
                    .getDeclaredMethod("currentProcessName")
            declaredMethod.isAccessible = true
            val result = declaredMethod.invoke(null)
            if (result is String) {
                processName = result
            }
        } catch (ignored: Throwable) {

        }
        if (processName != null) {
            logger.d("HLog", "ProcessName get by ActivityThread is $processName")
        }
        return processName
    }

    private fun getProcessNameByCmd(): String? {
        var processName: String? = null
        if (TextUtils.isEmpty(processName)) {
            var reader: BufferedReader? = null
            try {
                // cmdline holds the process arguments separated by NUL bytes, so the line read is
                // trimmed of every char up to space, which drops trailing NULs and whitespace.
                // Read failures leave null, and the reader is closed in finally either way.
                reader = BufferedReader(FileReader("/proc/" + Process.myPid() + "/cmdline"))
                processName = reader.readLine()
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName!!.trim { it <= ' ' }
                }
            } catch (throwable: Exception) {

            } finally {
                try {
                    reader?.close()
                } catch (exception: Exception) {

                }
            }
        }
        if (processName != null) {
            logger.d("HLog", "ProcessName get by Cmd is $processName")
        }
        return processName
    }
}
