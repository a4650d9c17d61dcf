/*
 * Packs many small zero-argument actions into one class: the kind number given at construction
 * picks which branch invoke runs against the single target object, and each branch casts target to
 * the type it expects. invoke handles some kinds inline and passes the rest to resolveString,
 * loggerOf, listValue or runAction, which switch on the same kind again, so a kind sent to a
 * helper must also be matched there or it falls into that helper's else branch. A target of the
 * wrong type fails with a cast exception only when invoke runs. No state is kept beyond the two
 * constructor fields.
 */
package androidx.lifecycle

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import app.callback.NetworkCallbackAdapter
import app.cloudsync.CloudCodecUtils
import app.dnsclient.DnsEnvHelper
import app.dnsclient.DnsSetup
import whitelist.LazyDnsInitializer
import app.function.Action0
import app.handler.ClientBinding
import app.handler.ClientHolder
import app.handler.ClientOwner
import app.handler.ClientWrapper
import app.info.AppInfoHelper
import app.monitor.TaskRunnable
import app.net.LoggerHolder
import app.network.Logger2
import app.stat.CallTracker
import app.stat.StatRateHelper
import app.support.SupportUtils
import app.track3.StateHolder
import app.wifi.metadata.WifiMetaDataDao
import cloudconfig.BaseControl
import cloudconfig.ControlConfigParser
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy
import com.heytap.okhttp.extension.m_2
import com.oplus.nearx.track.internal.remoteconfig.b_2
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import connection.RealConnection
import dns.combine.DnsUnionLogic
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.net.HttpURLConnection
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.OkHttpClient
import reflection.LambdaBase
import sdk.DefaultApkBuildInfo
import sdk.SdkGlobals
import track.db.CloudProgressCallback
import track.upload.TrackUploadTask
import upload.TrackUploadRequest

/**
 * 根据传入参数的不同，本类在内部进行分支切换
 */
class s0_2(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : LambdaBase(0), Action0 {
    /**
     * Kinds 0 to 23 each have a branch here or in a helper; any other value, including negatives,
     * ends in listValue's else branch, so target must then be a RealConnection.
     */
    override fun invoke(): Any? =
            when (kind) {
                0 -> k_2.c(target as d1_2)
                // Kind 11 has no own case in resolveString and reaches its else branch.
                1, 3, 11 -> resolveString()
                // Kind 12 has no own case in loggerOf and reaches its else branch.
                2, 4,5,6,7, 12 -> loggerOf()
                8, 22, 23 -> listValue()
                // The int length is widened to Long, so the -1 HttpURLConnection reports for an
                // unknown length stays -1L.
                9 -> (target as HttpURLConnection).contentLength.toLong()
                10 -> {
                    val t = target as CallTracker
                    AppInfoHelper(t.appName, t.appVersion)
                }
                13 -> {
                    // A new builder is made on each call, so every invoke of kind 13 returns a
                    // separate client with three-second connect, read and write timeouts.
                    OkHttpClient.Builder().apply {
                        var millis = TimeUnit.MILLISECONDS
                        connectTimeout(3000L, millis)
                        readTimeout(3000L, millis)
                        writeTimeout(3000L, millis)
                    }.build()
                }
                // Returns the target unchanged; null passes, but any non-Long value throws here.
                14 -> target as Long?
                15 -> TaskRunnable(this, 25)
                // These kinds return Unit, since runAction has no result.
                16, 17, 18, 21 -> {
                    runAction()
                }
                // Builds a config controller for a BaseControl: product id and app id come from
                // its config, Env.TEST is used only when SdkGlobals.env has ordinal 1, and the
                // control's entityClass is registered as default config parsed by
                // ControlConfigParser.
                19 -> with(target as BaseControl) {
                    val productId: String = config.name
                    val appId:Long = config.appId
                    val httpClient = b_2(appId)
                    val configParser = ControlConfigParser(this)
                    val entities = listOf(entityClass).toTypedArray().copyOf()
                    val context = SdkGlobals.getAppContext()
                    val builder: CloudConfigCtrl.Builder = CloudConfigCtrl.Builder()
                        .apiEnv(if (SdkGlobals.env.ordinal != 1) Env.RELEASE else Env.TEST)
                        .logLevel(LogLevel.LEVEL_VERBOSE)
                        .logHook(CloudCodecUtils())
                        .productId(productId)
                        .areaHost(DynamicAreaHost())
                        .defaultConfigs(configParser, *entities)
                        .setBuildInfo(
                            ApkBuildInfo(
                                region = SdkGlobals.getRegion()
                            )
                        )

                    // Asset paths under track_default that contain compass_ plus the product id
                    // become local asset configs; matching is by substring, so productId 4 also
                    // matches a file named compass_42.json.
                    val baseDir = "track_default"
                    // A null list, or one with no matching path, ends the chain, and no local
                    // asset configs are set.
                    context.assets.list(baseDir)?.let {
                        val complementedAssets = Array(it.size){ index ->
                            "$baseDir${File.separator}${it[index]}"
                        }
                        complementedAssets.filter {
                            it.contains("compass_${productId}")
                        }.toTypedArray()
                    }?.takeIf {
                        it.isNotEmpty()
                    }?.also { authorizerAssets ->
                        LoggerHolder.logger.log(
                            "BaseControl",
                            "productId of [$productId], localAssets is [${Arrays.toString(authorizerAssets)}]!"
                        )
                        builder.localAssetConfigs(
                            *(authorizerAssets.copyOf())
                        )
                    }

                    // Retry policy, network callback and HTTP client are added after the asset
                    // step, and build is called last, so the controller gets every setting above.
                    builder.setRetryPolicy(CustomRetryPolicy(3, 30))
                        .networkCallback(NetworkCallbackAdapter(2))
                        .setHttpClient(httpClient)
                    builder.build(context)
                }
                20 -> TrackUploadRequest((target as TrackUploadTask).appId)
                else -> listValue()
            }

    /**
     * Kind 1 returns the current process name, kind 3 a description of the DNS setup's
     * environment, and any other kind removes a sampling entry and returns a date-stamped key.
     */
    fun resolveString(): String? =
            when (kind) {
                1 -> with(target as WifiMetaDataDao) {
                    val context = statementCache as Context
                    // The name comes from up to four sources in order, each tried only when all
                    // earlier ones gave null or empty: Application.getProcessName,
                    // ActivityThread.currentProcessName by reflection, the ActivityManager entry
                    // for this pid, then the first line of /proc/<pid>/cmdline.
                    val pName = Application.getProcessName().takeUnless { TextUtils.isEmpty(it) }
                        ?: (try {
                            val clazz = Class.forName(
                                "android.app.ActivityThread",
                                false,
                                Application::class.java.classLoader
                            )

                            val method = clazz.getDeclaredMethod(
                                "currentProcessName",
                                *arrayOfNulls<Class<*>?>(0)
                            )

                            // Access is forced before the static call with a null receiver; any
                            // failure is printed and yields null, so the next source is tried.
                            method.isAccessible = true
                            (method.invoke(null) as? String)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            null
                        }).takeUnless { TextUtils.isEmpty(it) }
                        ?: (try {
                            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                            am
                                .runningAppProcesses
                                ?.firstOrNull {
                                    // A null process list or no entry with this pid gives null.
                                    it.pid == Process.myPid()
                                }?.processName
                        } catch (ignored: Throwable) {
                            null
                        }).takeUnless { TextUtils.isEmpty(it) }
                        ?: Process.myPid().let {
                            var pid: String? = null
                            var bis: BufferedReader? = null
                            try {
                                bis =
                                        BufferedReader(FileReader("/proc/" + it + "/cmdline"))
                                pid = bis.readLine()
                                if (!TextUtils.isEmpty(pid)) {
                                    // Trimming drops every character at or below a space from both
                                    // ends, including the trailing NUL of the cmdline file.
                                    pid = pid!!.trim { it <= ' ' }
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                pid = null
                            } finally {
                                // The reader is closed in finally whether or not reading failed; a
                                // close failure is only printed.
                                if (bis != null) {
                                    try {
                                        bis.close()
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            pid
                        }
                    (logger as Logger2?)?.write(tag as String, "buildProperties process($pName)", null)
                    pName
                }
                3 -> DnsEnvHelper.describe((target as DnsSetup).env)
                else -> with(target as StatRateHelper) {
                    // Removes the sampling entry when prefs exist, then returns records_nums_
                    // followed by the local date in yyyyMMdd form; apply writes asynchronously.
                    prefs?.edit()?.remove(sampleRatioKey.value as String)?.apply()
                    "records_nums_" + SimpleDateFormat("yyyyMMdd").format(Date())
                }
            }

    /**
     * Each kind reads the logger from a different holder type; the else branch returns null when c
     * is null.
     */
    fun loggerOf(): Logger2? = when(kind){
        2 -> (target as DnsUnionLogic).env.logger as Logger2?
        4 -> (target as ClientHolder).client.logger
        5 -> (target as ClientOwner).client.logger
        6 -> (target as ClientWrapper).client.logger
        7 -> (target as ClientBinding).client.logger
        else -> (target as m_2).c?.logger
    }

    /**
     * Kind 8 lists the DNS manager's stored entries, 22 returns target as a list, and 23 runs
     * another action, turning an SSLPeerUnverifiedException into an empty list while other
     * exceptions propagate.
     */
    fun listValue(): List<*>? = when(kind){
        8 -> (target as LazyDnsInitializer).manager.storage.list()
        22 -> target as List<*>?
        23 -> try {
            (target as Action0).invoke() as List<*>?
        } catch (e: SSLPeerUnverifiedException) {
            emptyList<Any?>()
        }
        else -> (target as RealConnection).handshake!!
            .a().map {
                it as X509Certificate
            }
    }

    /**
     * Side-effect kinds: 16 initialises global config before installing a StateHolder bound to
     * this action, 17 forwards the AppConfig, 18 builds the std id only when it is missing so
     * later calls keep the first, and the else branch (21) makes the SSLContext's socket factory
     * the default for later HttpsURLConnections.
     */
    fun runAction() {
        when(kind) {
            16 -> {
                SupportUtils.initGlobalConfig(false)
                SupportUtils.trackConfig = StateHolder(this)
            }
            17 -> CloudProgressCallback.getInstance().updateAppConfig(target as AppConfig)
            18 -> (target as DefaultApkBuildInfo).also {
                if (it.stdId == null) {
                    it.buildStdId()
                }
            }
            else -> HttpsURLConnection.setDefaultSSLSocketFactory(
                (target as SSLContext).socketFactory
            )
        }
    }

}
