package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.BuildConfig
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.CloudProductInfo

/**
 * Where each remote config lives: the app's product "compass_<appId>" holds its config, event rules and black
 * list; "global-domain_1281" its upload host; the SDK's product its global config. Test devices read the test
 * products and codes.
 */
object CloudProductInfoHelper {
    private fun compassProduct(appId: Long, isTest: Boolean) = "compass_$appId" + if (isTest) "_test" else ""

    fun getAppConfigProductInfo(appId: Long, isTest: Boolean) =
        CloudProductInfo(appId, compassProduct(appId, isTest), "BUSINESS_${appId}_CONFIG")

    fun getEventRuleProductInfo(appId: Long, isTest: Boolean) =
        CloudProductInfo(appId, compassProduct(appId, isTest), "BUSINESS_${appId}_EventRule_V3")

    fun getBlackEventProductInfo(appId: Long, isTest: Boolean) =
        CloudProductInfo(appId, compassProduct(appId, isTest), "BUSINESS_${appId}_BanList_V3")

    fun getGlobalDomainProductInfo(appId: Long, isTest: Boolean) =
        CloudProductInfo(appId, "global-domain_1281", "BUSINESS_${appId}_DOMAIN" + if (isTest) "_TEST" else "")

    fun getGlobalConfigProductInfo(appId: Long, isTest: Boolean) = CloudProductInfo(
        appId, BuildConfig.CLOUD_CTR_SDK_PRODUCT_ID,
        if (isTest) BuildConfig.CLOUD_CTR_SDK_CONFIG_CODE3_TEST else BuildConfig.CLOUD_CTR_SDK_CONFIG_CODE3
    )
}
