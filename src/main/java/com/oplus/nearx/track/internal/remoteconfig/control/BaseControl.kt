/*
 * Holds the shared setup for the cloud-config controls. Each subclass supplies a product
 * description, an entity class and a subscription, and this class lazily builds one
 * CloudConfigCtrl per product. The controller is set to the test or release environment, seeded
 * with matching bundled asset files, and allowed network access only while the CTA switch is open.
 * Callers push versions through notifyUpdate, pull through the throttled checkUpdate, and call
 * release to destroy the controller.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy
import com.heytap.nearx.net.INetworkCallback
import com.oplus.nearx.track.internal.common.TrackEnv
import sdk.SdkGlobals as GlobalConfigHelper
import com.oplus.nearx.track.internal.remoteconfig.CloudConfigLogHook
import com.oplus.nearx.track.internal.remoteconfig.CloudHttpClient
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.CloudProductInfo
import com.oplus.nearx.track.internal.utils.logger
import java.io.File
import kotlin.math.abs

internal abstract class BaseControl<T : Any>(protected val productInfo: CloudProductInfo) {

    companion object {
        private const val TAG = "BaseControl"
        private const val CHECK_UPDATE_TIME_INTERVAL = 30 * 1000L
        private const val LOCAL_ASSETS_CONFIG_DIR_PATH = "track_default"
    }

    /**
     * Stays zero until the first real check, so the first checkUpdate always passes the interval
     * test.
     */
    private var lastCheckTime = 0L
    abstract fun subscribeControl(subscriber: (T) -> Unit)

    /**
     * Built on first access by any method that uses it, with the subclass's entity class as the
     * default config type.
     */
    protected val control: CloudConfigCtrl by lazy {
        newCloudConfigCtrl(
                productId = productInfo.productId,
                httpClient = CloudHttpClient(productInfo.appId),
                configParser = configParser,
                clazz = *listOf(getConfigParserClazz()).toTypedArray())
    }

    fun getProductInfo(): Pair<String, Int> {
        return control.productVersion()
    }

    /**
     * Creates a new parser on each read, and it maps every requested class to this product's
     * configCode at version 1.
     */
    private val configParser: ConfigParser
        get() = object : ConfigParser {
            override fun configInfo(service: Class<*>): Pair<String, Int> {
                return productInfo.configCode to 1
            }
        }

    private fun newCloudConfigCtrl(
            context: Context = GlobalConfigHelper.appContext,
            productId: String,
            httpClient: CloudHttpClient,
            configParser: ConfigParser,
            vararg clazz: Class<*>
    ): CloudConfigCtrl {
        val builder = CloudConfigCtrl.Builder()
                .apiEnv(cloudEnv)
                .logLevel(LogLevel.LEVEL_VERBOSE)
                .logHook(CloudConfigLogHook())
                .productId(productId)
                .areaHost(DynamicAreaHost())
                .defaultConfigs(configParser, *clazz)
                .setBuildInfo(ApkBuildInfo(region = GlobalConfigHelper.region))

        // Bundled defaults are registered only when at least one matching asset exists. A null or
        // empty result leaves the builder unchanged.
        val localAssetsConfigs = getLocalAssetsConfigs(context, productId)
        if (localAssetsConfigs?.isNotEmpty() == true) {
            logger.d(TAG, "productId of [$productId], localAssets is [${localAssetsConfigs.contentToString()}]!")
            builder.localAssetConfigs(*localAssetsConfigs)
        }

        return builder
                .setRetryPolicy(CustomRetryPolicy(3, 30L))
                .networkCallback(object : INetworkCallback {
                    // The controller treats the network as usable only while GlobalConfigHelper
                    // reports the CTA switch as open.
                    override fun isNetworkAvailable(): Boolean {
                        return GlobalConfigHelper.isCtaOpen()
                    }
                })
                .setHttpClient(httpClient)
                .build(context)
    }

    /**
     * Ignores notices for other products, so one notice can be sent to every control and only the
     * matching one reacts.
     */
    fun notifyUpdate(productId: String, version: Int) {
        if (productId == productInfo.productId) {
            control.notifyProductUpdated(version)
        }
    }

    fun checkUpdate() = run {
        val now = System.currentTimeMillis()
        // Because of abs, a clock moved back by more than 30 s also counts as due. For example,
        // with the last check at 100000, a time of 120000 gives 20000 and returns false, while
        // 131000 gives 31000 and runs the check.
        val isTimeToUpdate = abs(now - lastCheckTime) > CHECK_UPDATE_TIME_INTERVAL
        logger.d(TAG, "[${productInfo.productId}] [${javaClass.simpleName}] checkUpdate lastCheckTime=$lastCheckTime, interval" +
                " =${abs(now - lastCheckTime)}, isTimeToUpdate=$isTimeToUpdate")

        if (isTimeToUpdate) {
            // Recorded before the check runs, so a failed check still waits the full interval
            // before the next attempt.
            lastCheckTime = now
            if (control.checkUpdate()) {
                logger.d(TAG, "[${productInfo.productId}] [${javaClass.simpleName}] checkUpdate productId of" +
                        " [${productInfo.productId}]," +
                        " checkUpdate success!")
                return@run true
            } else {
                logger.d(TAG, "[${productInfo.productId}] [${javaClass.simpleName}] checkUpdate productId of" +
                        " [${productInfo.productId}]," +
                        " checkUpdate fail!")
            }
        }

        return@run false
    }

    open fun release() {
        control.destroy()
    }

    abstract fun getConfigParserClazz(): Class<*>

    private val cloudEnv: Env
        get() = when (GlobalConfigHelper.env) {
            TrackEnv.TEST -> Env.TEST
            else -> Env.RELEASE
        }

    private fun getLocalAssetsConfigs(
            context: Context,
            productId: String
    ): Array<String>? {
        // Lists the track_default asset folder, prefixes each entry with that folder, and keeps
        // the paths that contain the productId without a leading compass_. For productId
        // compass_42, track_default/x_42.json is kept. Returns null if the listing is null.
        return context.assets
                .list(LOCAL_ASSETS_CONFIG_DIR_PATH)
                ?.map { LOCAL_ASSETS_CONFIG_DIR_PATH + File.separator + it }
                ?.toTypedArray()
                ?.filter {
                    it.contains(productId.removePrefix("compass_"))
                }?.toTypedArray()
    }
}
