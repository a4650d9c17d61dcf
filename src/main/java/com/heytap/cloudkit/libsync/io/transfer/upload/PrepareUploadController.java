/*
 * Decides before an upload whether the file needs upload space from the server, and records the
 * outcome on the CalraDexFile and in the local database. doProcess reuses a space id that is
 * already set; otherwise prepare() sends the file size, md5, share info and ids to the
 * prepareUpload endpoint and saves the route and slice rule from a 200 reply. The reply either
 * reports that the server already holds the file, in which case cloudId and checkPayload are
 * stored for an instant upload, or grants an applyId, which is written as the space id. Failures
 * become CloudKitError values, and the out-of-space case also carries the free space. Each path
 * returns a PrepareUploadResult.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import app.wifi.cloud.CloudSyncHelper;

import android.text.TextUtils;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.report.CalraDexTrack;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import app.cloud.route.CalraDexRouteController;
import app.cursor.CloudAppUtils;

import calradex.dao.CalraDexFileDao;
import calradex.dao.CalraDexFileDaoImpl;

import java.util.HashMap;

public class PrepareUploadController {

    private static final String TAG = "PrepareUploadController";
    private static final int MB = 1024 * 1024;

    private PrepareUploadController() {
        // Throwing keeps the class usable only through its static methods.
        throw new IllegalStateException("new PrepareUploadController");
    }

    /**
     * 根据fileId和md5查询服务端是否存在重复文件
     * 申请空间
     */
    public static PrepareUploadResult doProcess(CalraDexFile calraDexFile, CloudDataType cloudDataType) {
        // Built once and appended to every log line for this file.
        String printLog = CalraDexLogger.getPrintLog(cloudDataType, calraDexFile);

        //忽略云空间判断逻辑
        if (calraDexFile.getIgnoreSpaceLogic() == 1) {

            // Files that ignore space logic never request space here. They pass only if a space id
            // is already set; otherwise they fail with UPLOAD_CLOUD_IGNORE_SPACE_ID_EMPTY.
            if (TextUtils.isEmpty(calraDexFile.getSpaceId())) {//空间id为空时，prepare失败
                CalraDexLogger.i(TAG, String.format("run YES_IGNORE prepare failed spaceId is null %s", printLog));
                return new PrepareUploadResult(false, false, CloudKitError.UPLOAD_CLOUD_IGNORE_SPACE_ID_EMPTY);
            } else {//空间id不为空时，免去prepare流程
                CalraDexLogger.i(TAG, String.format("run YES_IGNORE no need prepare spaceId:%s, %s", calraDexFile.getSpaceId(), printLog));
                return new PrepareUploadResult(true, false, CloudKitError.NO_ERROR);
            }
        }

        // An existing space id means space was already granted, so no network call is made.
        if (!TextUtils.isEmpty(calraDexFile.getSpaceId())) {
            CalraDexLogger.i(TAG, "no need prepare spaceId:" + calraDexFile.getSpaceId() + ", " + printLog);
            return new PrepareUploadResult(true, false, CloudKitError.NO_ERROR);
        }
        CalraDexLogger.i(TAG, "need prepare , spaceId is empty " + printLog);
        //请求prepare接口
        final CloudBaseResponse<PrepareUploadRspData> rsp = prepare(calraDexFile, cloudDataType);
        if (rsp.code == 200) {
            CloudDataBase cloudDataBase = CloudDataBase.getDatabase(cloudDataType);
            //prepare已存在的文件,进行秒传
            if (rsp.data.existingFile != null && !TextUtils.isEmpty(rsp.data.existingFile.ocloudId)) {
                calraDexFile.setCloudId(rsp.data.existingFile.ocloudId);
                // An empty checkPayload is only logged; it is still stored and the call still
                // succeeds.
                if (TextUtils.isEmpty(rsp.data.existingFile.checkPayload)) {
                    CalraDexLogger.e(TAG, "run prepare exist checkPayload is empty " + printLog);
                }

                CalraDexTrack.fileExist(calraDexFile);

                String checkPayload = rsp.data.existingFile.checkPayload;
                calraDexFile.setCheckPayload(checkPayload);
                // Any applyId granted alongside the existing-file answer is kept as well.
                if (rsp.data.spaceApply != null && !TextUtils.isEmpty(rsp.data.spaceApply.applyId)) {
                    calraDexFile.setSpaceId(rsp.data.spaceApply.applyId);
                }
                //更新数据库中对应的cloudId和checkPayload记录
                int result = cloudDataBase.getCloudSyncHelper().updateFileByIds(calraDexFile.getCloudId(), calraDexFile.getCheckPayload()
                        , calraDexFile);
                CalraDexLogger.i(TAG, String.format("run prepare upload success exist in server db." +
                        "result:%s,checkPayload:%s, %s", result, checkPayload, printLog));

                // This is the only return where the second flag is true.
                return new PrepareUploadResult(true, true, CloudKitError.NO_ERROR);
            } else {

                if (rsp.data.spaceApply != null && !TextUtils.isEmpty(rsp.data.spaceApply.applyId)) {
                    CalraDexTrack.cloudSpaceResult(calraDexFile, CalraDexTrack.CloudSpaceResultType.SUCCESS, 0, "success");
                    calraDexFile.setSpaceId(rsp.data.spaceApply.applyId);
                    //更新数据库中对应的spaceId记录
                    CloudSyncHelper cloudSyncHelper = cloudDataBase.getCloudSyncHelper();
                    String applyId = rsp.data.spaceApply.applyId;
                    CalraDexFileDao calraDexFileDao = cloudSyncHelper.getDataBase().calraDexFileDao();
                    String module = calraDexFile.getModule();
                    String zone = calraDexFile.getZone();
                    int type = calraDexFile.getType();
                    String fileUri = calraDexFile.getFileUri();
                    String md5 = calraDexFile.getMd5();
                    String shareInfo = calraDexFile.getShareInfo();
                    CalraDexFileDaoImpl calraDexFileDaoImpl = (CalraDexFileDaoImpl) calraDexFileDao;
                    // Writes the space id through the DAO's shared prepared statement. The bind
                    // order below is applyId, module, zone, type, fileUri, md5 and shareInfo
                    // (indexes 1 to 7), and it must match the placeholder order of that
                    // statement's SQL.
                    SharedSQLiteStatement preparedStatement = calraDexFileDaoImpl.preparedStatement;
                    RoomDatabase database = calraDexFileDaoImpl.database;
                    database.assertNotSuspendingTransaction();
                    SupportSQLiteStatement statement = preparedStatement.acquire();
                    // Android's bindString rejects null, so each nullable string is bound with
                    // bindNull instead.
                    if (applyId == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindString(1, applyId);
                    }
                    if (module == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindString(2, module);
                    }
                    if (zone == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, zone);
                    }
                    // type is a primitive int, so it has no null case and is bound as a long.
                    statement.bindLong(4, type);
                    if (fileUri == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindString(5, fileUri);
                    }
                    if (md5 == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, md5);
                    }
                    if (shareInfo == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, shareInfo);
                    }
                    // The update runs in a transaction. result is the number of rows changed,
                    // which is 0 when no row matches the bound values.
                    database.beginTransaction();
                    int result;
                    try {
                        result = statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        // endTransaction rolls back if setTransactionSuccessful was not reached.
                        // release returns the statement to the shared pool even if the update
                        // throws.
                        database.endTransaction();
                        preparedStatement.release(statement);
                    }
                    CalraDexLogger.i(TAG, String.format("run prepare success , " +
                            "applyId:%s, db.result:%s, %s", calraDexFile.getSpaceId(), result, printLog));

                    return new PrepareUploadResult(true, false, CloudKitError.NO_ERROR);
                } else {
                    // A 200 reply with neither an existing file nor an applyId fails with
                    // RSP_SPACE_ID_EMPTY and is tracked as FAIL with the local code -100.
                    CalraDexLogger.e(TAG, String.format("run prepare failed, rsp spaceId is empty, %s", printLog));
                    CalraDexTrack.cloudSpaceResult(calraDexFile, CalraDexTrack.CloudSpaceResultType.FAIL, -100, "run prepare failed, rsp spaceId is empty");
                    return new PrepareUploadResult(false, false, CloudKitError.RSP_SPACE_ID_EMPTY);
                }
            }
        } else {
            CalraDexLogger.e(TAG, String.format("run prepare failed,  code:%s, error_msg:%s, %s",
                    rsp.code, rsp.errmsg, printLog));
            CloudKitError errorResult;
            // Code 9530 is treated as not enough cloud space. The free space is copied into the
            // error only when the reply includes spaceApply.
            if (rsp.code == 9530) {
                CalraDexTrack.cloudSpaceResult(calraDexFile, CalraDexTrack.CloudSpaceResultType.NO_SPACE, rsp.code,rsp.errmsg);
                //云空间不足
                errorResult = CloudKitError.createByTemplate(CloudKitError.UPLOAD_NO_CLOUD_SPACE);
                if (rsp.data != null && rsp.data.spaceApply != null) {
                    CalraDexLogger.w(TAG, "freeSpace " + rsp.data.spaceApply.freeSpace);
                    //把剩余空间带回上层
                    errorResult.setFreeSpace(rsp.data.spaceApply.freeSpace);
                }
            } else if (rsp.code == -5) {
                // Code -5 is tracked as a network error and uses PREPARE_UPLOAD_NETWORK_ERROR;
                // every other code is a business failure.
                CalraDexTrack.cloudSpaceResult(calraDexFile, CalraDexTrack.CloudSpaceResultType.NETWORK_ERROR, rsp.code, rsp.errmsg);
                //网络错误
                errorResult = CloudKitError.createByFormat(CloudKitError.PREPARE_UPLOAD_NETWORK_ERROR,
                        String.valueOf(rsp.code), rsp.errmsg);

            } else {
                CalraDexTrack.cloudSpaceResult(calraDexFile, CalraDexTrack.CloudSpaceResultType.FAIL, rsp.code, rsp.errmsg);
                //业务错误
                errorResult = CloudKitError.createByFormat(CloudKitError.PREPARE_UPLOAD_FAIL,
                        String.valueOf(rsp.code), rsp.errmsg);

            }
            // Every error branch attaches the server response info before returning.
            CloudKitError.setServerRspInfo(errorResult, rsp);
            return new PrepareUploadResult(false, false, errorResult);
        }
    }

    private static int getSizeByM(long fileLength) {
        // Integer division plus one. For example, 0 bytes gives 1, 1,048,575 gives 1, 1,048,576
        // gives 2 and 5,000,000 gives 5 (4 + 1). Exact multiples of MB therefore gain one extra
        // unit.
        return (int) (((fileLength) / MB) + 1);
    }

    /**
     * 请求prepare接口
     */
    private static CloudBaseResponse<PrepareUploadRspData> prepare(CalraDexFile calraDexFile, CloudDataType cloudDataType) {
        // The size is sent twice: as whole MB rounded as above, and as the exact byte count in a
        // string.
        int fileSizeInM = getSizeByM(calraDexFile.getFileSize());
        //构造prepare请求参数
        String fileSize = String.valueOf(calraDexFile.getFileSize());
        PrepareUploadRequest item = new PrepareUploadRequest(fileSizeInM, calraDexFile.getSpaceId(),
                calraDexFile.getMd5(), calraDexFile.getShareInfo(), fileSize, calraDexFile.getCloudId());

        String printLog = CalraDexLogger.getPrintLog(cloudDataType, calraDexFile);

        //构造请求
        final String cloudBizId = calraDexFile.getModule();
        String aldaTorTransparent = calraDexFile.getServerExtra();
        HashMap<String, String> headerMap = new HashMap<>();
        // The file's server extra is forwarded unchanged in this header.
        headerMap.put("CLOUD-KIT-TRANSPARENT", aldaTorTransparent);
        final CloudBaseResponse<PrepareUploadRspData> rsp = CloudHttpProxy.execute(
                ((CloudHostService) CloudAppUtils.getCloudService(CloudHostService.class))
                        .prepareUpload(headerMap, cloudBizId, cloudDataType.getType(), item));

        // The route and slice rule are saved only on a 200 reply. A missing route or slice rule is
        // logged as an error but does not change the result.
        if (rsp.code == 200) {
            if (rsp.data.userRoute != null) {
                CalraDexRouteController.setUserRoute(cloudBizId, cloudDataType, rsp.data.userRoute, "prepare");
            } else {
                CalraDexLogger.e(TAG, "prepare get userRoute null " + printLog);
            }

            if (rsp.data.sliceRule != null) {
                CloudSliceRuleController.saveSliceRule(rsp.data.sliceRule);
            } else {
                CalraDexLogger.e(TAG, "prepare get sliceRule null " + printLog);
            }
        }
        // The response is returned whatever its code, and doProcess interprets success or failure.
        return rsp;
    }
}
