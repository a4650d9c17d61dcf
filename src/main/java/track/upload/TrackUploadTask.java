/*
 * Uploads one app's stored tracking events in batches. upload() reads up to 100 events starting
 * from lastEventId, decrypts each payload with the app's secret key, reshapes it in
 * processTrackData and posts the JSON array to a host taken from remote config, with
 * getUploadHost() as the alternative host. A successful batch moves lastEventId past the batch,
 * deletes those rows and may pass their timestamps to the balance executor. A failed batch
 * increments retryCount. lastEventId and retryCount live on the instance, so successive calls to
 * upload() on the same task continue from where the previous call stopped.
 */
package track.upload;

import android.os.SystemClock;
import android.util.Base64;

import androidx.lifecycle.s0_2;

import app.track3.TrackSdk;

import app.sequences.ArrayUtils;

import app.balance2.BalanceExecutors;
import app.balance2.BalanceState;

import builder.StringUtils;

import cloud.CloudConfigFactory;

import collections.CollectionsKt;

import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager;
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManagerImpl;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet;

import common.util.SynchronizedLazy;

import app.track.dao.TrackEventDao;

import entity.TrackEventEntity;

import events.KProperty;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.net.CharsetConstants;
import app.net.Logger2;
import app.net.LoggerHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.TrackerContext;

import reflection.DelegatedPropertyReference;
import reflection.LongRef;
import reflection.Reflection;

import registry.TrackerRegistry;

import upload.TrackUploadRequest;

import response.UploadResponse;

import sdk.DefaultApkBuildInfo;
import sdk.SdkGlobals;

import app.session.NetworkType;

import app.common.CoreUtils;

import app.support.SupportUtils;

import text.Charsets;
import text.StringsKt;

import app.cursor.CloudAppUtils;
import app.cursor.CloudUtils;

public final class TrackUploadTask {
    public final long appId;
    /**
     * Start position for the next DAO query; it begins at 0 and after each successful batch
     * becomes the last entity's id plus one, so a batch ending at id 250 makes the next query
     * start at 251.
     */
    public long lastEventId;
    /**
     * Chosen in the constructor from the network code and uploadType; it filters the DAO query,
     * names the data type in logs and enables the total-time log only for TrackEventAllNet.
     */
    public final Class eventClass;
    /**
     * 0 selects the biz domain and SupportUtils.manufacturer as the alternative host; any other
     * value selects the tech domain and model, and the value 1 also turns off balance reporting.
     */
    public final int domainType;
    /**
     * Counts consecutive failed batches within one upload() run; it is reset at the start of the
     * run and after every success.
     */
    public int retryCount;
    public final BalanceExecutors taskScheduler;
    public final RemoteConfigManager remoteConfigManager;
    public final TrackEventDao trackEventDao;
    public final int uploadType;
    /**
     * Overwritten at the start of every upload() from remote config, so a blank value means the
     * configured domain is missing for this domainType.
     */
    public String uploadHost = "";
    /**
     * The request object is built on the first send, not at construction.
     */
    public final SynchronizedLazy uploadApi$delegate = SupportUtils.lazy(new s0_2(this, 20));
    public static final KProperty[] delegates = {new DelegatedPropertyReference(Reflection.getOrCreateKotlinClass(TrackUploadTask.class), "trackUploadRequest", "getTrackUploadRequest()Lcom/oplus/nearx/track/internal/upload/request/TrackUploadRequest;")};

    /**
     * Returns the parsed event with head and body adjusted, or null if anything throws. A
     * non-empty body "$event_access" is always removed from the body, but it is copied to the head
     * only when the head lacks that key. Common params are added with startId and the body's
     * "head_switch", which is 0 when absent. If head or body is missing, the object is returned
     * without changes.
     */
    public final JSONObject processTrackData(long startId, String trackData) {
        try {
            JSONObject jSONObject = new JSONObject(trackData);
            JSONObject optJSONObject = jSONObject.optJSONObject("head");
            JSONObject optJSONObject2 = jSONObject.optJSONObject("body");
            if (!(optJSONObject == null || optJSONObject2 == null)) {
                String optString = optJSONObject2.optString("$event_access");
                if (optString.length() > 0) {
                    optJSONObject2.remove("$event_access");
                }
                if (!optJSONObject.has("$event_access") && optString.length() > 0) {
                    optJSONObject.put("$event_access", optString);
                }
                CloudAppUtils.putCommonParams(optJSONObject, startId, optJSONObject2.optLong("head_switch"));
            }
            // The logged copy leaves out the client id
            JSONObject printData = new JSONObject(jSONObject.toString());
            JSONObject printHead = printData.optJSONObject("head");
            if (printHead != null) {
                printHead.remove("$client_id");
            }
            Logger2.debug(LoggerHolder.logger, "TrackUpload", "appId=[" + this.appId + "], dataType=[" + this.eventClass.getSimpleName() + "] dataJson=" + printData, null, 12);
            return jSONObject;
        } catch (Throwable th) {
            Logger2.error(LoggerHolder.logger, "UploadTask", LoggerHolder.stackTraceOf(th), null, 12);
            // A null return makes upload() leave this event out of the batch array.
            return null;
        }
    }

    /**
     * Alternative host used when the configured domain is blank or its request fails; domainType 0
     * returns manufacturer, and any other value returns model.
     */
    public final String getUploadHost() {
        if (this.domainType == 0) {
            return SupportUtils.manufacturer;
        }
        return SupportUtils.model;
    }

    public final void upload() {
        // Start time used only for the total-cost log written for TrackEventAllNet.
        long uploadCost = SystemClock.elapsedRealtime();
        this.uploadHost = this.domainType == 0 ?
                ((RemoteConfigManagerImpl) this.remoteConfigManager).domainConfig.bizGlobalDomain
                : ((RemoteConfigManagerImpl) this.remoteConfigManager).domainConfig.techGlobalDomain;
        // Continues if either the configured domain or the alternative host is non-blank; if both
        // are blank, the else path logs an error and refreshes remote config.
        if (!StringsKt.isBlank(this.uploadHost) || !StringsKt.isBlank(getUploadHost())) {
            Logger2.debug(LoggerHolder.logger, "TrackUpload", "appId[" + this.appId + "] dataType[" + this.domainType + "] uploadHost=" + this.uploadHost, null, 12);
            // The id is checked twice, so buildStdId runs only while stdId is still null.
            if (((DefaultApkBuildInfo) SdkGlobals.getApkBuildInfo()).stdId == null) {
                DefaultApkBuildInfo apkBuildInfo = (DefaultApkBuildInfo) SdkGlobals.getApkBuildInfo();
                if (apkBuildInfo.stdId == null) {
                    apkBuildInfo.buildStdId();
                }
            }
            this.retryCount = 0;
            // The loop ends on an empty query, after three consecutive failed batches, or after a
            // successful batch of fewer than 100 events; a successful full batch of 100 loops
            // again.
            while (this.retryCount < 3) {
                // The batch size of 100 must match the size check that detects the final batch.
                ArrayList queryEvents = this.trackEventDao.queryEvents(this.lastEventId, 100, this.domainType, this.eventClass);
                if (queryEvents == null || queryEvents.isEmpty()) {
                    Logger2.debug(LoggerHolder.logger, "UploadTask", "埋点数据库为空", null, 12);
                    break;
                }
                LongRef longRef = new LongRef();
                longRef.element = 0;
                // startId is whatever the callback stored in longRef by the time query returns,
                // and it stays 0 if the callback was not run by then.
                CloudConfigFactory.instance.query(new SetLongAction(longRef, 0));
                long startId = longRef.element;
                JSONArray jSONArray = new JSONArray();
                for (Object entry : queryEvents) {
                    TrackEventEntity item = (TrackEventEntity) entry;
                    long uploadCost2 = SystemClock.elapsedRealtime();
                    String data = item.getData();
                    TrackSdk trackSdk = TrackerRegistry.get(appId);
                    // The secret key is the second element of the app's key pair, looked up again
                    // for each event.
                    String secretKey = (String) trackSdk.appKeyPair.second;
                    int encryptType = item.getEncryptType();
                    String option;
                    // An empty payload or empty key skips decryption, and the data is used as is.
                    if (data.length() != 0 && secretKey.length() != 0) {
                        try {
                            // The key material is the first 16 UTF-8 bytes of the secret key,
                            // zero-padded; a 10-byte key gives 6 trailing zeros and a 20-byte key
                            // is cut to 16, making a 128-bit AES key that is also the default IV.
                            byte[] keyBytes = secretKey.getBytes(Charsets.UTF_8);
                            byte[] iv = new byte[16];
                            for (int index = 0; index < keyBytes.length && index < 16; index++) {
                                iv[index] = keyBytes[index];
                            }
                            byte[] input = Base64.decode(data, Base64.NO_WRAP);
                            // keySpec is built before type 1 reassigns iv, so the payload IV
                            // replaces only the IV and never the key.
                            SecretKeySpec keySpec = new SecretKeySpec(iv, "AES");
                            // Encrypt type 1 carries its IV in the first 16 bytes of the payload
                            if (encryptType == 1) {
                                iv = ArrayUtils.copyOfRange(input, 0, 16);
                                input = ArrayUtils.copyOfRange(input, 16, input.length);
                            }
                            IvParameterSpec ivSpec = new IvParameterSpec(iv);
                            // CTR mode with no padding yields plaintext of the same length as the
                            // ciphertext.
                            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                            byte[] original = cipher.doFinal(input);
                            option = new String(original, CharsetConstants.defaultCharset);
                        } catch (Throwable th) {
                            Logger2.debug(LoggerHolder.logger, "AESUtils", "decryptWithBase64: error=".concat(LoggerHolder.stackTraceOf(th)), null, 12);
                            // A null result sends the event to the fallback decryption below.
                            option = null;
                        }
                    } else {
                        option = data;
                    }
                    // Fall back to decrypting the raw string bytes without Base64
                    if (option == null || option.length() == 0) {
                        // The fallback always uses the key bytes as the IV, whatever the encrypt
                        // type. Each char of data becomes one byte under isoCharset, and the
                        // result is decoded with the same charset.
                        if (data.length() != 0 && secretKey.length() != 0) {
                            try {
                                byte[] bytes = data.getBytes(CharsetConstants.isoCharset);
                                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                                byte[] keyBytes = secretKey.getBytes(Charsets.UTF_8);
                                byte[] keyAndIv = new byte[16];
                                for (int index = 0; index < keyBytes.length && index < 16; index++) {
                                    keyAndIv[index] = keyBytes[index];
                                }
                                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyAndIv, "AES"), new IvParameterSpec(keyAndIv));
                                byte[] original = cipher.doFinal(bytes);
                                data = new String(original, CharsetConstants.isoCharset);
                            } catch (Throwable th) {
                                Logger2.debug(LoggerHolder.logger, "AESUtils", "decryptWithISO8859: error=".concat(LoggerHolder.stackTraceOf(th)), null, 12);
                                data = null;
                            }
                        }
                        // When data or the key is empty, data passes through unchanged; an empty
                        // string here is dropped at the check below.
                        option = data;
                    }
                    Logger2.debug(LoggerHolder.logger, "TrackUpload", "appId=[" + appId + "], dataType=[" + this.eventClass.getSimpleName() + "] event data do AES Decode spends time=" + (SystemClock.elapsedRealtime() - uploadCost2), null, 12);
                    if (option == null || option.length() == 0) {
                        Logger2.debug(LoggerHolder.logger, "TrackUpload", "appId=[" + this.appId + "], dataType=[" + this.eventClass.getSimpleName() + "] decryptData is null}", null, 12);
                    }
                    // Events that fail to decrypt are logged and left out of the array, but they
                    // remain in queryEvents and are deleted along with the batch on success.
                    if (!(option == null || option.length() == 0)) {
                        try {
                            JSONObject processedData = processTrackData(startId, option);
                            if (processedData != null) {
                                jSONArray.put(processedData);
                            }
                        } catch (Exception e) {
                            Logger2.error(LoggerHolder.logger, "UploadTask", LoggerHolder.stackTraceOf(e), null, 12);
                        }
                    }
                }
                // A blank configured host goes straight to the alternative host. Otherwise the
                // configured host is tried first, and a non-200 HTTP code retries once on the
                // alternative host if that host is non-blank. An array left empty by decryption
                // failures is still sent as "[]".
                String host = this.uploadHost;
                UploadResponse response;
                if (StringsKt.isBlank(host)) {
                    if (this.domainType == 0) {
                        Logger2.debug(LoggerHolder.logger, "TrackUpload", "appId=[" + this.appId + "] bizGlobalDomain is not configured, use bizBackupDomain uploadHost=" + getUploadHost(), null, 12);
                    } else {
                        Logger2.debug(LoggerHolder.logger, "TrackUpload", "appId=[" + this.appId + "] techGlobalDomain is not configured, use techBackupDomain uploadHost=" + getUploadHost(), null, 12);
                    }
                    host = getUploadHost();
                    response = ((TrackUploadRequest) this.uploadApi$delegate.getValue()).send(host, jSONArray.toString());
                } else {
                    response = ((TrackUploadRequest) this.uploadApi$delegate.getValue()).send(host, jSONArray.toString());
                    if (response.code != 200) {
                        String str3 = response.message;
                        if (this.domainType == 0) {
                            Logger2.debug(LoggerHolder.logger, "TrackUpload", "appId=[" + this.appId + "] bizGlobalDomain uploadHost=" + this.uploadHost + " request error " + str3 + ", use bizBackupDomain uploadHost=" + getUploadHost(), null, 12);
                        } else {
                            Logger2.debug(LoggerHolder.logger, "TrackUpload", "appId=[" + this.appId + "] techGlobalDomain uploadHost=" + this.uploadHost + " request error =" + str3 + ", use techBackupDomain uploadHost=" + getUploadHost(), null, 12);
                        }
                        if (!StringsKt.isBlank(getUploadHost())) {
                            host = getUploadHost();
                            response = ((TrackUploadRequest) this.uploadApi$delegate.getValue()).send(host, jSONArray.toString());
                        }
                    }
                }
                // A batch counts as successful only when the HTTP code is 200 and the response
                // JSON's "code" is also 200; a body that fails to parse counts as failure.
                String str4 = new String(response.body, Charsets.UTF_8);
                boolean success;
                if (response.code == 200) {
                    try {
                        success = TrackerContext.parse(str4).getInt("code") == 200;
                    } catch (Exception e2) {
                        Logger2.error(LoggerHolder.logger, "UploadTask", LoggerHolder.stackTraceOf(e2), null, 12);
                        success = false;
                    }
                } else {
                    success = false;
                }
                Logger2.info(LoggerHolder.logger, "TrackUpload", "appId=[" + this.appId + "], dataType=[" + this.eventClass.getSimpleName() + "], size=[" + queryEvents.size() + "], result=[code:" + response.code + ", msg:\"" + response.message + "\"] uploadHost=[" + host + ']');
                if (success) {
                    this.retryCount = 0;
                    // The new start position comes from the last element of the batch.
                    this.lastEventId = ((TrackEventEntity) CollectionsKt.last(queryEvents)).get_id() + 1L;
                    // The delete counts as successful when at least one row was removed.
                    boolean removeSuccess = this.trackEventDao.deleteEvents(queryEvents) > 0;
                    Logger2.debug(LoggerHolder.logger, "TrackUpload", "appId[" + this.appId + "] removeTrackEventList removeSuccess=" + removeSuccess, null, 12);
                    // Timestamps are reported only when the delete succeeded, domainType is not 1
                    // and remote config has balancing enabled.
                    if (removeSuccess && this.domainType != 1 && ((RemoteConfigManagerImpl) this.remoteConfigManager).isBalanceEnabled()) {
                        // Reuses a pooled state from the shared queue and creates a new one only
                        // when the queue is empty.
                        BalanceState state = (BalanceState) ((ConcurrentLinkedQueue) BalanceState.scope.getValue()).poll();
                        if (state == null) {
                            state = new BalanceState();
                        }
                        state.version = this.uploadType;
                        ArrayList<Long> timeStampList = new ArrayList<>();
                        for (Object it : queryEvents) {
                            timeStampList.add(Long.valueOf(((TrackEventEntity) it).getEventTime()));
                        }
                        state.backupEvents = timeStampList;
                        BalanceExecutors executors = this.taskScheduler;
                        androidx.appcompat.widget.j_2 reportRun = new androidx.appcompat.widget.j_2(executors, state, 11, 0);
                        // Hands the filled state to the scheduler's main executor through a j_2
                        // runnable.
                        executors.mainExecutor.execute(reportRun);
                    }
                    // A short batch means no more rows remain for this query, so the run stops
                    // instead of issuing another query.
                    if (queryEvents.size() < 100) {
                        Logger2.debug(LoggerHolder.logger, "TrackUpload", CoreUtils.appendLong("appId[", this.appId, "] upload success, but size less than 100, upload end!"), null, 12);
                        break;
                    }
                } else {
                    // lastEventId is not advanced, so the same batch is read and sent again on the
                    // next pass; the third consecutive failure ends the loop.
                    this.retryCount++;
                    Logger2.debug(LoggerHolder.logger, "TrackUpload", CoreUtils.appendIntAndString(StringUtils.newBuilder("appId[", this.appId, "] dataIndex[").append(this.lastEventId).append("] uploadTryCount["), this.retryCount, "] upload fail, and go on to upload"), null, 12);
                }
            }
            // Both branches return; only the TrackEventAllNet class logs the total elapsed time.
            if (CloudUtils.equalsNullable(this.eventClass, TrackEventAllNet.class)) {
                Logger2.debug(LoggerHolder.logger, "UploadTask", "埋点上报耗时:" + (SystemClock.elapsedRealtime() - uploadCost) + " ms", null, 12);
                return;
            }
            return;
        }
        // Reached only when both the configured domain and the alternative host are blank;
        // refreshing the config gives a later run a chance to get a domain.
        Logger2.error(LoggerHolder.logger, "TrackUpload", "appId[" + this.appId + "] dataType[" + this.domainType + "] uploadHost is null or blank", null, 12);
        ((RemoteConfigManagerImpl) this.remoteConfigManager).refreshConfig();
    }

    /**
     * TrackerRegistry must already hold an entry for appId, because the executors and, later, the
     * key pair are read from it. The network code and uploadType together choose eventClass.
     */
    public TrackUploadTask(long appId, int uploadType, int domainType, NetworkType gProviders, TrackEventDao trackEventDao, RemoteConfigManager remoteConfigManager) {
        this.appId = appId;
        this.uploadType = uploadType;
        this.domainType = domainType;
        this.trackEventDao = trackEventDao;
        this.remoteConfigManager = remoteConfigManager;
        TrackSdk trackSdk = TrackerRegistry.get(appId);
        this.taskScheduler = (BalanceExecutors) trackSdk.executorsLazy.getValue();
        this.eventClass = CloudUtils.getTrackEventClass(gProviders.code, uploadType);
    }
}
