/*
 * Turns one tracking record into a stored, encrypted event row and reports the outcome.
 * recordTrackEvent builds a JSON object with a "head" and a "body". The head holds device, app and
 * config fields, each handed to TrackSdk.selectByBit with its bit of the record's head switch. The
 * body holds the event fields. The JSON text is encrypted with AES-CTR under the per-app key held
 * in AppConfigCache and inserted into one of five tables, chosen by upload type and network type.
 * A successful insert may queue a balance task, and a row count is then reported through the given
 * UploadCallback.
 */
package app.track;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import com.oplus.nearx.track.internal.record.TrackBean;
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfig;
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi;
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import common.util.FailureResult;
import common.util.ResultUtils;
import common.util.SynchronizedLazy;

import org.json.JSONObject;

import app.track3.TrackContext;

import app.net.CharsetConstants;
import app.net.DeviceInfo;
import app.net.Logger2;
import app.net.LoggerHolder;

import sdk.AppConfigCache;
import sdk.DefaultApkBuildInfo;
import sdk.SdkGlobals;

import app.dnsclient.HostLookupFunction;
import app.track.dao.TrackEventDao;
import app.registry.TrackerRegistry;
import cloudconfig.CloudConfigInfo;
import app.balance2.BalanceExecutors;
import app.balance2.BalanceState;
import app.track.entity.TrackEventEntity;
import app.text.Charsets;
import app.cursor.CloudUtils;
import app.track3.TrackSdk;
import reflection.ObjectRef;

public final class TrackEventUploader {
    /**
     * appId keys the config, key-pair and tracking-context lookups below, and it appears in every
     * log line and in the $app_id head field.
     */
    public final long appId;
    public final TrackEventDao trackEventDao;
    public final RemoteConfig remoteConfig;
    public final ExecutorService executor;
    public final ExecutorService backgroundExecutor;

    public TrackEventUploader(long appId, TrackEventDao trackEventDao, RemoteConfigManager remoteConfigManager) {
        CloudUtils.requireNonNullArgument(trackEventDao, "trackEventDao");
        CloudUtils.requireNonNullArgument(remoteConfigManager, "remoteConfigManager");
        this.appId = appId;
        this.trackEventDao = trackEventDao;
        // Stored under the RemoteConfig type and cast back to RemoteConfigManager where upload
        // enablement is checked before queuing a balance task.
        this.remoteConfig = remoteConfigManager;
        this.executor = Executors.newSingleThreadExecutor();
        this.backgroundExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Runs on the caller's thread in this order: build, log, encrypt, store, then
     * callback.apply(count, isRealtime, inserted). If encryption fails, nothing is stored and the
     * callback is not called. Any throwable, including checked JSON exceptions, leaves through
     * sneakyThrow unchanged.
     */
    public final void recordTrackEvent(TrackBean trackBean, UploadCallback callback) {
        try {
            // uploadType/upload_type and dataType/data_type are the same two values read twice.
            // The first pair drives the balance and callback steps, the second the logging and
            // table choice.
            boolean isRealtime = trackBean.is_realtime();
            int uploadType = trackBean.getUpload_type();
            int dataType = trackBean.getData_type();
            // A net type value of 1 sends hash and plain events to the all-network tables, and any
            // other value sends them to the Wi-Fi tables. Real-time events ignore this flag.
            boolean isAllNetReport = trackBean.getEvent_net_type().value == 1;
            int upload_type = trackBean.getUpload_type();
            int data_type = trackBean.getData_type();
            // Start point for the build-and-encrypt duration that is logged after encryption.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // appConfig starts as null and is handed to the config lookup. Both later reads, for
            // the channel and the custom head, handle it still being null.
            ObjectRef appConfig = new ObjectRef();
            appConfig.element = null;
            AppConfigCache appConfigCache = AppConfigCache.instance;
            long appId = this.appId;
            appConfigCache.tacGetConfig(appId, new HostLookupFunction(appConfig, 7));
            JSONObject dataJson = new JSONObject();
            long headSwitch = trackBean.getHead_switch();
            JSONObject head = new JSONObject();
            Context context = SdkGlobals.getAppContext();
            // bit 0 of the head switch set means the client id is left out
            boolean withClientId = trackBean.getTrack_type() == 1 && ((headSwitch >> 0) & 1L) == 0L;
            head.put("$client_id",
                    withClientId ? ((DefaultApkBuildInfo) SdkGlobals.getApkBuildInfo()).getClientId() : "");
            head.put("$client_type", TrackSdk.selectByBit(headSwitch, 1, Integer.valueOf(DeviceInfo.getClientType()), ""));
            head.put("$custom_client_id", TrackSdk.selectByBit(headSwitch, 2, TrackerRegistry.getTrackContextConfig(appId).getCustomClientId(), ""));
            head.put("$ouid", TrackSdk.selectByBit(headSwitch, 3, DeviceInfo.getOuid(), ""));
            head.put("$duid", TrackSdk.selectByBit(headSwitch, 4, DeviceInfo.getDuid(), ""));
            head.put("$brand", TrackSdk.selectByBit(headSwitch, 5, DeviceInfo.getBrand(), ""));
            head.put("$model", TrackSdk.selectByBit(headSwitch, 6, DeviceInfo.model, ""));
            head.put("$platform", TrackSdk.selectByBit(headSwitch, 7, Integer.valueOf(DeviceInfo.platform), ""));
            head.put("$os_version", TrackSdk.selectByBit(headSwitch, 8, DeviceInfo.getOsVersion(), ""));
            head.put("$rom_version", TrackSdk.selectByBit(headSwitch, 9, DeviceInfo.romVersion, ""));
            head.put("$android_version", TrackSdk.selectByBit(headSwitch, 10, DeviceInfo.androidVersion, ""));
            head.put("$sdk_package_name", TrackSdk.selectByBit(headSwitch, 11, "track", ""));
            head.put("$sdk_version", TrackSdk.selectByBit(headSwitch, 12, Integer.valueOf(30403), ""));
            AppConfig config = (AppConfig) appConfig.element;
            String channel;
            if (config != null) {
                channel = config.getChannel();
            } else {
                channel = null;
            }
            head.put("$channel", TrackSdk.selectByBit(headSwitch, 13, channel, ""));
            head.put("$carrier", TrackSdk.selectByBit(headSwitch, 14, Integer.valueOf(DeviceInfo.getCarrier(context)), ""));
            head.put("$region", TrackSdk.selectByBit(headSwitch, 16, SdkGlobals.getRegion(), ""));
            head.put("$region_mark", TrackSdk.selectByBit(headSwitch, 17, DeviceInfo.regionMark, ""));
            head.put("$multi_user_id", TrackSdk.selectByBit(headSwitch, 18, (String) DeviceInfo.multiUserId.getValue(), ""));
            head.put("$app_id", TrackSdk.selectByBit(headSwitch, 19, String.valueOf(appId), ""));
            head.put("$app_uuid", TrackSdk.selectByBit(headSwitch, 21, (String) DeviceInfo.appUuid.getValue(), ""));
            head.put("$app_package", TrackSdk.selectByBit(headSwitch, 23, context.getPackageName(), ""));
            head.put("$app_version", TrackSdk.selectByBit(headSwitch, 24, (String) DeviceInfo.appVersion.getValue(), ""));
            head.put("$user_id", TrackSdk.selectByBit(headSwitch, 25, TrackerRegistry.getTrackContextConfig(appId).getUserId(), ""));
            // A missing configInfo passes null as the product version. If that null is selected,
            // org.json's put drops $cloud_config_product_version from head instead of storing a
            // value.
            CloudConfigInfo cloudConfigInfo = appConfigCache.getHolder(appId).configCtrl.configInfo;
            head.put("$cloud_config_product_version", TrackSdk.selectByBit(headSwitch, 26,
                    cloudConfigInfo != null ? cloudConfigInfo.getProductVersion() : null, ""));
            JSONObject customHead;
            try {
                AppConfig headConfig = (AppConfig) appConfig.element;
                // The custom head string is parsed before selectByBit is called, so a malformed
                // string throws and reaches the catch even when bit 27 would drop it. Every path
                // ends with a non-null JSONObject, so $custom_head is always an object.
                if (headConfig == null || (customHead = (JSONObject) TrackSdk.selectByBit(headSwitch, 27,
                        new JSONObject(headConfig.getCustomHead()), new JSONObject())) == null) {
                    customHead = new JSONObject();
                }
            } catch (Exception e) {
                customHead = new JSONObject();
            }
            head.put("$region_code", TrackSdk.selectByBit(headSwitch, 28, DeviceInfo.regionCode, ""));
            head.put("$app_version_code", TrackSdk.selectByBit(headSwitch, 29, String.valueOf(((Number) DeviceInfo.appVersionCode.getValue()).intValue()), ""));
            // Unlike the other head fields, the fallback here is 1 rather than an empty string.
            // The chosen value is cast to Number and stored as an int.
            head.put("$track_type", ((Number) TrackSdk.selectByBit(headSwitch, 30, Integer.valueOf(trackBean.getTrack_type()), 1)).intValue());
            head.put("$event_access", TrackSdk.selectByBit(headSwitch, 31, trackBean.getEvent_access(), ""));
            head.put("$custom_head", customHead);
            TrackBean.Companion.getClass();
            JSONObject body = new JSONObject();
            String eventGroupKey = JsonKeys.prefixDollar("event_group");
            body.put(eventGroupKey, trackBean.getEvent_group());
            body.put(JsonKeys.prefixDollar("event_id"), trackBean.getEvent_id());
            body.put(JsonKeys.prefixDollar("event_time"), trackBean.getEvent_time());
            body.put(JsonKeys.prefixDollar("event_time_type"), trackBean.getEvent_time_type());
            body.put(JsonKeys.prefixDollar("session_id"), trackBean.getSession_id());
            body.put(JsonKeys.prefixDollar("sequence_id"), trackBean.getSequence_id());
            String eventInfoKey = JsonKeys.prefixDollar("event_info");
            String event_info = trackBean.getEvent_info();
            // event_info is nested as a JSON object when it parses and otherwise kept as the raw
            // string. For example, {"a":1} becomes an object under $event_info, while abc stays
            // the string "abc".
            Object eventInfo = event_info;
            try {
                eventInfo = new JSONObject(event_info);
            } catch (Throwable th) {
                eventInfo = CloudUtils.createFailure(th);
            }
            body.put(eventInfoKey, eventInfo instanceof FailureResult ? event_info : eventInfo);
            dataJson.put("head", head);
            dataJson.put("body", body);
            Logger2 logger = LoggerHolder.logger;
            StringBuilder sb = new StringBuilder("appId=[");
            sb.append(appId);
            sb.append("] uploadType[");
            sb.append(upload_type);
            sb.append("], track event unencrypted data=[");
            // The log copy is rebuilt from text, so removing $client_id from it leaves the payload
            // that gets encrypted and stored unchanged.
            JSONObject logJson = new JSONObject(dataJson.toString());
            JSONObject logHead = logJson.optJSONObject("head");
            if (logHead != null) {
                logHead.remove("$client_id");
            }
            sb.append(logJson);
            sb.append(']');
            Logger2.log(logger, "TrackRecord", sb.toString(), null, 12);
            Charset charset = CharsetConstants.defaultCharset;
            String eventData = dataJson.toString();
            CloudUtils.requireNonNullState(eventData, "dataJson.toString()");
            // The per-app key is the second element of the holder's key pair, and the same holder
            // also supplied the cloud config info above.
            String key = (String) AppConfigCache.instance.getHolder(appId).keyPair.second;
            CloudUtils.requireNonNullArgument(key, "key");
            // A fresh random 16-byte IV is drawn for every event, so two identical payloads
            // encrypt to different output.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            if (eventData.length() != 0 && key.length() != 0) {
                Object encrypted;
                try {
                    byte[] keyBytes = key.getBytes(Charsets.UTF_8);
                    // the key is cut or zero-padded to 16 bytes
                    byte[] keyBlock = new byte[16];
                    for (int i = 0; i < keyBytes.length && i < 16; i++) {
                        keyBlock[i] = keyBytes[i];
                    }
                    SecretKeySpec keySpec = new SecretKeySpec(keyBlock, "AES");
                    IvParameterSpec ivSpec = new IvParameterSpec(iv);
                    Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                    // CTR mode needs no padding, so the cipher text has the same length as the
                    // encoded payload. A 100-byte payload gives 116 bytes once the IV is added,
                    // and Base64 without line wrapping turns that into 156 characters.
                    byte[] encryptedBytes = cipher.doFinal(eventData.getBytes(CharsetConstants.defaultCharset));
                    // output is the IV followed by the cipher text
                    ByteBuffer buffer = ByteBuffer.allocate(encryptedBytes.length + 16);
                    buffer.put(iv);
                    buffer.put(encryptedBytes);
                    encrypted = Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
                } catch (Throwable th) {
                    encrypted = CloudUtils.createFailure(th);
                }
                Throwable error = ResultUtils.exceptionOrNull(encrypted);
                if (error != null) {
                    Logger2.log(LoggerHolder.logger, "AESUtils", "encryptWithBase64: error=".concat(LoggerHolder.throwableToString(error)), null, 12);
                }
                eventData = (String) (encrypted instanceof FailureResult ? null : encrypted);
            }
            Logger2.log(LoggerHolder.logger, "TrackRecord", "appId=[" + appId + "] uploadType[" + upload_type + "], build Track Event Json and AES Encrypt spends time=" + (SystemClock.elapsedRealtime() - elapsedRealtime) + " ]", null, 12);
            TrackEventEntity entity;
            // A null payload creates no entity, so nothing is inserted and the callback below is
            // skipped.
            if (eventData == null) {
                Logger2.log(LoggerHolder.logger, "TrackRecord", "appId=[" + appId + "] uploadType[" + upload_type + "], encryptData is null", null, 12);
                entity = null;
            } else if (upload_type == 2) {
                entity = new TrackEventRealTime(0L, eventData, trackBean.getEvent_time(), 0, false, 0, 1, data_type, 56, null);
            } else if (upload_type == 3) {
                if (isAllNetReport) {
                    entity = new TrackEventHashAllNet(0L, eventData, trackBean.getEvent_time(), 0, false, 0, 1, data_type, 56, null);
                } else {
                    entity = new TrackEventHashWifi(0L, eventData, trackBean.getEvent_time(), 0, false, 0, 1, data_type, 56, null);
                }
            } else if (isAllNetReport) {
                entity = new TrackEventAllNet(0L, eventData, trackBean.getEvent_time(), 0, false, 0, 1, data_type, 56, null);
            } else {
                entity = new TrackEventWifi(0L, eventData, trackBean.getEvent_time(), 0, false, 0, 1, data_type, 56, null);
            }
            if (entity != null) {
                // The DAO takes a list, so the single entity is wrapped in a one-element list.
                ArrayList list = CloudUtils.arrayListOf(new TrackEventEntity[]{entity});
                TrackEventDao trackEventDao = this.trackEventDao;
                int insertedCount = trackEventDao.insertEvents(list);
                // Any nonzero count returned by insertEvents counts as a successful insert.
                boolean inserted = insertedCount != 0;
                // A balance task is queued only after a successful insert, when the data type is
                // not 1 and uploads are enabled. The callback below runs whether or not this
                // branch is taken.
                if (inserted && dataType != 1 && ((RemoteConfigManager) this.remoteConfig).isUploadEnabled()) {
                    BalanceState.Companion.getClass();
                    SynchronizedLazy synchronizedLazy = BalanceState.scope;
                    // BalanceState objects are reused from a shared queue, and a new one is made
                    // when the queue is empty. Each one carries the upload type and a one-element
                    // list holding this event's time.
                    BalanceState balanceState = (BalanceState) ((ConcurrentLinkedQueue) synchronizedLazy.getValue()).poll();
                    if (balanceState == null) {
                        balanceState = new BalanceState();
                    }
                    balanceState.version = uploadType;
                    balanceState.events = CloudUtils.arrayListOf(new Long[]{entity.getEventTime()});
                    TrackContext trackContext = TrackerRegistry.getTrackContextConfig(appId);
                    BalanceExecutors balanceExecutors = (BalanceExecutors) trackContext.balanceExecutors.getValue();
                    balanceExecutors.getClass();
                    androidx.appcompat.widget.j_2 task = new androidx.appcompat.widget.j_2(balanceExecutors, balanceState, 11, 0);
                    // The task goes to the mainExecutor of the balance executors that belong to
                    // this appId's tracking context.
                    balanceExecutors.mainExecutor.execute(task);
                }
                // The reported count depends on the upload type. Real-time reports the insert
                // count itself. Hash and plain types report the stored total across their
                // all-network and Wi-Fi tables for this data type; for example, 3 hash-all-net
                // rows plus 4 hash-wifi rows gives 7.
                if (uploadType == 2) {
                    callback.apply(insertedCount, isRealtime, inserted);
                } else if (uploadType == 3) {
                    int hashAllNetCount = trackEventDao.countEvents(TrackEventHashAllNet.class, dataType);
                    callback.apply(trackEventDao.countEvents(TrackEventHashWifi.class, dataType) + hashAllNetCount, isRealtime, inserted);
                } else {
                    int allNetCount = trackEventDao.countEvents(TrackEventAllNet.class, dataType);
                    callback.apply(trackEventDao.countEvents(TrackEventWifi.class, dataType) + allNetCount, isRealtime, inserted);
                }
            }
        } catch (Throwable thrown) {
            // The original throwable is rethrown as is; the outer throw only lets the catch end
            // without a return value.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
