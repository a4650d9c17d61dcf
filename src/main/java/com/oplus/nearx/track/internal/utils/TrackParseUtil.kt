/*
 * Builds the JSON pieces of a tracking upload: reflection copies annotated fields into a
 * JSONObject, and the head builders gather device, app and SDK values under "$"-prefixed keys.
 * Every head value goes through the private value helper, which returns its fallback argument when
 * bit n of a switch mask is 1 and the live value otherwise, so one Long can turn off each field on
 * its own. packBalanceHead uses its own bit layout, while buildTrackEventJson and
 * buildUploadHeadJson share one, the latter filling bits the former skips. Live values are read
 * before value runs, even for masked bits.
 */
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.ContextManager
import sdk.SdkGlobals as GlobalConfigHelper
import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.visulization_assist.TrackField

import kotlin.jvm.internal.Ref

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own; the head builders read shared SDK state through ContextManager,
 * PhoneMsgUtil, NetworkUtil and the global config helper.
 */
internal object TrackParseUtil {

    private const val TAG = "TrackParseUtil"

    /**
     * Scans the runtime class of target, then each superclass, copying every field annotated with
     * TrackField into container. A superclass field that maps to a key already written is put
     * later and replaces the subclass value.
     */
    fun convertToJsonByTrackField(target: Any?, container: JSONObject) {
        // A null target leaves container unchanged.
        if (target == null) return
        var src: Class<*> = target.javaClass
        while (true) {
            val declaredFields = src.declaredFields
            for (f in declaredFields) {
                val field = f.getAnnotation(TrackField::class.java) ?: continue
                // An empty annotation value falls back to the field name, so an annotated field
                // named userId is written under "userId".
                val key = if (field.value.isEmpty()) f.name else field.value
                // Lets reflection read private fields.
                f.isAccessible = true
                container.put(key, f.get(target))
            }
            src = src.superclass as Class<*>
            // The check comes after moving up, so the class of target is always scanned and fields
            // declared on Any are never read.
            if (src === Any::class.java) return
        }
    }

    /**
     * Maps bits 0 to 28 of headSwitch to the fields below in order, with null as the fallback, and
     * JSONObject.put with a null value leaves no mapping. For example headSwitch = 5 (binary 101)
     * sets bits 0 and 2, so $client_id and $custom_client_id are left out while $client_type keeps
     * its live value.
     */
    fun packBalanceHead(appId: Long, headSwitch: Long): JSONObject {
        val head = JSONObject()
        // All keys are put inside this callback and head is returned after the call, so the result
        // holds only what the callback has put by then; a null appConfig leaves $channel out.
        ContextManager.getTrackApiConfig(appId) { appConfig ->
            val pair = Ref.LongRef()
            pair.element = 0
            // The callback stores the time in pair; $post_time reads pair.element later and is 0
            // if no time was stored before that put.
            NtpHelper.getTimeSync { time, _ ->
                pair.element = time
            }
            //App
            val appContext = GlobalConfigHelper.getAppContext()
            //client_id
            head.put("\$client_id", value(headSwitch, 0, PhoneMsgUtil.getClientId(), null))
            //客户端类型
            head.put("\$client_type", value(headSwitch, 1, PhoneMsgUtil.clientType(), null))
            //自定义设备ID
            head.put("\$custom_client_id", value(headSwitch, 2, TrackApi.getInstance(appId).customClientId, null))
            //手机DeviceId
            head.put("\$duid", value(headSwitch, 3, PhoneMsgUtil.getDUID(), null))
            //手机品牌
            head.put("\$brand", value(headSwitch, 4, PhoneMsgUtil.getPhoneBrand(), null))
            //手机型号
            head.put("\$model", value(headSwitch, 5, PhoneMsgUtil.getModel(), null))
            //手机平台
            head.put("\$platform", value(headSwitch, 6, PhoneMsgUtil.getPlatForm(), null))
            //系统版本
            head.put("\$os_version", value(headSwitch, 7, PhoneMsgUtil.getOsVersion(), null))
            //ROM版本
            head.put("\$rom_version", value(headSwitch, 8, PhoneMsgUtil.getRomVersion(), null))
            //Android版本
            head.put("\$android_version", value(headSwitch, 9, PhoneMsgUtil.getAndroidVersion(), null))
            //SDK版本
            head.put("\$sdk_version", value(headSwitch, 10, 30403, null))
            //appid
            head.put("\$app_id", value(headSwitch, 11, appId.toString(), null))
            //发送时间
            head.put("\$post_time", value(headSwitch, 12, pair.element, null))
            //包名
            head.put("\$app_package", value(headSwitch, 13, appContext.packageName, null))
            //应用版本号
            head.put("\$app_version", value(headSwitch, 14, PhoneMsgUtil.getVersionName(), null))
            head.put("\$region_code", value(headSwitch, 15, PhoneMsgUtil.getRegionCode(), null))
            //ouid
            head.put("\$ouid", value(headSwitch, 16, PhoneMsgUtil.getOUID(), null))
            head.put("\$sdk_package_name", value(headSwitch, 17, GlobalConfigHelper.getSdkLogo(), null))
            //渠道
            head.put("\$channel", value(headSwitch, 18, appConfig?.channel, null))
            //运营商
            head.put("\$carrier", value(headSwitch, 19, PhoneMsgUtil.getOperatorId(appContext), null))
            //网络类型
            head.put("\$access", value(headSwitch, 20, NetworkUtil.getNetworkType(appContext), null))
            head.put("\$region", value(headSwitch, 21, GlobalConfigHelper.getRegion(), null))
            head.put("\$region_mark", value(headSwitch, 22, PhoneMsgUtil.getRegionMark(), null))
            head.put("\$multi_user_id", value(headSwitch, 23, PhoneMsgUtil.getMultiDeviceSn(), null))
            head.put("\$app_uuid", value(headSwitch, 24, PhoneMsgUtil.getAppUuid(), null))
            //appName
            head.put("\$app_name", value(headSwitch, 25, PhoneMsgUtil.getAppName(), null))
            //用户ID
            head.put("\$user_id", value(headSwitch, 26, TrackApi.getInstance(appId).userId, null))
            //云控配置产品版本
            head.put("\$cloud_config_product_version", value(headSwitch,
                    27, ContextManager.getTrackApi(appId).getRemoteConfigManager().getAppProductVersion(), null))
            // The version code is sent as a String while $sdk_version stays an Int.
            head.put("\$app_version_code", value(headSwitch, 28, PhoneMsgUtil.getVersionCode().toString(), null))
        }
        return head
    }

    /**
     * Builds {"head": ..., "body": ...} for one event, where bits 0 to 31 of eventData.head_switch
     * pick head fields. A masked field gets "", except $track_type, which gets 1, and the custom
     * head, which gets an empty object.
     */
    fun buildTrackEventJson(eventData: TrackBean, appId: Long): JSONObject {
        var appConfig: AppConfig? = null
        // appConfig is set only by this callback; if it has not run before the reads below,
        // $channel is null and the custom head is empty.
        ContextManager.getTrackApiConfig(appId) {
            appConfig = it
        }
        val mJson = JSONObject()
        // $client_id is non-empty only when track_type is 1 and bit 0 is clear: with track_type 2
        // the live value is already "", and with bit 0 set value returns "".
        val head_switch = eventData.head_switch
        //head 的各字段由 head_switch 按位控制，对应位为1时取默认值
        val bodyHead = JSONObject()
        //App
        val appContext = GlobalConfigHelper.getAppContext()
        //client_id
        bodyHead.put("\$client_id", value(head_switch, 0, if (eventData.track_type == 1 && ((head_switch shr 0) and 1L) == 0L) PhoneMsgUtil.getClientId() else "", ""))
        //客户端类型
        bodyHead.put("\$client_type", value(head_switch, 1, PhoneMsgUtil.clientType(), ""))
        //自定义设备ID
        bodyHead.put("\$custom_client_id", value(head_switch, 2, TrackApi.getInstance(appId).customClientId, ""))
        //ouid
        bodyHead.put("\$ouid", value(head_switch, 3, PhoneMsgUtil.getOUID(), ""))
        //duid
        bodyHead.put("\$duid", value(head_switch, 4, PhoneMsgUtil.getDUID(), ""))
        //手机品牌
        bodyHead.put("\$brand", value(head_switch, 5, PhoneMsgUtil.getPhoneBrand(), ""))
        //手机型号
        bodyHead.put("\$model", value(head_switch, 6, PhoneMsgUtil.getModel(), ""))
        //手机平台
        bodyHead.put("\$platform", value(head_switch, 7, PhoneMsgUtil.getPlatForm(), ""))
        //系统版本
        bodyHead.put("\$os_version", value(head_switch, 8, PhoneMsgUtil.getOsVersion(), ""))
        //ROM版本
        bodyHead.put("\$rom_version", value(head_switch, 9, PhoneMsgUtil.getRomVersion(), ""))
        //Android版本
        bodyHead.put("\$android_version", value(head_switch, 10, PhoneMsgUtil.getAndroidVersion(), ""))
        //SDK包名
        bodyHead.put("\$sdk_package_name", value(head_switch, 11, GlobalConfigHelper.getSdkLogo(), ""))
        //SDK版本
        bodyHead.put("\$sdk_version", value(head_switch, 12, 30403, ""))
        //渠道
        bodyHead.put("\$channel", value(head_switch, 13, appConfig?.channel, ""))
        //运营商
        bodyHead.put("\$carrier", value(head_switch, 14, PhoneMsgUtil.getOperatorId(appContext), ""))
        // Bit 15 is not read here; buildUploadHeadJson uses it for $access.
        bodyHead.put("\$region", value(head_switch, 16, GlobalConfigHelper.getRegion(), ""))
        bodyHead.put("\$region_mark", value(head_switch, 17, PhoneMsgUtil.getRegionMark(), ""))
        bodyHead.put("\$multi_user_id", value(head_switch, 18, PhoneMsgUtil.getMultiDeviceSn(), ""))
        //appid
        bodyHead.put("\$app_id", value(head_switch, 19, appId.toString(), ""))
        // Bits 20 and 22 are not read here; bit 20 carries $post_time in buildUploadHeadJson.
        bodyHead.put("\$app_uuid", value(head_switch, 21, PhoneMsgUtil.getAppUuid(), ""))
        //包名
        bodyHead.put("\$app_package", value(head_switch, 23, appContext.packageName, ""))
        //应用版本号
        bodyHead.put("\$app_version", value(head_switch, 24, PhoneMsgUtil.getVersionName(), ""))
        //用户ID
        bodyHead.put("\$user_id", value(head_switch, 25, TrackApi.getInstance(appId).userId, ""))
        //云控配置产品版本
        bodyHead.put("\$cloud_config_product_version", value(head_switch, 26, ContextManager.getTrackApi(appId).getRemoteConfigManager().getAppProductVersion(), ""))
        val customHead: JSONObject
        // The customHead string is parsed before value tests bit 27, so a string that fails to
        // parse gives an empty object through the catch, whether the bit is set or not.
        customHead = try {
            if (appConfig == null) JSONObject()
            else value(head_switch, 27, JSONObject(appConfig!!.customHead), JSONObject())
        } catch (e: Exception) {
            JSONObject()
        }
        bodyHead.put("\$region_code", value(head_switch, 28, PhoneMsgUtil.getRegionCode(), ""))
        bodyHead.put("\$app_version_code", value(head_switch, 29, PhoneMsgUtil.getVersionCode().toString(), ""))
        //track type
        bodyHead.put("\$track_type", value(head_switch, 30, eventData.track_type, 1))
        //EventAccess
        bodyHead.put("\$event_access", value(head_switch, 31, eventData.event_access, ""))
        // Added as a nested object, not merged into the head keys.
        bodyHead.put("\$custom_head", customHead)

        // The body is TrackBean's own serialization, which head_switch does not touch.
        val bodyEvent = TrackBean.toJson(eventData)
        mJson.put("head", bodyHead)
        mJson.put("body", bodyEvent)
        return mJson
    }

    /**
     * Writes upload-time fields into an existing head in place and returns that same instance.
     * With a null headJson each safe call skips both the put and its arguments, so no device
     * values are read and null is returned.
     */
    @Throws(JSONException::class)
    fun buildUploadHeadJson(
        headJson: JSONObject?,
        postTime: Long,
        headerSwitch: Long
    ): JSONObject? {
        // Bits 3 and 4 match buildTrackEventJson, and these puts replace the $ouid and $duid
        // stored with the event.
        headJson?.put(
            "\$ouid",
            value(headerSwitch, 3, PhoneMsgUtil.getOUID(), "")
        )
        headJson?.put(
            "\$duid",
            value(headerSwitch, 4, PhoneMsgUtil.getDUID(), "")
        )
        // The network type is read now, at upload, under bit 15, which buildTrackEventJson leaves
        // free.
        headJson?.put(
            "\$access",
            value(
                headerSwitch, 15,
                NetworkUtil.getNetworkType(GlobalConfigHelper.getAppContext()), ""
            )
        )
        // postTime passes through unless bit 20 is set; headerSwitch = 1L shl 20 writes 0 instead.
        headJson?.put(
            "\$post_time",
            value(headerSwitch, 20, postTime, 0L)
        )
        return headJson
    }

    //headSwitch 第len位为1时取o，否则取curr
    private fun <T> value(headSwitch: Long, len: Int, curr: T, o: T):
            T = if ((headSwitch shr len) and 1L != 0L) o else curr


}
