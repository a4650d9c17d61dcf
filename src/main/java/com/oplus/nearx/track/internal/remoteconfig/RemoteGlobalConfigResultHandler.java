/*
 * Turns a list of remote key/value config entries into an SDKConfig, then applies it to shared
 * static state and starts dependent services. The invoke callback first builds a map from the
 * entries and fills every SDKConfig field, with a fallback when a key is absent. It then resolves
 * three host values against the device area code and stores the results in SupportUtils. Finally,
 * when SupportUtils.trackConfig is set, it may start network time, trigger a one-time flushAll,
 * and build the file logger once, guarded by HLog.enabled.
 */
package com.oplus.nearx.track.internal.remoteconfig;

import android.app.Application;
import android.content.Context;

import checks.CloudUtils;
import cloudconfig.PackageQueryHelper;
import com.oplus.log.Logger;
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity;
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.SDKConfig;
import app.common.CoreUtils;
import app.util.DigestUtil;
import domain.TrackerContext;
import app.function.Callback;
import hlog.HLog;
import app.httpdns.ImeiHolder;
import app.identity.OpenIdAdapter;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import nettime.CloudConfigFactory;

import org.json.JSONException;

import reflection.LambdaBase;

import result.Failure;
import result.VoidResult;

import sdk.DefaultApkBuildInfo;
import sdk.SdkGlobals;

import strings.StringUtils;

import app.support.SupportUtils;

import tasks.FlushTasks;

import text.StringExt;

import app.net.ProcessUtils;
import tools.TrackLogger;
import tools.TrackUtils;

import app.track3.DeviceId;
import app.track3.StateHolder;
import app.track3.TrackSdk;

import upload.WifiBackupServiceConnection;

public final class RemoteGlobalConfigResultHandler extends LambdaBase implements Callback {

    /**
     * Read only by the success log line in invoke, so it changes what is logged, not what is
     * applied.
     */
    public final boolean isTestDevice;

    public RemoteGlobalConfigResultHandler(boolean isTestDevice) {
        super(1);
        this.isTestDevice = isTestDevice;
    }

    @Override
    public final Object invoke(Object result) {
        // A null list fails the non-null check with the name "result".
        List<GlobalConfigEntity> configEntity = (List<GlobalConfigEntity>) result;
        CloudUtils.requireNonNullArgument(configEntity, "result");
        ConcurrentHashMap<String, String> resultMap = new ConcurrentHashMap<>();
        // When two entries share a key, the later one wins. A null key or value makes
        // ConcurrentHashMap.put throw NullPointerException, which aborts the whole callback.
        for(GlobalConfigEntity config: configEntity) {
            resultMap.put(config.getKey(), config.getValue());
        }
        SDKConfig.Companion.getClass();
        SDKConfig globalConfig = new SDKConfig();
        String uploadHost = resultMap.get("uploadHost");
        globalConfig.setUploadHost(uploadHost == null ? "" : uploadHost);
        globalConfig.setUploadIntervalTime(DigestUtil.parseLongOrDefault(5 * 60 * 1000L, resultMap.get("uploadIntervalTime")));
        globalConfig.setUploadIntervalCount(DigestUtil.parseIntOrDefault(100, resultMap.get("uploadIntervalCount")));
        globalConfig.setAccumulateIntervalTime(DigestUtil.parseLongOrDefault(5 * 60 * 1000L, resultMap.get("accumulateIntervalTime")));
        globalConfig.setAccumulateIntervalCount(DigestUtil.parseIntOrDefault(10, resultMap.get("accumulateIntervalCount")));
        globalConfig.setClearNotCoreTimeout(DigestUtil.parseIntOrDefault(7, resultMap.get("clearNotCoreTimeout")));
        globalConfig.setAccountIntervalTime(DigestUtil.parseLongOrDefault(2 * 60 * 60 * 1000L, resultMap.get("accountIntervalTime")));
        String troubleMsg = resultMap.get("troubleMsg");
        globalConfig.setTroubleMsg(troubleMsg == null ? "" : troubleMsg);
        globalConfig.setCwrTimeout(DigestUtil.parseLongOrDefault(10 * 1000L, resultMap.get("cwrTimeout")));
        globalConfig.setExpirationDate(DigestUtil.parseIntOrDefault(30, resultMap.get("expirationDate")));
        String secretKey = resultMap.get("secretKey");
        globalConfig.setSecretKey(secretKey == null ? "" : secretKey);
        // -1 is the fallback key ID when secretKeyID is missing, unlike the string fields, which
        // fall back to "".
        globalConfig.setSecretKeyID(DigestUtil.parseLongOrDefault(-1L, resultMap.get("secretKeyID")));
        String ntpHost = resultMap.get("ntpHost");
        globalConfig.setNtpHost(ntpHost == null ? "" : ntpHost);
        String uploadHostForTech = resultMap.get("uploadHostForTech");
        globalConfig.setUploadHostForTech(uploadHostForTech == null ? "" : uploadHostForTech);

        String enableLogStr = resultMap.get("enableLog");
        Object enableLogResult;
        try {
            // A missing enableLog key yields false. Any value other than "true" (case ignored)
            // also parses to false.
            enableLogResult = enableLogStr != null ? Boolean.parseBoolean(enableLogStr) : false;
        } catch (Throwable throwable) {
            enableLogResult = CloudUtils.createFailure(throwable);
        }
        // A captured Failure maps to FALSE, so setEnableLog always receives a Boolean.
        globalConfig.setEnableLog((Boolean) (enableLogResult instanceof Failure ? Boolean.FALSE : enableLogResult));

        // Each host value is resolved for the current area code name. A null result is stored as
        // "". On JSONException only an error is logged, and the previous SupportUtils value stays
        // in place.
        if (!SupportUtils.isEmptyString(globalConfig.getUploadHost())) {
            try {
                String bizBackupDomain = TrackerContext.forHost(globalConfig.getUploadHost()).resolve(CoreUtils.areaCodeName(DigestUtil.getAreaCode()));
                SupportUtils.manufacturer = bizBackupDomain == null ? "" : bizBackupDomain;
                TrackLogger.i(TrackUtils.logger, "RemoteGlobalConfigManager", "globalConfig parse bizBackupDomain success = [" + SupportUtils.manufacturer + ']', null, 12);
            } catch (JSONException e) {
                TrackLogger.e(TrackUtils.logger, "RemoteGlobalConfigManager", "globalConfig parse bizBackupDomain error: " + e, null, 12);
            }
        }

        // Same resolution as above for the tech upload host; the result goes to
        // SupportUtils.model.
        if (!SupportUtils.isEmptyString(globalConfig.getUploadHostForTech())) {
            try {
                String techBackUpDomain = TrackerContext.forHost(globalConfig.getUploadHostForTech()).resolve(CoreUtils.areaCodeName(DigestUtil.getAreaCode()));
                SupportUtils.model = techBackUpDomain == null ? "" : techBackUpDomain;
                TrackLogger.i(TrackUtils.logger, "RemoteGlobalConfigManager", "globalConfig parse techBackUpDomain success = [" + SupportUtils.model + ']', null, 12);
            } catch (JSONException e) {
                TrackLogger.e(TrackUtils.logger, "RemoteGlobalConfigManager", "globalConfig parse techBackUpDomain error: " + e, null, 12);
            }
        }

        if (!SupportUtils.isEmptyString(globalConfig.getNtpHost())) {
            try {
                String backups = TrackerContext.forHost(globalConfig.getNtpHost()).resolve(CoreUtils.areaCodeName(DigestUtil.getAreaCode()));
                SupportUtils.osVersion = backups != null ? backups : "";
                TrackLogger.i(TrackUtils.logger, "RemoteGlobalConfigManager", "globalConfig parse ntpHost success = [" + SupportUtils.osVersion + ']', null, 12);
            } catch (JSONException e) {
                TrackLogger.e(TrackUtils.logger, "RemoteGlobalConfigManager", "globalConfig parse ntpHost error: " + e, null, 12);
            }
        }

        // The enableLog flag is copied into both SupportUtils.initialized and HLog.ready, so both
        // reflect the latest config fetched.
        boolean initialized = globalConfig.getEnableLog();
        SupportUtils.initialized = initialized;
        HLog.ready = initialized;

        TrackLogger.i(TrackUtils.logger, "HLog", "HLog function is " + SupportUtils.initialized, null, 12);
        // the secret key is masked so that it does not end up in the log
        ConcurrentHashMap<String, String> loggedMap = new ConcurrentHashMap<>(resultMap);
        if (loggedMap.containsKey("secretKey")) {
            loggedMap.put("secretKey", "***");
        }
        TrackLogger.i(TrackUtils.logger, "RemoteGlobalConfigManager", "isTestDevice=[" + isTestDevice + "] query globalConfig success... globalConfig result: " + loggedMap, null, 12);
        // Without a track config the method stops here. The resolved domains above are already
        // stored, but net time, flushing and logger setup are skipped.
        StateHolder internal = SupportUtils.trackConfig;
        if (internal == null) {
            return VoidResult.INSTANCE;
        }

        // The values logged are isBlank results, so "true" means the address is blank, not that it
        // exists.
        TrackLogger.i(TrackUtils.logger, TrackSdk.tag, "request remoteGlobalConfig success, ntpServerAddress:" + StringExt.isBlank(SupportUtils.osVersion) + ", bizBackupDomain:" + StringExt.isBlank(SupportUtils.manufacturer) + ", hasFlushAll:" + TrackSdk.hasFlushAll, null, 12);

        if (!StringExt.isBlank(SupportUtils.osVersion)) {
            TrackLogger.i(TrackUtils.logger, TrackSdk.tag, "initNetTimeAsync when remoteGlobalConfig success and ntpServerAddress is not blank", null, 12);
            CloudConfigFactory.initNetTime(SupportUtils.osVersion);
        }

        // hasFlushAll limits this to the first result with a non-blank biz domain. It is set even
        // when SdkGlobals.ready is false, in which case no flush runs from this path at all.
        if (!StringExt.isBlank(SupportUtils.manufacturer) && !TrackSdk.hasFlushAll) {
            TrackLogger.i(TrackUtils.logger, TrackSdk.tag, "flushAll when remoteGlobalConfig success and bizBackupDomain is not blank", null, 12);
            TrackSdk.instance.getClass();
            if (SdkGlobals.ready) {
                TrackUtils.execute(FlushTasks.flushAll);
            }
            TrackSdk.hasFlushAll = true;
        }

        if (SupportUtils.initialized) {
            // The Application held in the track config's live data serves as the Context for cache
            // paths, the package name and Logger creation.
            Context context2 = (Application) internal.liveData.value;
            CloudUtils.requireNonNullArgument(context2, "context");
            if (!HLog.enabled) {
                DeviceId id;
                // The client ID is handed to ImeiHolder below. The stdId is built on demand the
                // first time it is null.
                String appId = ((DefaultApkBuildInfo) SdkGlobals.getApkBuildInfo()).getClientId();

                DefaultApkBuildInfo apkBuildInfo = (DefaultApkBuildInfo) SdkGlobals.getApkBuildInfo();
                DeviceId deviceId = apkBuildInfo.stdId;
                if (deviceId == null) {
                    apkBuildInfo.buildStdId();
                    id = apkBuildInfo.stdId;
                } else {
                    id = deviceId;
                }

                File externalCacheDir = context2.getExternalCacheDir();
                // getExternalCacheDir returns null when shared storage is unavailable, and the
                // internal cache directory is used then. The path
                // ends in "Statistics/track_log" under the cache directory.
                StringBuilder stringBuilder = StringUtils.toStringBuilder(externalCacheDir != null ? externalCacheDir.getAbsolutePath() : context2.getCacheDir().getAbsolutePath());
                String file = File.separator;
                String logPath = stringBuilder.append(file).append("Statistics").append(file).append("track_log").toString();
                TrackLogger.i(TrackUtils.logger, "HLog", StringUtils.concat("logPath：", logPath), null, 12);
                // The trace package is the app package name plus ".track", e.g. "a.b.c" becomes
                // "a.b.c.track".
                HLog.lastValue = context2.getPackageName() + ".track";
                Logger.Builder logBuilder = Logger.newBuilder()
                        .withHttpDelegate(new PackageQueryHelper(1))
                        .logFilePath(logPath)
                        .mmapCacheDir(logPath)
                        .fileLogLevel(2)
                        .consoleLogLevel(-1)
                        .fileExpireDays(7);
                String lastValue = HLog.lastValue;
                if (lastValue == null) {
                    CloudUtils.throwUninitialized("customPackage");
                    throw null;
                }

                // The builder is configured with the trace package, the client ID through
                // ImeiHolder, and the device ID through OpenIdAdapter.
                Logger.Builder imeiProvider = logBuilder.setTracePkg(lastValue)
                        .setImeiProvider(new ImeiHolder(appId))
                        .setOpenIdProvider(new OpenIdAdapter(id));

                // Any Throwable from reading or setting the process name is only logged, and the
                // logger is still created without it. Null or empty names are not set.
                try {
                    ProcessUtils.instance.getClass();
                    String currentProcessName = ProcessUtils.getCurrentProcessName();
                    if ((currentProcessName == null || currentProcessName.length() == 0 ? 1 : 0) == 0) {
                        imeiProvider.setProcessName(currentProcessName);
                    }
                } catch (Throwable e) {
                    TrackLogger.i(TrackUtils.logger, "HLog", "HLog don't support setProcessName", null, 12);
                }

                // If create throws, HLog.enabled stays false, so the next config result will try
                // again.
                Logger logger = imeiProvider.create(context2);

                HLog.logger = logger;
                // The uploader listener is attached only to a non-null logger. HLog.enabled
                // becomes true even when create returned null.
                if (logger != null) {
                    logger.setUploaderListener(new WifiBackupServiceConnection());
                }
                HLog.enabled = true;
            }
        }
        return VoidResult.INSTANCE;
    }
}
