/*
 * Records one analytics event for a single appId through a fixed pipeline. track() samples the
 * event time and builds a TrackBean on a background thread. The bean then passes a blacklist
 * filter, and, only if it survives, an event-rule filter. Its JSON is AES-encrypted with the app
 * secret and wrapped in an entity class chosen by upload type and network type. The entity is
 * inserted through the DAO and counted for balancing when that is enabled. The caller's callback
 * then runs on that same background thread with a stored-row count.
 */
package com.oplus.nearx.track.internal.record

import android.os.SystemClock

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.balance.BalanceEvent
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.common.ntp.NtpHelper
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.AESUtils
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.TrackParseUtil
import com.oplus.nearx.track.internal.utils.logger
import com.oplus.nearx.track.internal.utils.toStringFormat

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.json.JSONObject

class TrackRecordManager(
    private val appId: Long,
    private val trackEventDao: TrackEventDao,
    private val remoteConfigManager: IRemoteConfig
) {

    /**
     * Each executor is single-threaded, so events of one kind are handled in submission order.
     * Realtime events never queue behind ordinary ones.
     */
    private val executorTrack = Executors.newSingleThreadExecutor()
    private val executorTrackRealTime = Executors.newSingleThreadExecutor()

    /**
     * The realtime check runs on the caller's thread before queuing. Time sampling, filtering and
     * storage all happen later on the chosen executor.
     */
    fun track(eventGroup: String, eventId: String, properties: JSONObject,
              callBack: (trackBean: TrackBean, count: Int, isSuccess: Boolean, isRealtime: Boolean) -> Unit) {

        val runnable = Runnable {
            // The defaults (time 0, isNtpCorrect 1) stay only if getTimeSync has not run the
            // lambda by the time it returns, because both values are read right after the call.
            var eventTime = 0L
            var isNtpCorrect = 1
            // 同步获取事件时间
            NtpHelper.getTimeSync { time, ntpCorrect ->
                eventTime = time
                isNtpCorrect = ntpCorrect
            }
            val trackBean = TrackBean(eventGroup, eventId, eventTime, properties.toStringFormat(), isNtpCorrect)
            track(trackBean, callBack)
        }

        // This elapsed time is used only for the debug log below.
        val realTimeItem = SystemClock.elapsedRealtime()
        val isRealtimeEvent = EventRuleService.checkIsRealtimeEvent(appId, eventGroup, eventId)
        logger.d(tag = "TrackEvent", msg =
            "appId=[$appId] isRealtime=[$isRealtimeEvent], checkIsRealtimeEvent耗时: ${SystemClock.elapsedRealtime() - realTimeItem} ms")

        // 实时事件保存与上传走单独的一条线程
        if (isRealtimeEvent) {
            executorTrackRealTime.execute(runnable)
        } else {
            executorTrack.execute(runnable)
        }
    }

    /**
     * 事件拦截判断（黑名单、事件配置表规则）、加密存库操作
     *
     * @param trackBean
     * @param callBack 存库后的回调函数，返回参数:事件对象、count(数据量)、是否存库成功、isRealtime
     */
    private fun track(trackBean: TrackBean, callBack: (TrackBean, Int, Boolean, Boolean) -> Unit) {
        // The same startTime covers filtering and storage, so the later storage log reports both
        // together.
        logger.logCore(tag = "TrackEvent", msg = "appId=[$appId], data=[$trackBean]]")

        val startTime = SystemClock.elapsedRealtime()
        val event = eventFilter(trackBean)
        logger.d(tag = "TrackRecord", msg = "appId=[$appId], event_group=[${trackBean.event_group}], event_id=[${trackBean.event_id}], 事件黑白名单过滤耗时:" +
                "${SystemClock.elapsedRealtime() -startTime} ms")

        // A filtered-out event always reports count 0, success false and realtime false, whatever
        // its real flags are.
        if (event == null) {
            callBack(trackBean, 0, false, false)
            return
        } else {
            logger.d(tag = "TrackEvent", msg = "appId=[$appId], after eventFilter, data=[$event]")
        }

        // The lambda receives (count, isRealtime, saveSuccess) and reorders them into the caller's
        // (event, count, saveSuccess, isRealtime). It passes the filtered bean, not the original.
        eventSaveToDb(event) { count, isRealtime, saveSuccess ->
            logger.d(tag = "TrackRecord", msg = "appId=[$appId] uploadType[${trackBean.upload_type}], 埋点入库耗时:${SystemClock.elapsedRealtime() - startTime} ms")
            callBack(event, count, saveSuccess, isRealtime)
        }
    }

    /**
     * 事件拦截判断
     *
     * @param trackBean
     * @return 事件拦截后返回null，没有拦截的事件返回过滤后的trackBean
     */
    private fun eventFilter(trackBean: TrackBean): TrackBean? {
        // 事件先走黑名单机制过滤
        val newTrackBean = blackListEventFilter(trackBean)
        // The rule filter runs only on beans that survive the blacklist. Otherwise null is
        // returned here.
        if (newTrackBean != null) {
            // 事件配置表规则过滤
            return eventRuleFilter(newTrackBean)
        }
        return newTrackBean
    }

    // 事件黑名单过滤机制 返回结果：1.null, 被拦截 2. 返回新（属性黑名单机制过滤后）的事件对象
    private fun blackListEventFilter(trackBean: TrackBean): TrackBean? {
        // A single bean is wrapped in a list for the service. Only the first returned element is
        // used, and a null or empty result counts as rejection.
        val newTrackList: List<TrackBean>? =
            BlackEventRuleService.blackListEventFilter(mutableListOf(trackBean), appId)

        return if (newTrackList.isNullOrEmpty()) {
            // 事件被拦截
            logger.logCore(tag = "TrackRecord", msg = "appId=[$appId], result=" +
                            "[success:false, msg:\"event is filtered by the blacklist\"], data=[$trackBean]")
            null
        } else {
            newTrackList[0]
        }
    }

    // 事件配置表规则过滤 返回结果：1.null, 被拦截 2. 返回新（属性黑白名单机制过滤后）的事件对象
    private fun eventRuleFilter(trackBean: TrackBean): TrackBean? {
        // Unlike a blacklist rejection, a rule rejection is not logged here.
        val newTrackList: List<TrackBean>? = EventRuleService.eventRuleFilter(mutableListOf(trackBean), appId)
        return if (newTrackList.isNullOrEmpty()) {
            null
        } else {
            newTrackList[0]
        }
    }

    /**
     * Returns null only when encryption yields null. Otherwise it returns an entity with id 0L,
     * encryptType 1, the bean's event time and data type.
     */
    private fun eventEncrypt(trackBean: TrackBean): ITrackEvent? {
        // 事件网络类型
        val isAllNet = trackBean.event_net_type.value() == EventNetType.NET_TYPE_ALL_NET.value()
        // 上传类型（hash上报/实时/普通）
        val uploadType = trackBean.upload_type
        // 数据类型
        val useType = trackBean.data_type

        var event: ITrackEvent? = null
        val startTime = SystemClock.elapsedRealtime()
        // 构造事件Json，并且进行AES加密
        val jsonObject = TrackParseUtil.buildTrackEventJson(trackBean, appId)
        logger.d(tag = "TrackRecord", msg = "appId=[$appId] uploadType[$uploadType], track event unencrypted data=[${TrackEventUtils.getTrackSafeData(jsonObject)}]")
        // The plaintext JSON is logged only through getTrackSafeData. The stored payload is the
        // AES-CTR ciphertext keyed by this app's secret.
        val encryptData = AESUtils.encryptAESCTRNoPadding(jsonObject.toString(), ContextManager.getTrackApi(appId).appSecret)
        logger.d(tag = "TrackRecord", msg = "appId=[$appId] uploadType[$uploadType], " +
                "build Track Event Json and AES Encrypt spends time=${SystemClock.elapsedRealtime() - startTime} ]")

        if (encryptData == null) {
            logger.d(tag = "TrackRecord", msg = "appId=[$appId] uploadType[$uploadType], encryptData is null")
        } else {
            // Routing works like this: REALTIME ignores the network type. HASH with all-net gives
            // TrackEventHashAllNet, and HASH otherwise gives TrackEventHashWifi. Any other upload
            // type gives TrackEventAllNet or TrackEventWifi.
            event = when {
                uploadType == UploadType.REALTIME.value() -> TrackEventRealTime(0L, encryptData, trackBean.event_time, encryptType = 1, dataType = useType)
                uploadType == UploadType.HASH.value() -> {
                    if (isAllNet) TrackEventHashAllNet(0L, encryptData, trackBean.event_time, encryptType = 1, dataType = useType)
                    else TrackEventHashWifi(0L, encryptData, trackBean.event_time, encryptType = 1, dataType = useType)
                }
                else -> {
                    if (isAllNet) TrackEventAllNet(0L, encryptData, trackBean.event_time, encryptType = 1, dataType = useType)
                    else TrackEventWifi(0L, encryptData, trackBean.event_time, encryptType = 1, dataType = useType)
                }
            }
        }
        return event
    }

    /**
     * The event is committed only when the remote balance switch is on, and its createList holds
     * just this one event time.
     */
    private fun updateBalanceCreateNum(trackEvent: ITrackEvent, uploadType: Int) {
        // 纠偏开关
        if (remoteConfigManager.getBalanceSwitch()) {
            val event = BalanceEvent.obtainEvent()
            event.uploadType = uploadType
            event.createList = mutableListOf(trackEvent.eventTime)
            TrackApi.getInstance(appId).trackBalanceManager.commit(event)
        }
    }

    /**
     * 埋点数据入库
     *
     * @param trackBean
     * @param callBack 存储后回调
     */
    private fun eventSaveToDb(trackBean: TrackBean, callBack: (Int, Boolean, Boolean) -> Unit) {
        // isRealtime comes from the bean's own flag, not from which executor ran this work.
        val isRealtime = trackBean.is_realtime
        val uploadType = trackBean.upload_type
        val dateType = trackBean.data_type
        val event = eventEncrypt(trackBean)
        if (event != null) {
            // 存库
            val insertResultCount = trackEventDao.insertEvent(mutableListOf(event))
            // A zero insert count is treated as a failed save.
            val insertResultSuccess = insertResultCount != 0
            val isTechType = (dateType == DataType.TECH.value())

            // Only successful inserts of non-TECH data are counted for balancing.
            if (insertResultSuccess && !isTechType) {
                // 纠偏单例内数据创建写入全局变量
                updateBalanceCreateNum(event, uploadType)
            }

            // For REALTIME, the count is just this insert's result, for example 1.
            if (uploadType == UploadType.REALTIME.value()) {
                callBack(insertResultCount, isRealtime, insertResultSuccess)
            } else if (uploadType == UploadType.HASH.value()) {
                // For HASH, the count is the total of stored hash rows of this data type across
                // both network tables. For example, 3 all-net plus 2 wifi rows gives 5.
                callBack(trackEventDao.queryEventCount(dateType, TrackEventHashAllNet::class.java)
                        + trackEventDao.queryEventCount(dateType, TrackEventHashWifi::class.java),
                    isRealtime, insertResultSuccess)
            } else {
                // For other upload types, the count is the total of ordinary all-net and wifi rows
                // of this data type.
                callBack(trackEventDao.queryEventCount(dateType, TrackEventAllNet::class.java)
                        + trackEventDao.queryEventCount(dateType, TrackEventWifi::class.java),
                    isRealtime, insertResultSuccess)
            }
        }
    }
}
