/*
 * Builds tracking events for file transfers and hands each one to the shared reporter. Each public
 * method creates a TrackBuilder with an event id and fills its parameters. The method then wraps
 * the builder in a TrackSnapshot and passes it to TrackDefaults.defaults.report. Only the transfer
 * start and finish events use addReportCalraDex for the common file fields. The other events write
 * a few keys straight into builder.params. The class holds no state beyond its key constants.
 */
package com.heytap.cloudkit.libsync.io.report;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CalraDexFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import app.tracking.TrackBuilder;
import app.tracking.TrackSnapshot;
import app.tracking.TrackDefaults;

public class CalraDexTrack {

    private static final String EVENT_TYPE = "development";

    private static final String KEY_RECORD_ID = "record_id";
    private static final String KEY_DATA_TYPE = "data_type";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MODULE = "module";
    private static final String KEY_FILE_URI = "file_uri";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_CLOUD_ID = "cloud_id";
    private static final String KEY_SHARE_INFO = "is_share";
    private static final String KEY_THUMB_INFO = "is_thumb";
    private static final String KEY_CHECK_PAYLOAD= "check_payload";
    private static final String KEY_SUB_ERROR_CODE= "sub_error_code";
    private static final String KEY_ERROR_CODE= "error_code";
    private static final String KEY_SERVER_ERROR_CODE= "server_error_code";
    private static final String KEY_ERROR_MSG= "error_msg";

    private static final String KEY_FILE_SIZE= "file_size";

    private static final String KEY_REQUEST_ID = "requestId";

    /**
     * Key under which the start and finish events carry the listener's toString text, when a
     * listener is given.
     */
    private static final String KEY_CLOUDIOFILE_LISTENER = "calraDexFileListener";

    private static final String KEY_IO_URL = "io_url";

    /**
     * Added only for download transfers, see addReportCalraDex.
     */
    private static final String SUB_DOWNLOAD_TYPE = "sub_download_type";
    private static final String KEY_COUNT = "count";
    private static final String KEY_EVENT = "event";
    private static final String KEY_CONTAINER = "container";
    private static final String KEY_ZONE = "zone";
    private static final String KEY_OPCODE = "opCode";
    private static final String KEY_ERRTYPE = "errType";
    private static final String KEY_BIZERRTYPE = "bizErrType";


    /**
     * Adds the file fields shared by the start and finish events, with putParam taking the value
     * first and the key second. Optional text fields are added only when non-empty. Data type,
     * transfer type and module are always added.
     */
    private static void addReportCalraDex(TrackBuilder builder, CalraDexFile cloudFile, CloudDataType cloudDataType){
        if(!TextUtils.isEmpty(cloudFile.getRecordId())) {
            builder.putParam(cloudFile.getRecordId(), KEY_RECORD_ID);
        }
        builder.putParam(cloudDataType.getType(), KEY_DATA_TYPE);
        builder.putParam(cloudFile.getType(), KEY_TYPE);
        builder.putParam(cloudFile.getModule(), KEY_MODULE);
        if(!TextUtils.isEmpty(cloudFile.getFileUri())){
            builder.putParam(cloudFile.getFileUri(), KEY_FILE_URI);
        }
        if(!TextUtils.isEmpty(cloudFile.getFilePath())){
            builder.putParam(cloudFile.getFilePath(), KEY_FILE_PATH);
        }
        if(!TextUtils.isEmpty(cloudFile.getMd5())){
            builder.putParam(cloudFile.getMd5(), KEY_MD5);
        }
        if(!TextUtils.isEmpty(cloudFile.getCloudId())){
            builder.putParam(cloudFile.getCloudId(), KEY_CLOUD_ID);
        }
        if(!TextUtils.isEmpty(cloudFile.getCheckPayload())){
            builder.putParam(cloudFile.getCheckPayload(), KEY_CHECK_PAYLOAD);
        }
        // Share and thumb info are reduced to a 1 or 0 flag, so both keys are present in every
        // event, even when the text is empty.
        if(!TextUtils.isEmpty(cloudFile.getShareInfo())){
            builder.putParam(1, KEY_SHARE_INFO);
        }else{
            builder.putParam(0, KEY_SHARE_INFO);
        }
        if(!TextUtils.isEmpty(cloudFile.getCloudThumbInfo())){
            builder.putParam(1, KEY_THUMB_INFO);
        }else{
            builder.putParam(0, KEY_THUMB_INFO);
        }
        // Size is left out when it is 0 or negative.
        if(cloudFile.getFileSize() > 0){
            builder.putParam(cloudFile.getFileSize(), KEY_FILE_SIZE);
        }
        // Download-only fields: the subtype is always added, and the URL only when it is
        // non-empty.
        if(cloudFile.getType() == CloudIOType.DOWNLOAD.getType()){
            builder.putParam(cloudFile.getSubDownloadType(), SUB_DOWNLOAD_TYPE);
            if(!TextUtils.isEmpty(cloudFile.getIoUrl())){
                builder.putParam(cloudFile.getIoUrl(), KEY_IO_URL);
            }
        }
    }

    /**
     * Outcome values for the cloud_space event; the int field, not the constant name, is reported
     * as status.
     */
    public enum CloudSpaceResultType{
        NO_SPACE(0),SUCCESS(1),NETWORK_ERROR(2),FAIL(-1);

        public final int type;

        CloudSpaceResultType(int type) {
            this.type = type;
        }
    }

    /**
     * Writes into params without the emptiness checks of addReportCalraDex, so module, server
     * error code and message are put exactly as passed.
     */
    public static void cloudSpaceResult(CalraDexFile cloudFile, CloudSpaceResultType type, int errorCode, String errorMsg){
        TrackBuilder builder = new TrackBuilder("cloud_space", 0);
        builder.params.put(KEY_MODULE, cloudFile.getModule());
        builder.params.put(KEY_SERVER_ERROR_CODE, errorCode);
        builder.params.put(KEY_ERROR_MSG, errorMsg);
        builder.params.put("status", type.type);
        TrackSnapshot snapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(snapshot);
    }


    /**
     * Reports a checksum mismatch: the server md5 and size held by the file, against the md5 and
     * size the caller computed locally. Unlike the other events, the builder is made from the
     * event id alone.
     */
    public static void downloadFileInValidMd5(CalraDexFile cloudFile, String md5, long fileSize){
        String eventId = "download_file_illegal_md5";
        TrackBuilder builder = new TrackBuilder(eventId);
        builder.params.put(KEY_MODULE, cloudFile.getModule());
        builder.params.put("server_md5", cloudFile.getServerMd5());
        builder.params.put("client_md5", md5);
        builder.params.put("client_file_size", fileSize);
        builder.params.put("server_size", cloudFile.getFileSize());
        builder.params.put("cloudId", cloudFile.getCloudId());
        TrackSnapshot snapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(snapshot);

    }

    /**
     * Reports only the count it is given, under count; the two events below follow the same
     * pattern with their own event ids.
     */
    public static void fileDownloadFileCountExceed(int count) {
        TrackBuilder builder = new TrackBuilder("file_download_count_exceed", 0);
        builder.params.put(KEY_COUNT, count);
        TrackSnapshot snapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(snapshot);
    }

    /**
     * Only module and size are reported for this event.
     */
    public static void fileExist(CalraDexFile cloudFile) {
        TrackBuilder builder = new TrackBuilder("file_exist", 0);
        builder.params.put(KEY_MODULE, cloudFile.getModule());
        builder.params.put(KEY_FILE_SIZE, cloudFile.getFileSize());
        TrackSnapshot snapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(snapshot);
    }

    public static void fileSliceRecordCountExceed(int count) {
        TrackBuilder builder = new TrackBuilder("file_slice_record_count_exceed", 0);
        builder.params.put(KEY_COUNT, count);
        TrackSnapshot snapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(snapshot);
    }

    public static void fileTaskCountExceed(int count) {
        TrackBuilder builder = new TrackBuilder("file_task_count_exceed", 0);
        builder.params.put(KEY_COUNT, count);
        TrackSnapshot snapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(snapshot);
    }

    /**
     * Adds the transfer type on top of the module and size reported by fileExist.
     */
    public static void fileTimeExpire(CalraDexFile cloudFile) {
        TrackBuilder builder = new TrackBuilder("file_time_expire", 0);
        builder.params.put(KEY_MODULE, cloudFile.getModule());
        builder.params.put(KEY_TYPE, cloudFile.getType());
        builder.params.put(KEY_FILE_SIZE, cloudFile.getFileSize());
        TrackSnapshot snapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(snapshot);
    }

    /**
     * Cost and transfer size are reported exactly as passed, with no speed computed here; the
     * receiver derives any rate from these two values.
     */
    public static void fileTransferSpeed(CalraDexFile cloudFile, CloudDataType cloudDataType, int netType, long costTime, long sourceFileSize) {
        String eventId = "file_transfer_speed";
        TrackBuilder builder = new TrackBuilder(eventId, 0);
        builder.params.put(KEY_MODULE, cloudFile.getModule());
        builder.params.put(KEY_TYPE, cloudFile.getType());
        builder.params.put(KEY_DATA_TYPE, cloudDataType.getType());
        builder.params.put("net_type", netType);
        builder.params.put("cost", costTime);
        builder.params.put("transfer_size", sourceFileSize);
        TrackSnapshot snapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(snapshot);
    }

    /**
     * Common file fields go first, then the request id and listener text when present. The inner,
     * sub and server error codes are written in every case. The message comes from the file, not
     * from error.
     */
    public static void serviceFinishTransferFile(String requestId, CalraDexFile cloudFile, CloudDataType cloudDataType,
                                                  CloudKitError error, CalraDexFileListener calraDexFileListener) {
        String eventId = "service_finish_transferfile";
        TrackBuilder builder = new TrackBuilder(eventId, 0);
        addReportCalraDex(builder, cloudFile, cloudDataType);
        if(!TextUtils.isEmpty(requestId)){
            builder.putParam(requestId, KEY_REQUEST_ID);
        }
        if(calraDexFileListener!=null){
            builder.putParam(calraDexFileListener.toString(), KEY_CLOUDIOFILE_LISTENER);
        }
        builder.putParam(error.getInnerErrorCode(), KEY_ERROR_CODE);
        builder.putParam(error.getBizSubErrorCode(), KEY_SUB_ERROR_CODE);
        builder.putParam(error.getSubServerErrorCode(), KEY_SERVER_ERROR_CODE);
        builder.putParam(cloudFile.getErrorMsg(), KEY_ERROR_MSG);
        TrackSnapshot snapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(snapshot);
    }

    /**
     * Adds the same optional request id and listener text as the finish event, but before the
     * common file fields, and writes no error fields.
     */
    public static void serviceStartTransferFile(String requestId, CalraDexFile cloudFile, CloudDataType cloudDataType,
                                                 CalraDexFileListener calraDexFileListener) {
        String eventId = "service_start_transferfile";
        TrackBuilder builder = new TrackBuilder(eventId, 0);
        if(!TextUtils.isEmpty(requestId)){
            builder.putParam(requestId, KEY_REQUEST_ID);
        }
        if(calraDexFileListener!=null){
            builder.putParam(calraDexFileListener.toString(), KEY_CLOUDIOFILE_LISTENER);
        }
        addReportCalraDex(builder, cloudFile, cloudDataType);
        TrackSnapshot snapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(snapshot);
    }

    /**
     * This event uses trackType 2 and its own key set instead of addReportCalraDex. errType is
     * reported as errType and erType as bizErrType.
     */
    public static void stopReport(CalraDexFile cloudFile, int errType, int erType){
        int type = cloudFile.getType();
        // Built with the no-argument constructor, and it carries event, container, zone and opCode
        // keys that the other events lack.
        TrackBuilder builder = new TrackBuilder();
        builder.schemaVersion = 2;
        builder.params.put(KEY_EVENT, "ioStop");
        builder.params.put(KEY_CONTAINER, cloudFile.getModule());
        builder.params.put(KEY_ZONE, cloudFile.getZone());
        // Uploads report opCode 5010, and every other transfer type, downloads included, reports
        // 5020.
        builder.params.put(KEY_OPCODE, type==CloudIOType.UPLOAD.getType()?5010:5020);
        builder.params.put(KEY_ERRTYPE, errType);
        builder.params.put(KEY_BIZERRTYPE, erType);
        TrackSnapshot trackSnapshot = new TrackSnapshot(builder);
        TrackDefaults.defaults.report(trackSnapshot);
    }
}
