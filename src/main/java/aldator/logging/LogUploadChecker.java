/*
 * Receives the result of the checkUpload request made by CloudSyncTask type 0. A no-upload answer
 * is only logged. A need-upload answer is checked for a logger and a config, then may be preceded
 * by a device and version summary written through CloudLog.info. The shared logger is then
 * flushed, given a LogUploadListener to report the outcome, and asked to upload the requested
 * trace window.
 */
package aldator.logging;

import android.content.Context;
import android.util.Log;

import nearlog.CloudUtils;

import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.oplus.log.Logger;
import com.oplus.log.uploader.UploadManager;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

/**
 * Handles the server's answer to checkUpload. On a need-upload answer it flushes the logger and
 * uploads the "aldator" log for the requested time window.
 */
public final class LogUploadChecker implements UploadManager.UploadCheckerListener {
    /**
     * Captured once at construction, so this checker keeps using that instance even if
     * CloudUtils.lock is replaced later.
     */
    public final CloudNearLogger logger;

    public LogUploadChecker() {
        this.logger = CloudUtils.lock;
    }

    @Override
    public final void onDontNeedUpload(String str) {
        Log.w("CloudNearLog", "checkUpload onDontNeedUpload msg:" + str);
    }

    @Override
    public final void onNeedUpload(UserTraceConfigDto userTraceConfigDto) {
        Log.i("CloudNearLog", "checkUpload onNeedUpload");
        CloudNearLogger nearLogger = this.logger;
        Log.d("CloudNearLog", "upload");
        // Either missing piece ends the callback with an error log and no upload.
        if (nearLogger.logger == null) {
            Log.e("CloudNearLog", "upload logService or LogMessageBean is null please init");
        } else if (userTraceConfigDto == null) {
            Log.e("CloudNearLog", "upload userTraceConfigDto is null");
        } else {
            AddTaskFailedMessage contextWrapper = nearLogger.contextWrapper;
            // The device summary needs a context, so it is skipped when no wrapper was set; the
            // upload still goes ahead.
            if (contextWrapper != null) {
                // print version info of the device before uploading
                long currentTimeMillis = System.currentTimeMillis();
                String aldaTorVersionName = CloudDeviceInfoUtil.getAldaTorVersionName();
                Context context = contextWrapper.context;
                String integrationAppVersionCode = CloudDeviceInfoUtil.getIntegrationAppVersionCode(context);
                String osRomVersion = CloudDeviceInfoUtil.getOsRomVersion();
                String osOtaVersion = CloudDeviceInfoUtil.getOsOtaVersion();
                String deviceName = CloudDeviceInfoUtil.getDeviceName();
                String deviceModel = CloudDeviceInfoUtil.getDeviceModel();
                String deviceRegionMark = CloudDeviceInfoUtil.getDeviceRegionMark(context);
                String deviceBrand = CloudDeviceInfoUtil.getDeviceBrand();
                // Measures only the time spent gathering the device values, not the logging.
                long cost = System.currentTimeMillis() - currentTimeMillis;
                CloudLog.info("AldaTorLogUtil",
                        " aldaTorVersionName:" + aldaTorVersionName + " appVersionCode:" + integrationAppVersionCode
                        + " osRomVersion:" + osRomVersion + " osOtaVersion:" + osOtaVersion + " deviceName:"
                        + deviceName + " deviceModel:" + deviceModel + " regionMark:" + deviceRegionMark
                        + " deviceBrand:" + deviceBrand);
                CloudLog.info("AldaTorLogUtil", "printVersionInfo end cost:" + cost);
            }
            Logger uploadLogger = nearLogger.logger;
            boolean useWifi = true;
            if (uploadLogger != null) {
                // Flushes buffered entries first so that they can be part of the uploaded files.
                uploadLogger.flush(true);
            }
            // The listener is attached before upload so that it receives this upload's success or
            // failure.
            nearLogger.logger.setUploaderListener(new LogUploadListener());
            // Only a force value of 1 keeps useWifi true; e.g. force 0 or 2 sets it to false.
            if (userTraceConfigDto.getForce() != 1) {
                useWifi = false;
            }
            long beginTime = userTraceConfigDto.getBeginTime();
            long endTime = userTraceConfigDto.getEndTime();
            // The trace id, as a string, identifies this upload; the begin and end times come from
            // the server's config unchanged.
            nearLogger.logger.upload("aldator", String.valueOf(userTraceConfigDto.getTraceId()), beginTime, endTime, useWifi, "");
            Log.i("CloudNearLog",
                    "upload log businessType:aldator  userTraceConfigDto.getTraceId()=" + userTraceConfigDto.getTraceId()
                    + " beginTime=" + beginTime + " useWifi=" + useWifi);
        }
    }
}
