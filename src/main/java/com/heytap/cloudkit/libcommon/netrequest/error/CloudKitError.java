/*
 * Describes the outcome of a cloud kit call as five plain values: an inner code that names the
 * exact case, the code of its CloudBizError kind, a sub code for the limit that stopped the work,
 * the code the server answered with, and a message. The public constants are built once through
 * the private template constructor and are meant to be copied, not handed out. Each create method
 * makes a new object through the copy constructor, so setting sub codes or extending the message
 * touches only the copy. Sending an error across processes uses Parcelable, which writes the five
 * fields in one fixed order and reads them back in that same order. isSuccess looks only at the
 * inner code.
 */
package com.heytap.cloudkit.libcommon.netrequest.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

/**
 * The result of a cloud kit call: an inner code of its own, the kind of failure ({@link CloudBizError}), a
 * message, and what the server answered. The constants are templates; the create methods copy them.
 */
public class CloudKitError implements Parcelable {

    /**
     * Inner code 0 is the only one isSuccess accepts, and createSuccess copies this template
     * rather than returning it.
     */
    public static final CloudKitError NO_ERROR = new CloudKitError(0, CloudBizError.SUCCESS, "success");
    /**
     * The constants are listed by name, not by code. The inner codes fall into ranges that match
     * their names: 1001–1029 general, backup and recovery, 2001–2012 I/O, 3001–3022 plus 3101–3102
     * and 3201 upload, 4001–4022 plus 4201–4202 download, and 5001–5012 state, switch and sync
     * time. The second argument follows the failure: network failures use NETWORK, exceeded limits
     * use LIMIT_STOP, manual stops use MANUAL_STOP, and the rest use FAIL.
     */
    public static final CloudKitError DOWNLOAD_BIG_FILE_CACHE_DIR_FAIL = new CloudKitError(4001, CloudBizError.FAIL, "download big file cache dir fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_GET_MD5_NULL = new CloudKitError(4002, CloudBizError.FAIL, "download big file get md5 null");
    public static final CloudKitError DOWNLOAD_BIG_FILE_GET_SIZE_FAIL = new CloudKitError(4003, CloudBizError.FAIL, "download big file get size fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_NOT_MATCH_MD5 = new CloudKitError(4004, CloudBizError.FAIL, "download big file not match md5");
    public static final CloudKitError DOWNLOAD_BIG_FILE_NO_LOCAL_SPACE = new CloudKitError(4005, CloudBizError.FAIL, "download big file no local space");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION = new CloudKitError(4006, CloudBizError.FAIL, "download big file save slice exception");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_FAIL = new CloudKitError(4007, CloudBizError.FAIL, "download big file save slice fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR = new CloudKitError(4008, CloudBizError.NETWORK, "download big file save slice network error");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_FUTURE_FAIL = new CloudKitError(4009, CloudBizError.FAIL, "download big file slice future fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_MD5_FAIL = new CloudKitError(4010, CloudBizError.FAIL, "download big file slice md5 fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_BODY_NULL = new CloudKitError(4011, CloudBizError.FAIL, "download big file slice rsp body null");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL = new CloudKitError(4012, CloudBizError.FAIL, "download big file slice rsp fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_STOP_SLICE = new CloudKitError(4013, CloudBizError.MANUAL_STOP, "download big file stop slice");
    public static final CloudKitError DOWNLOAD_EXCEED_LIMIT = new CloudKitError(4014, CloudBizError.LIMIT_STOP, "download exceed limit");
    public static final CloudKitError DOWNLOAD_NOT_LOCAL_SPACE = new CloudKitError(4015, CloudBizError.FAIL, "download not local space");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_CACHE_DIR_FAIL = new CloudKitError(4016, CloudBizError.FAIL, "download small file cache dir fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_MD5_FAIL = new CloudKitError(4017, CloudBizError.FAIL, "download small file md5 fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_NO_LOCAL_SPACE = new CloudKitError(4018, CloudBizError.FAIL, "download small file no local space");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_BODY_NULL = new CloudKitError(4019, CloudBizError.FAIL, "download small file rsp body null");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_FAIL = new CloudKitError(4020, CloudBizError.FAIL, "download small file rsp fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_NETWORK_ERROR = new CloudKitError(4021, CloudBizError.NETWORK, "download small file rsp network error");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_SAVE_FAIL = new CloudKitError(4022, CloudBizError.FAIL, "download small file save fail");
    public static final CloudKitError ERROR_BACKUP_IMPL_ALREADY_RUNNING = new CloudKitError(1001, CloudBizError.FAIL, "error backup impl already running");
    public static final CloudKitError ERROR_BACKUP_NETWORK_EXCEPTION = new CloudKitError(1002, CloudBizError.NETWORK, "error backup network exception");
    public static final CloudKitError ERROR_BACKUP_RESPONSE = new CloudKitError(1003, CloudBizError.FAIL, "error backup response");
    public static final CloudKitError ERROR_BACKUP_STOPPED_LIMIT = new CloudKitError(1004, CloudBizError.LIMIT_STOP, "error backup stopped limit");
    public static final CloudKitError ERROR_BACKUP_STOPPED_MANUAL = new CloudKitError(1005, CloudBizError.MANUAL_STOP, "error backup stopped manual");
    public static final CloudKitError ERROR_CALL_SERVICE = new CloudKitError(1006, CloudBizError.FAIL, "error call service");
    public static final CloudKitError ERROR_CONTEXT_NULL = new CloudKitError(1007, CloudBizError.FAIL, "error context null");
    public static final CloudKitError ERROR_GET_META_DATA = new CloudKitError(1008, CloudBizError.FAIL, "error get meta data");
    public static final CloudKitError ERROR_GET_META_DATA_NETWORK_EXCEPTION = new CloudKitError(1009, CloudBizError.NETWORK, "error get meta data network exception");
    public static final CloudKitError ERROR_GET_META_DATA_RSP_DATA_NULL = new CloudKitError(1010, CloudBizError.FAIL, "error get meta data rsp data null");
    public static final CloudKitError ERROR_GET_META_DATA_RSP_NULL = new CloudKitError(1011, CloudBizError.FAIL, "error get meta data rsp null");
    public static final CloudKitError ERROR_GET_SERVER_COUNT = new CloudKitError(1012, CloudBizError.FAIL, "error get server count");
    public static final CloudKitError ERROR_GET_SERVER_COUNT_NETWORK_EXCEPTION = new CloudKitError(1013, CloudBizError.NETWORK, "error get server count network exception");
    public static final CloudKitError ERROR_INPUT_PARAM = new CloudKitError(1014, CloudBizError.FAIL, "error input param");
    public static final CloudKitError ERROR_NOT_INIT_COMPLETE = new CloudKitError(1015, CloudBizError.FAIL, "error not init complete");
    public static final CloudKitError ERROR_OTHER = new CloudKitError(1016, CloudBizError.FAIL, "error other");
    public static final CloudKitError ERROR_QUERY_META_DATA = new CloudKitError(1017, CloudBizError.FAIL, "error query meta data");
    public static final CloudKitError ERROR_QUERY_META_DATA_NETWORK_EXCEPTION = new CloudKitError(1018, CloudBizError.NETWORK, "error query meta data network exception");
    public static final CloudKitError ERROR_QUERY_META_DATA_RSP_DATA_NULL = new CloudKitError(1019, CloudBizError.FAIL, "error query meta data rsp data null");
    public static final CloudKitError ERROR_QUERY_META_DATA_RSP_NULL = new CloudKitError(1020, CloudBizError.FAIL, "error query meta data rsp null");
    public static final CloudKitError ERROR_RECOVERY_IMPL_ALREADY_RUNNING = new CloudKitError(1021, CloudBizError.FAIL, "error recovery impl already running");
    public static final CloudKitError ERROR_RECOVERY_NETWORK_EXCEPTION = new CloudKitError(1022, CloudBizError.NETWORK, "error recovery network exception");
    public static final CloudKitError ERROR_RECOVERY_RESPONSE = new CloudKitError(1023, CloudBizError.FAIL, "error recovery response");
    public static final CloudKitError ERROR_RECOVERY_STOPPED_LIMIT = new CloudKitError(1024, CloudBizError.LIMIT_STOP, "error recovery stopped limit");
    public static final CloudKitError ERROR_RECOVERY_STOPPED_MANUAL = new CloudKitError(1025, CloudBizError.MANUAL_STOP, "error recovery stopped manual");
    public static final CloudKitError ERROR_REGION_NOT_SUPPORTED = new CloudKitError(1026, CloudBizError.FAIL, "error region not supported");
    public static final CloudKitError ERROR_REPORT_SYNC_END = new CloudKitError(1027, CloudBizError.FAIL, "error report sync end");
    public static final CloudKitError ERROR_REPORT_SYNC_END_NETWORK_EXCEPTION = new CloudKitError(1028, CloudBizError.NETWORK, "error report sync end network exception");
    public static final CloudKitError ERROR_SERVER_SHUTDOWN = new CloudKitError(1029, CloudBizError.FAIL, "error server shutdown");
    public static final CloudKitError GET_LAST_SLICE_RULE_FAIL = new CloudKitError(5001, CloudBizError.FAIL, "get last slice rule fail");
    public static final CloudKitError GET_LAST_SYNC_TIME_FAIL = new CloudKitError(5002, CloudBizError.FAIL, "get last sync time fail");
    public static final CloudKitError GET_OPERATION_ERROR = new CloudKitError(5003, CloudBizError.FAIL, "get operation error");
    public static final CloudKitError GET_SPACE_INFO_ERROR = new CloudKitError(5004, CloudBizError.FAIL, "get space info error");
    public static final CloudKitError GET_SPACE_INFO_IS_NULL = new CloudKitError(5005, CloudBizError.FAIL, "get space info is null");
    public static final CloudKitError GET_SYNC_STATE_FAIL = new CloudKitError(5006, CloudBizError.FAIL, "get sync state fail");
    public static final CloudKitError IO_APPLY_IPC_ERROR = new CloudKitError(2001, CloudBizError.FAIL, "io apply ipc error");
    public static final CloudKitError IO_BINDER_SERVICE_ERROR = new CloudKitError(2002, CloudBizError.FAIL, "io binder service error");
    public static final CloudKitError IO_CALL_SERVICE_ERROR = new CloudKitError(2003, CloudBizError.FAIL, "io call service error");
    public static final CloudKitError IO_FILE_APPLY_SPACE_DATA_NULL = new CloudKitError(2004, CloudBizError.FAIL, "io file apply space data null");
    public static final CloudKitError IO_FILE_APPLY_SPACE_RSP_ERROR = new CloudKitError(2005, CloudBizError.FAIL, "io file apply space rsp error");
    public static final CloudKitError IO_FILE_APPLY_SPACE_SPACEAPPLY_NULL = new CloudKitError(2006, CloudBizError.FAIL, "io file apply space spaceapply null");
    public static final CloudKitError IO_FILE_EXIST_RSP_ERROR = new CloudKitError(2007, CloudBizError.FAIL, "io file exist rsp error");
    public static final CloudKitError IO_FILE_EXIST_RSP_NULL_ERROR = new CloudKitError(2008, CloudBizError.FAIL, "io file exist rsp null error");
    public static final CloudKitError IO_INPUT_PARAM = new CloudKitError(2009, CloudBizError.FAIL, "io input param");
    public static final CloudKitError IO_QUERY_EXCEPTION_ERROR = new CloudKitError(2010, CloudBizError.FAIL, "io query exception error");
    public static final CloudKitError IO_QUERY_IPC_ERROR = new CloudKitError(2011, CloudBizError.FAIL, "io query ipc error");
    public static final CloudKitError IO_REPEAT_FILE_TRANSFER_ERROR = new CloudKitError(2012, CloudBizError.FAIL, "io repeat file transfer error");
    public static final CloudKitError PREPARE_UPLOAD_FAIL = new CloudKitError(3101, CloudBizError.FAIL, "prepare upload fail");
    public static final CloudKitError PREPARE_UPLOAD_NETWORK_ERROR = new CloudKitError(3102, CloudBizError.NETWORK, "prepare upload network error");
    public static final CloudKitError REPORT_OFFLINE_ERROR = new CloudKitError(5007, CloudBizError.FAIL, "report offline error");
    public static final CloudKitError RSP_SPACE_ID_EMPTY = new CloudKitError(3201, CloudBizError.FAIL, "rsp space id empty");
    public static final CloudKitError SET_LAST_SYNC_TIME_FAIL = new CloudKitError(5008, CloudBizError.FAIL, "set last sync time fail");
    public static final CloudKitError SET_SWITCH_FAIL = new CloudKitError(5009, CloudBizError.FAIL, "set switch fail");
    public static final CloudKitError SET_SYNC_STATE_FAIL = new CloudKitError(5010, CloudBizError.FAIL, "set sync state fail");
    public static final CloudKitError STOP_DOWNLOAD_LIMIT = new CloudKitError(4201, CloudBizError.LIMIT_STOP, "stop download limit");
    public static final CloudKitError STOP_DOWNLOAD_MANUAL = new CloudKitError(4202, CloudBizError.MANUAL_STOP, "stop download manual");
    public static final CloudKitError SWITCH_GET_SWITCH_FAIL = new CloudKitError(5011, CloudBizError.FAIL, "switch get switch fail");
    public static final CloudKitError SWITCH_RESPONSE_FAIL = new CloudKitError(5012, CloudBizError.FAIL, "switch response fail");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_FAIL = new CloudKitError(3001, CloudBizError.FAIL, "upload big file complete fail");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_NETWORK_ERROR = new CloudKitError(3002, CloudBizError.NETWORK, "upload big file complete network error");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_RSP_NULL = new CloudKitError(3003, CloudBizError.FAIL, "upload big file complete rsp null");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_URL_EMPTY = new CloudKitError(3004, CloudBizError.FAIL, "upload big file complete url empty");
    public static final CloudKitError UPLOAD_BIG_FILE_GET_MD5_FAIL = new CloudKitError(3005, CloudBizError.FAIL, "upload big file get md5 fail");
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_FAIL = new CloudKitError(3006, CloudBizError.FAIL, "upload big file init fail");
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_NETWORK_ERROR = new CloudKitError(3007, CloudBizError.NETWORK, "upload big file init network error");
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_RSP_EMPTY = new CloudKitError(3008, CloudBizError.FAIL, "upload big file init rsp empty");
    public static final CloudKitError UPLOAD_BIG_FILE_IO_URL_EMPTY = new CloudKitError(3009, CloudBizError.FAIL, "upload big file io url empty");
    public static final CloudKitError UPLOAD_BIG_FILE_LAST_SLICE_FUTURE_FAIL = new CloudKitError(3010, CloudBizError.FAIL, "upload big file last slice future fail");
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_FAIL = new CloudKitError(3011, CloudBizError.FAIL, "upload big file slice fail");
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_FUTURE_FAIL = new CloudKitError(3012, CloudBizError.FAIL, "upload big file slice future fail");
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_NETWORK_ERROR = new CloudKitError(3013, CloudBizError.NETWORK, "upload big file slice network error");
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_SIZE_FAIL = new CloudKitError(3014, CloudBizError.FAIL, "upload big file slice size fail");
    public static final CloudKitError UPLOAD_BIG_FILE_STOP_SLICE = new CloudKitError(3015, CloudBizError.MANUAL_STOP, "upload big file stop slice");
    public static final CloudKitError UPLOAD_CLOUD_IGNORE_SPACE_ID_EMPTY = new CloudKitError(3016, CloudBizError.FAIL, "upload cloud ignore space id empty");
    public static final CloudKitError UPLOAD_EXCEED_LIMIT = new CloudKitError(3017, CloudBizError.LIMIT_STOP, "upload exceed limit");
    public static final CloudKitError UPLOAD_NOT_FIND_LOCAL_FILE = new CloudKitError(3018, CloudBizError.FAIL, "upload not find local file");
    public static final CloudKitError UPLOAD_NO_CLOUD_SPACE = new CloudKitError(3019, CloudBizError.FAIL, "upload no cloud space");
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_FAIL = new CloudKitError(3020, CloudBizError.FAIL, "upload small file rsp fail");
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_ID_EMPTY = new CloudKitError(3021, CloudBizError.FAIL, "upload small file rsp id empty");
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_NETWORK_ERROR = new CloudKitError(3022, CloudBizError.NETWORK, "upload small file rsp network error");

    /**
     * Tells one template from another; every copy keeps its template's value, so a copy is a
     * success exactly when its template is NO_ERROR.
     */
    private int innerErrorCode;
    /**
     * Stored as the int from CloudBizError.getCode so that it can be parcelled;
     * CloudBizError.getByCode maps it back and reads an unknown value as FAIL.
     */
    private int bizErrorCode;
    /**
     * Stays 0 unless createStopError or createFormatErrorByStopType stores the code of the limit
     * that stopped the work.
     */
    private int bizSubErrorCode;
    /**
     * Stays 0 until setServerRspInfo or setSubServerErrorCode copies in the server's answer code.
     */
    private int subServerErrorCode;
    private String errorMsg;

    /**
     * Used only for the constants; it leaves both sub codes at their default 0 and turns the enum
     * into its int code.
     */
    private CloudKitError(int innerErrorCode, CloudBizError bizError, String errorMsg) {
        this.innerErrorCode = innerErrorCode;
        this.bizErrorCode = bizError.getCode();
        this.errorMsg = errorMsg;
    }

    /**
     * Copies all four codes from the template but takes the message from the caller, which lets
     * createByFormat lengthen the message while keeping the codes. The template itself is only
     * read.
     */
    private CloudKitError(CloudKitError template, String errorMsg) {
        this.innerErrorCode = template.innerErrorCode;
        this.bizErrorCode = template.bizErrorCode;
        this.bizSubErrorCode = template.bizSubErrorCode;
        this.subServerErrorCode = template.subServerErrorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other would put values into the wrong fields.
     */
    protected CloudKitError(Parcel in) {
        innerErrorCode = in.readInt();
        bizErrorCode = in.readInt();
        bizSubErrorCode = in.readInt();
        subServerErrorCode = in.readInt();
        errorMsg = in.readString();
    }

    /**
     * Returns a new object each time, so a caller that sets a server code on it does not change
     * NO_ERROR.
     */
    public static CloudKitError createSuccess() {
        return new CloudKitError(NO_ERROR, NO_ERROR.errorMsg);
    }

    /**
     * Keeps NO_ERROR's codes but uses the caller's message, and still counts as success under
     * isSuccess.
     */
    public static CloudKitError createSuccess(String msg) {
        return new CloudKitError(NO_ERROR, msg);
    }

    /**
     * The result has the same codes and message as the template but is a separate object, so later
     * changes to it stay off the shared constant.
     */
    public static CloudKitError createByTemplate(CloudKitError template) {
        return new CloudKitError(template, template.errorMsg);
    }

    /**
     * A copy of the template whose message is followed by the given details (server code, message...).
     */
    public static CloudKitError createByFormat(CloudKitError template, String... details) {
        // Details are joined with ", " after the template message. For example,
        // UPLOAD_NO_CLOUD_SPACE with "500" and "busy" gives "upload no cloud space, 500, busy".
        // With no details the message stays unchanged, and a null detail is appended as the text
        // "null".
        StringBuilder msg = new StringBuilder(template.errorMsg);
        for (String detail : details) {
            msg.append(", ").append(detail);
        }
        return new CloudKitError(template, msg.toString());
    }

    /**
     * A copy of a stop error that carries the code of the limit that stopped the work.
     */
    public static CloudKitError createStopError(CloudKitError template, int limitErrorCode) {
        // Copies the template first and only then sets the sub code, so the limit code lands on
        // the copy. The biz kind stays whatever the template had.
        CloudKitError error = createByTemplate(template);
        error.bizSubErrorCode = limitErrorCode;
        return error;
    }

    /**
     * A stop reported as a limit stop (stopType 2) or a manual one (any other).
     */
    public static CloudKitError createFormatErrorByStopType(CloudKitError template, int stopType, int limitErrorCode,
            String... details) {
        CloudKitError error = createByFormat(template, details);
        // Replaces the template's kind whatever it was. For example, UPLOAD_BIG_FILE_SLICE_FAIL
        // (inner 3011, FAIL 1) with stopType 2 ends up with bizErrorCode 3 (LIMIT_STOP); with
        // stopType 0 or 1 it gets 4 (MANUAL_STOP). The inner code stays 3011 either way, so
        // isSuccess is still false.
        error.bizErrorCode = (stopType == 2 ? CloudBizError.LIMIT_STOP : CloudBizError.MANUAL_STOP).getCode();
        error.bizSubErrorCode = limitErrorCode;
        return error;
    }

    /**
     * Keeps the server's code of a failed answer on the error.
     */
    public static void setServerRspInfo(CloudKitError error, CloudBaseResponse<?> response) {
        // Does nothing when either argument is null. Only the numeric code is copied; the message
        // and the other codes stay as they were.
        if (error != null && response != null) {
            error.subServerErrorCode = response.code;
        }
    }

    public boolean isSuccess() {
        // Only the inner code decides this. A NO_ERROR copy with any message is a success, while
        // an error whose biz kind was rewritten is still a failure because of its inner code.
        return innerErrorCode == NO_ERROR.innerErrorCode;
    }

    public int getInnerErrorCode() {
        return innerErrorCode;
    }

    public int getBizErrorCode() {
        return bizErrorCode;
    }

    public int getBizSubErrorCode() {
        return bizSubErrorCode;
    }

    public int getSubServerErrorCode() {
        return subServerErrorCode;
    }

    public void setSubServerErrorCode(int subServerErrorCode) {
        this.subServerErrorCode = subServerErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that the Parcel constructor relies on: inner, biz, biz
        // sub, server sub, then the message.
        dest.writeInt(innerErrorCode);
        dest.writeInt(bizErrorCode);
        dest.writeInt(bizSubErrorCode);
        dest.writeInt(subServerErrorCode);
        dest.writeString(errorMsg);
    }

    @Override
    public int describeContents() {
        // The object holds only ints and a string, with no file descriptors, so it declares no
        // special contents.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR for rebuilding the object on the receiving side; it
     * sends each parcel through the protected Parcel constructor.
     */
    public static final Creator<CloudKitError> CREATOR = new Creator<CloudKitError>() {
        @Override
        public CloudKitError createFromParcel(Parcel in) {
            return new CloudKitError(in);
        }

        @Override
        public CloudKitError[] newArray(int size) {
            // Builds an empty array of the requested size for the Parcelable framework, which
            // fills it with values itself.
            return new CloudKitError[size];
        }
    };

    @Override
    public String toString() {
        // Prints all five fields, including the two sub codes, so a logged error shows which limit
        // stopped the work and what code the server gave.
        return "CloudKitError{innerErrorCode=" + innerErrorCode + ", bizErrorCode=" + bizErrorCode
                + ", bizSubErrorCode=" + bizSubErrorCode + ", subServerErrorCode=" + subServerErrorCode
                + ", errorMsg='" + errorMsg + "'}";
    }
}
