/*
 * Singleton wrapper around the com.oplus.log Logger that writes SDK log lines to files under the
 * app cache and uploads them. init builds the Logger and keeps its ISimpleLog. Before that, or
 * when creation returns null, the write methods drop messages and the upload methods log an error
 * and return. upload sends logs for a trace config, which either arrives as a CloudLogConfigMsg or
 * is returned by checkUpload. reportUpload sends a time window ending now, labelled with a
 * caller-given reason. Both flush synchronously before sending, and upload first runs the
 * pre-upload printer so its lines are in the flushed files.
 */
package com.heytap.cloudkit.libcommon.log;

import android.content.Context;
import android.util.Log;

import app.cloud.util.CloudAppContext;
import app.cursor.CloudUtils;
import com.oplus.log.ISimpleLog;
import com.oplus.log.Logger;
import com.oplus.log.Settings;
import com.oplus.log.uploader.ResponseWrapper;
import com.oplus.log.uploader.UploadManager;
import com.oplus.nearx.track.internal.log.DefaultHttpDelegate;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;

/**
 * 日志处理器
 */
public class CloudNearLog {

    private static final String TAG = "CloudNearLog";
    /**
     * 业务类型
     */
    private static final String MDP_BUSINESS = "aldator";
    /**
     * 子类型
     */
    private static final String MDP_SUBTYPE = "";
    private static final String MDP_APP_KEY = "YOUR_APP_KEY";
    private static final String MDP_APP_SECRET = "YOUR_APP_SECRET";

    /**
     * The holder class defers creation to the first getInstance call, and JVM class initialization
     * creates the instance exactly once.
     */
    private static class Holder {
        public static CloudNearLog INSTANCE = new CloudNearLog();
    }

    /**
     * 拿到一个实例
     *
     * @return CloudNearLog
     */
    public static CloudNearLog getInstance() {
        return CloudNearLog.Holder.INSTANCE;
    }

    /**
     * Assigned only by init; every other method checks it for null before use.
     */
    private Logger logger = null;
    private ISimpleLog simpleLog = null;
    /**
     * Supplied by init and run by upload before the flush.
     */
    private IPreUploadLogPrinter preUploadLogAction;

    private CloudNearLog() {

    }

    /**
     * Calling init again builds a new Logger and replaces the stored logger and printer.
     */
    public void init(Context context, String processName, IPreUploadLogPrinter preUploadLogPrinter) {
        // 预处理任务，系统打印一些必要的消息
        preUploadLogAction = preUploadLogPrinter;
        final String businessType = MDP_BUSINESS;
        final String bizSubType = MDP_SUBTYPE;
        final String businessPkg = context.getPackageName();
        // The external cache directory can be null, so the internal cache directory is the
        // fallback.
        final File file = context.getExternalCacheDir();
        final String cacheDir;
        if (file != null) {
            cacheDir = file.getAbsolutePath();
        } else {
            cacheDir = context.getCacheDir().getAbsolutePath();
        }
        // Example: a cache dir of /x/cache gives /x/cache/AldaTor/log.
        final String logPath = cacheDir
                + File.separator + "AldaTor" + File.separator + "log";
        Log.i(TAG, "init processName:" + processName + " businessType:" + businessType + ", bizSubType:"
                + bizSubType + ", businessPkg:" + businessPkg + ", logPath:" + logPath);
        // Files keep DEBUG and above for 10 days, and a null process name becomes an empty string
        // before reaching the builder.
        Logger logger = Logger.newBuilder()
                .withHttpDelegate(new DefaultHttpDelegate())
                .logFilePath(logPath)
                .fileLogLevel(Log.DEBUG)
                .consoleLogLevel(-1)
                .fileExpireDays(10)
                .setTracePkg(businessPkg)
                .setProcessName(processName == null ? "" : processName)
                .setOpenIdProvider(new Settings.IOpenIdProvider() {
                    // These ids are fetched from the application context each time the logger
                    // asks, not captured at init.
                    @Override
                    public String getGuid() {
                        return CloudUtils.getGuid(CloudAppContext.getAppContext());
                    }

                    @Override
                    public String getOuid() {
                        return CloudUtils.getOuid(CloudAppContext.getAppContext());
                    }

                    @Override
                    public String getDuid() {
                        return CloudUtils.getDeviceId(CloudAppContext.getAppContext());
                    }
                })
                .create(context.getApplicationContext());
        this.logger = logger;
        if (logger != null) {
            this.simpleLog = logger.getSimpleLog();
        } else {
            // Reported through android.util.Log because there is no file logger to write to.
            Log.e(TAG, "init logger = null");
        }
    }

    public void flush(boolean sync) {
        if (logger != null) {
            logger.flush(sync);
        }
    }

    public void d(String tag, String message) {
        if (simpleLog != null) {
            simpleLog.d(tag, message);
        }
    }

    public void i(String tag, String message) {
        if (simpleLog != null) {
            simpleLog.i(tag, message);
        }
    }

    public void w(String tag, String message) {
        if (simpleLog != null) {
            simpleLog.w(tag, message);
        }
    }

    public void e(String tag, String message) {
        if (simpleLog != null) {
            simpleLog.e(tag, message);
        }
    }

    public void upload(CloudLogConfigMsg cloudLogConfigMsg) {
        upload(createUserTraceConfigDto(cloudLogConfigMsg));
    }

    /**
     * Each numeric string is parsed on its own: "123" becomes 123, while a value such as "abc" is
     * logged and left unset and the remaining fields are still copied.
     */
    private UserTraceConfigDto createUserTraceConfigDto(CloudLogConfigMsg cloudLogConfigMsg) {
        UserTraceConfigDto userTraceConfigDto = new UserTraceConfigDto();
        try {
            userTraceConfigDto.setTraceId(Long.parseLong(cloudLogConfigMsg.getTraceId()));
        } catch (Exception e) {
            // Goes through AldaTorLogUtil, so it reaches the console and, once initialized, this
            // logger's file too.
            AldaTorLogUtil.e(TAG, "createUserTraceConfigDto setTraceId exception " + e.getMessage());
        }
        userTraceConfigDto.setImei(cloudLogConfigMsg.getImei());
        try {
            userTraceConfigDto.setBeginTime(Long.parseLong(cloudLogConfigMsg.getBeginTime()));
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "createUserTraceConfigDto setBeginTime exception " + e.getMessage());
        }
        try {
            userTraceConfigDto.setEndTime(Long.parseLong(cloudLogConfigMsg.getEndTime()));
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "createUserTraceConfigDto setEndTime exception " + e.getMessage());
        }

        try {
            userTraceConfigDto.setForce(Integer.parseInt(cloudLogConfigMsg.getForce()));
        } catch (Exception e) {
            AldaTorLogUtil.e(TAG, "createUserTraceConfigDto setEndTime exception " + e.getMessage());
        }
        userTraceConfigDto.setTracePkg(cloudLogConfigMsg.getTracePkg());
        userTraceConfigDto.setOpenId(cloudLogConfigMsg.getOpenId());
        userTraceConfigDto.setRegistrationId(cloudLogConfigMsg.getRegistrationId());
        return userTraceConfigDto;
    }

    /**
     * Order matters: the printer runs first, then a synchronous flush puts those lines on disk
     * before logger.upload reads the files.
     */
    public void upload(UserTraceConfigDto userTraceConfigDto) {
        Log.d(TAG, "upload");
        if (logger == null) {
            Log.e(TAG, "upload logService or LogMessageBean is null please init");
            return;
        }
        if (userTraceConfigDto == null) {
            Log.e(TAG, "upload userTraceConfigDto is null");
            return;
        }
        if (preUploadLogAction != null) {
            preUploadLogAction.print();
        }
        flush(true);
        // Replaces any listener set by an earlier upload; results are only written to
        // android.util.Log.
        logger.setUploaderListener(new UploadManager.UploaderListener() {
            @Override
            public void onUploaderSuccess() {
                Log.i(TAG, "upload log success");
            }

            @Override
            public void onUploaderFailed(String errorMsg) {
                Log.e(TAG, "upload log fail " + errorMsg);
            }
        });
        // Only a force value of exactly 1 sets the Wi-Fi flag.
        boolean isWifi = userTraceConfigDto.getForce() == 1;
        long beginLogDayTime = userTraceConfigDto.getBeginTime();
        long endLogDayTime = userTraceConfigDto.getEndTime();
        // The trace id is sent as its decimal string, so 123 becomes "123".
        logger.upload(MDP_BUSINESS, String.valueOf(userTraceConfigDto.getTraceId()), beginLogDayTime, endLogDayTime, isWifi, "");
        Log.i(TAG, "upload log businessType:" + MDP_BUSINESS + "  userTraceConfigDto.getTraceId()="
                + userTraceConfigDto.getTraceId() + " beginTime=" + beginLogDayTime + " useWifi=" + isWifi);
    }

    public void checkUpload() {
        if (logger == null) {
            Log.e(TAG, "checkUpload logger = null");
            return;
        }
        Log.i(TAG, "checkUpload BUSINESS_TYPE:" + MDP_BUSINESS + ", SUB_TYPE:" + MDP_SUBTYPE);
        // onNeedUpload passes the returned config straight to upload, so the same
        // printer-then-flush order applies.
        logger.checkUpload(MDP_BUSINESS, MDP_SUBTYPE, new UploadManager.UploadCheckerListener() {
            @Override
            public void onNeedUpload(UserTraceConfigDto userTraceConfigDto) {
                Log.i(TAG, "checkUpload onNeedUpload");
                upload(userTraceConfigDto);
            }

            @Override
            public void onDontNeedUpload(String msg) {
                Log.w(TAG, "checkUpload onDontNeedUpload msg:" + msg);
            }
        });
    }

    public void reportUpload(String tag, long logDayTime, boolean userWifi) {
        if (logger == null) {
            Log.e(TAG, "reportUpload logger = null");
            return;
        }
        // Flushing first makes lines logged just before the report part of the upload.
        flush(true);
        Log.i(TAG, "reportUpload reportReason:" + tag + ", hour" + logDayTime + ", useWifi:" + userWifi
                + ", businessType:" + MDP_BUSINESS);
        // Replaces any earlier reporter listener; outcomes are only written to android.util.Log.
        logger.setReporterListener(new UploadManager.ReportUploaderListener() {
            @Override
            public void onReporterSuccess(ResponseWrapper responseWrapper) {
                Log.d(TAG, "onReporterSuccess code:" + responseWrapper.getStatusCode() + ", msg:" + responseWrapper.getMessage());
            }

            @Override
            public void onReporterFailed(String tag, UploadManager.ReportBody reportBody) {
                Log.e(TAG, "onReporterFailed：" + tag);
            }
        });
        // The window is [now - logDayTime, now]; for example, now = 1000000000000 and 604800000 ms
        // give a start of 999395200000.
        long endTime = System.currentTimeMillis();
        logger.reportUpload(MDP_BUSINESS, MDP_SUBTYPE, endTime - logDayTime, endTime, userWifi, "", "YOUR_APP_KEY",
                tag, "YOUR_APP_SECRET");
    }

    // sdk 里面可以使用
    public static String getAldaTorLogPushPkg() {
        return ALDATOR_LOG_PUSH_PKG;
    }

    /**
     * A compile-time constant, so declaring it after the getter makes no difference.
     */
    private static final String ALDATOR_LOG_PUSH_PKG = "com.heytap.cloudkit.sdk";
}
