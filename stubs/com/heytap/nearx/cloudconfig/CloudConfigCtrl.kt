/*
 * Stand-in for the vendor's remote-config SDK (com.heytap.nearx.cloudconfig): a controller per product that
 * delivers each config code to its subscribers. The remote config server can't be had, so every config is the
 * default value its caller gives, except the area host list, which carries the upload host the run sets in the
 * system property [UPLOAD_HOST_PROPERTY] (for example http://127.0.0.1:PORT).
 */
package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.common.ILogHook
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.INetworkCallback
import java.util.concurrent.CopyOnWriteArrayList

class CloudConfigCtrl private constructor(private val builder: Builder) {

    private val observables = CopyOnWriteArrayList<Observable<*>>()

    @Volatile
    private var version = 0

    fun from(configCode: String): QueryBuilder = QueryBuilder(configCode)

    inner class QueryBuilder(private val configCode: String) {
        private var default: Any? = null

        fun defaultValue(value: Any): QueryBuilder = apply { default = value }

        fun defaultValue(value: List<Any>): QueryBuilder = apply { default = value }

        @Suppress("UNCHECKED_CAST")
        fun <T> observable(clazz: Class<T>): Observable<T> = register { configValue(clazz) as T? ?: default as T }

        @Suppress("UNCHECKED_CAST")
        fun <T> observableList(clazz: Class<T>): Observable<List<T>> =
            register { configValue(clazz)?.let { listOf(it as T) } ?: default as List<T> }

        private fun <T> register(load: () -> T): Observable<T> {
            val observable = Observable(load) { observables.remove(it) }
            observables.add(observable)
            builder.logHook?.log("CloudConfig", "${builder.productId} subscribe $configCode")
            return observable
        }
    }

    /** The one value this stand-in holds beyond the defaults: the area host carrying the run's upload host. */
    private fun configValue(clazz: Class<*>): Any? {
        val host = System.getProperty(UPLOAD_HOST_PROPERTY)
        return if (clazz == AreaHostEntity::class.java && !host.isNullOrBlank()) {
            AreaHostEntity(builder.buildInfo.region, host)
        } else {
            null
        }
    }

    fun productVersion(): Pair<String, Int> = builder.productId to version

    /** Delivers every config again, as after a fetch; refused while the network callback says no. */
    fun checkUpdate(): Boolean {
        if (builder.networkCallback?.isNetworkAvailable() == false) {
            return false
        }
        observables.forEach { it.deliver() }
        return true
    }

    fun notifyProductUpdated(version: Int) {
        if (version > this.version) {
            this.version = version
            checkUpdate()
        }
    }

    fun destroy() {
        observables.clear()
    }

    class Builder {
        internal var env = Env.RELEASE
        internal var logLevel = LogLevel.LEVEL_VERBOSE
        internal var logHook: ILogHook? = null
        internal var productId = ""
        internal var areaHost: DynamicAreaHost? = null
        internal var configParser: ConfigParser? = null
        internal var defaultConfigClasses = emptyList<Class<*>>()
        internal var buildInfo = ApkBuildInfo()
        internal var localAssetConfigs = emptyList<String>()
        internal var retryPolicy: CustomRetryPolicy? = null
        internal var networkCallback: INetworkCallback? = null
        internal var httpClient: ICloudHttpClient? = null

        fun apiEnv(env: Env) = apply { this.env = env }
        fun logLevel(level: LogLevel) = apply { logLevel = level }
        fun logHook(hook: ILogHook) = apply { logHook = hook }
        fun productId(productId: String) = apply { this.productId = productId }
        fun areaHost(areaHost: DynamicAreaHost) = apply { this.areaHost = areaHost }
        fun defaultConfigs(parser: ConfigParser, vararg classes: Class<*>) = apply {
            configParser = parser
            defaultConfigClasses = classes.toList()
        }
        fun setBuildInfo(buildInfo: ApkBuildInfo) = apply { this.buildInfo = buildInfo }
        fun localAssetConfigs(vararg paths: String) = apply { localAssetConfigs = paths.toList() }
        fun setRetryPolicy(policy: CustomRetryPolicy) = apply { retryPolicy = policy }
        fun networkCallback(callback: INetworkCallback) = apply { networkCallback = callback }
        fun setHttpClient(client: ICloudHttpClient) = apply { httpClient = client }
        fun build(context: Context): CloudConfigCtrl = CloudConfigCtrl(this)
    }

    companion object {
        /** System property that carries the upload host the area host list serves. */
        const val UPLOAD_HOST_PROPERTY = "track.upload.host"
    }
}

enum class Env { RELEASE, TEST }

/** Area host source of a product; the hosts come through [AreaHostEntity] configs. */
class DynamicAreaHost

/** One area's host: [aera] is the region it serves. */
data class AreaHostEntity(val aera: String = "", val host: String = "")
