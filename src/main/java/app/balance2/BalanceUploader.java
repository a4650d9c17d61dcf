/*
 * Uploads the stored balance records for one app as a single JSON message and deletes them only
 * after the server confirms receipt. Each run reads the primary and backup hosts from
 * configuration. It stops early when both hosts are blank, when either of two global flags is off,
 * or when no records exist. Otherwise it builds a head and a body and sends them to the primary
 * host, falling back once to the backup host. Success is judged from both the HTTP status and the
 * code in the reply, and records left on failure are sent again by a later run.
 */
package app.balance2;

import app.backup.DeviceUtils;
import app.balance.BalanceStorage;
import app.common.CoreUtils;
import app.config2.AppConfigHolder;
import app.cursor.CloudUtils;
import app.net.HeadInfoCallback;
import app.net.Logger2;
import app.net.LoggerHolder;
import app.support.SupportUtils;
import json.TrackerContext;
import response.UploadResponse;
import sdk.AppConfigCache;
import sdk.SdkGlobals;
import strings.StringUtils;
import text.Charsets;
import text.StringsKt;
import upload.BalanceUploadRequest;

import com.oplus.nearx.track.internal.remoteconfig.RemoteConfig;
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager;

import java.util.List;

import org.json.JSONObject;

public final class BalanceUploader implements Runnable {
    public final long appId;
    public final BalanceStorage balanceEventDao;
    public final RemoteConfig remoteConfigManager;
    public final BalanceUploadRequest balanceUploadRequest;
    /**
     * Both hosts start empty and are overwritten at the start of each run, so they reflect the
     * configuration read by the latest run.
     */
    public String uploadHost;
    public String backUploadHost;

    public BalanceUploader(long appId2, BalanceStorage balanceEventDao2, RemoteConfig remoteConfigManager2, BalanceUploadRequest uploadClient) {
        CloudUtils.requireNonNullArgument(balanceEventDao2, "balanceEventDao");
        CloudUtils.requireNonNullArgument(remoteConfigManager2, "remoteConfigManager");
        this.appId = appId2;
        this.balanceEventDao = balanceEventDao2;
        this.remoteConfigManager = remoteConfigManager2;
        this.balanceUploadRequest = uploadClient;
        this.uploadHost = "";
        this.backUploadHost = "";
    }

    @Override
    public final void run() {
        try {
            // The cast ties this uploader to RemoteConfigManager, whose configHolder supplies the
            // primary host and the header switch; another implementation would throw
            // ClassCastException, which the outer catch rethrows.
            RemoteConfigManager manager = (RemoteConfigManager) this.remoteConfigManager;
            String host = this.uploadHost = manager.configHolder.uploadHost;
            this.backUploadHost = SupportUtils.backUploadHost;
            long appId2 = this.appId;
            // With no host at all, the balance state is reset through the manager and nothing is
            // read from storage.
            if (StringsKt.isBlank(host) && StringsKt.isBlank(this.backUploadHost)) {
                manager.resetBalance();
                Logger2.logWarning(LoggerHolder.logger, "TrackBalance", CoreUtils.appendLong("appId[", appId2, "] uploadHost and backUploadHost is blank"), null, 12);
                return;
            }
            // These two flags only log and skip, so the stored records stay untouched for a later
            // run.
            if (!SdkGlobals.enabled) {
                Logger2.logInfo(LoggerHolder.logger, "TrackBalance", CoreUtils.appendLong("appId[", appId2, "] isCtaOpen(): false"), null, 12);
            } else if (!SdkGlobals.isInitialized) {
                Logger2.logInfo(LoggerHolder.logger, "TrackBalance", CoreUtils.appendLong("upload: appId[", appId2, "] current process isn't upload process"), null, 12);
            } else {
                BalanceStorage balanceStorage = this.balanceEventDao;
                List completenessList = balanceStorage.getCompletenessList();
                List realtimeCompletenessList = balanceStorage.getRealtimeCompletenessList();
                List hashCompletenessList = balanceStorage.getHashCompletenessList();
                // The upload goes ahead when at least one of the three lists has an entry; a null
                // list counts as empty.
                if ((completenessList == null || completenessList.isEmpty()) && (realtimeCompletenessList == null || realtimeCompletenessList.isEmpty()) && (hashCompletenessList == null || hashCompletenessList.isEmpty())) {
                    Logger2.logWarning(LoggerHolder.logger, "TrackBalance", CoreUtils.appendLong("appId[", appId2, "] balance data is null, don't upload"), null, 12);
                    return;
                }
                // The body carries each list as one string under its own fixed key.
                JSONObject body = new JSONObject();
                body.put("event_completeness", DeviceUtils.listToString(completenessList));
                body.put("r_event_completeness", DeviceUtils.listToString(realtimeCompletenessList));
                body.put("hash_event_completeness", DeviceUtils.listToString(hashCompletenessList));
                AppConfigHolder configHolder = manager.configHolder;
                Logger2.logInfo(LoggerHolder.logger, "RemoteConfigManager", "appId=[" + manager.appId + "] getBalanceHeaderSwitch: " + configHolder.config.getBalanceHeadSwitch(), null, 12);
                long balanceHeadSwitch = configHolder.config.getBalanceHeadSwitch();
                JSONObject head = new JSONObject();
                // head is handed to HeadInfoCallback with the header switch and appId, and is then
                // placed into data by reference, so fields the callback adds before data is
                // serialized appear in the request.
                AppConfigCache.cache.fetch(appId2, new HeadInfoCallback(head, balanceHeadSwitch, appId2));
                JSONObject data = new JSONObject();
                data.put("head", head);
                data.put("body", body);
                String uploadHost2 = this.uploadHost;
                BalanceUploadRequest uploadRequest = this.balanceUploadRequest;
                UploadResponse response;
                boolean result;
                // Example: a blank primary and a backup of "b" give exactly one send, to "b", with
                // no retry.
                if (StringsKt.isBlank(uploadHost2)) {
                    Logger2.logInfo(LoggerHolder.logger, "TrackBalance", StringUtils.builderOf("appId=[", appId2, "] globalDomain is not configured, use backUploadHost=").append(this.backUploadHost).toString(), null, 12);
                    uploadHost2 = this.backUploadHost;
                    String jSONObject = data.toString();
                    CloudUtils.requireNonNullState(jSONObject, "data.toString()");
                    response = uploadRequest.send(uploadHost2, jSONObject);
                    result = true;
                } else {
                    String jSONObject = data.toString();
                    CloudUtils.requireNonNullState(jSONObject, "data.toString()");
                    response = uploadRequest.send(uploadHost2, jSONObject);
                    // Any status other than 200 from the primary triggers the fallback; when the
                    // backup is blank, response stays the failed primary reply and the run ends as
                    // a failure.
                    if (response.code != 200) {
                        Logger2.logInfo(LoggerHolder.logger, "TrackBalance", StringUtils.builderOf("appId[", appId2, "] balance uploadHost=").append(this.uploadHost).append(" request error ").append(response.msg).append(", use backUploadHost=").append(this.backUploadHost).toString(), null, 12);
                        result = true;
                        // Retry once against the backup host when one is configured.
                        if (!StringsKt.isBlank(this.backUploadHost)) {
                            uploadHost2 = this.backUploadHost;
                            String jSONObject2 = data.toString();
                            CloudUtils.requireNonNullState(jSONObject2, "data.toString()");
                            response = uploadRequest.send(uploadHost2, jSONObject2);
                        }
                    } else {
                        result = true;
                    }
                }
                Logger2.logInfo(LoggerHolder.logger, "TrackBalance", "appId[" + appId2 + "] balance upload success\t " + body, null, 12);
                Logger2.logInfo(LoggerHolder.logger, "TrackBalance", "appId[" + appId2 + "] balance upload data:\n " + data, null, 12);
                // uploadHost2 names the host of the last send, so msg reports the response that
                // decides the outcome.
                String responseContent = new String(response.body, Charsets.UTF_8);
                int code = response.code;
                String msg = StringUtils.appendClosing(new StringBuilder("code=[").append(code).append("], msg=[").append(response.msg).append("], body=[").append(responseContent).append("], uploadHost = ["), uploadHost2, ']');
                // Success needs both HTTP 200 and a JSON reply whose own code is 200; an HTTP 200
                // with {"code":500}, or a body from which no integer code can be read, sets result
                // to false and keeps the records.
                if (code == 200) {
                    try {
                        if (TrackerContext.parseJson(responseContent).getInt("code") != 200) {
                            result = false;
                        }
                    } catch (Exception e) {
                        Logger2.logWarning(LoggerHolder.logger, "TrackBalance", LoggerHolder.stackTraceOf(e), null, 12);
                        result = false;
                    }
                } else {
                    result = false;
                }
                Logger2.logInfo(LoggerHolder.logger, "TrackBalance", StringUtils.appendAll(new StringBuilder("appId[").append(appId2).append("] balance data upload success:").append(result), "    responseContent:", msg), null, 12);
                // On success exactly the three lists read at the start of this run are passed for
                // removal; on failure storage is left as it was.
                if (result) {
                    balanceStorage.removeRecords(completenessList);
                    balanceStorage.removeRecords(realtimeCompletenessList);
                    balanceStorage.removeRecords(hashCompletenessList);
                    Logger2.logInfo(LoggerHolder.logger, "TrackBalance", "appId[" + appId2 + "] balance upload&&clear success\t " + body, null, 12);
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, including the checked JSONException from put, leaves run unwrapped
            // even though Runnable.run declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
