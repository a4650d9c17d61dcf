/*
 * Wraps the cloud-space endpoints of CloudHostService: applying for upload space, releasing
 * (cancelling) granted space ids, and asking which files already exist in the cloud. Every request
 * goes through CloudHttpProxy.execute, and only code 200 counts as success; other codes become a
 * formatted CloudKitError or a plain false. All release overloads end in the list-based
 * releaseSpace. The overloads that take CalraDexFile records skip records with ignoreSpaceLogic
 * set to 1, and after a confirmed release they clear the space ids in the local io-file table
 * through updateSpaceIds. A successful apply also stores the returned user route and slice rule.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import aldator.logging.CloudLog;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult;
import com.heytap.cloudkit.libsync.ext.ICloudApplySpaceCallback;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CancelSpaceRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSpaceApplyRspData;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import app.cloud.route.CalraDexRouteController;
import calradex.dao.CalraDexFileDaoImpl;
import app.cloud.util.CloudHttpUtils;
import app.cursor.CloudAppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *  申请空间的接口控制
 */
public class CloudSpaceController {
    private static final String TAG = "ApplySpaceController";

    /**
     * Asynchronous entry point that hands the synchronous applySpace to CloudHttpUtils.execute.
     * Success and failure both reach the callback through the same onResult call, with any error
     * carried inside the CloudApplySpaceResult.
     */
    public static void applySpace(final String cloudBizId, final CloudDataType cloudDataType, final CloudApplySpaceRequest cloudApplySpaceRequest, final ICloudApplySpaceCallback callback) {
        CloudHttpUtils.execute(() -> callback.onResult(applySpace(cloudBizId, cloudDataType, cloudApplySpaceRequest)));
    }

    /**
     * 按模块分组批量释放空间
     */
    public static void releaseSpace(CloudDataType cloudDataType, List<CalraDexFile> calraDexFiles) {
        // Groups space ids by module so each module needs one cancel request, with the module used
        // as cloudBizId. For example, files A(m1,s1), B(m1,s2) and C(m2,s3) give {m1:[s1,s2],
        // m2:[s3]}, which makes two requests.
        Map<String, List<String>> moduleSpaceIds = new HashMap<>();
        for (CalraDexFile calraDexFile : calraDexFiles) {
            //忽略云空间判断逻辑
            if (calraDexFile.getIgnoreSpaceLogic() == 1) {
                // Records that ignore space logic keep their space id, so they are neither
                // released nor cleared.
                continue;
            }
            String module = calraDexFile.getModule();
            // Only upload records with both a non-empty module and a non-empty space id qualify.
            // If no record qualifies, the map stays empty and no request is sent.
            if (!TextUtils.isEmpty(module) && calraDexFile.getType() == CloudIOType.UPLOAD.getType()
                    && !TextUtils.isEmpty(calraDexFile.getSpaceId())) {
                List<String> spaceIds = moduleSpaceIds.get(module);
                if (spaceIds == null || spaceIds.isEmpty()) {
                    spaceIds = new ArrayList<>();
                    moduleSpaceIds.put(module, spaceIds);
                }
                spaceIds.add(calraDexFile.getSpaceId());
            }
        }
        // The database is looked up once because every group shares the same data type.
        CloudDataBase cloudDataBase = CloudDataBase.getDatabase(cloudDataType);
        for (Map.Entry<String, List<String>> entry : moduleSpaceIds.entrySet()) {
            String cloudBizId = entry.getKey();
            List<String> spaceIds = entry.getValue();
            // The local space ids are cleared only after the server confirms the release. When the
            // release fails, the records keep their ids.
            if (releaseSpace(cloudBizId, cloudDataType, spaceIds)) {
                //云空间如果释放成功，需要清除CloudIOFile的spaceId字段
                CalraDexLogger.i(TAG, "releaseSpace1 clearUploadSpaceIdResult:"
                        + ((CalraDexFileDaoImpl) cloudDataBase.getIoFileDao()).updateSpaceIds(spaceIds) + " spaceIds:" + spaceIds);
            }
        }
    }


    /**
     * Synchronous apply. A 200 reply counts as success only if both data and data.spaceApply are
     * present; each missing level gets its own error code. The user route and slice rule are saved
     * as side effects even though they are not part of the returned result.
     */
    private static CloudApplySpaceResult applySpace(String cloudBizId, CloudDataType cloudDataType, CloudApplySpaceRequest cloudApplySpaceRequest) {

        CalraDexLogger.i(TAG, "applySpace module:" + cloudBizId + ", cloudDataType:" + cloudDataType
                + ", SpaceRequestID:" + cloudApplySpaceRequest.requestId);

        CloudBaseResponse<CloudSpaceApplyRspData> rsp = CloudHttpProxy.execute(
                ((CloudHostService) CloudAppUtils.getCloudService(CloudHostService.class))
                        .applySpace(cloudBizId, cloudDataType.getType(), cloudApplySpaceRequest));

        // 返回结果处理
        if (rsp.code == 200) {
            if (rsp.data == null) {
                CalraDexLogger.e(TAG, "isFilesExist rsp.data == null");
                return new CloudApplySpaceResult(CloudKitError.IO_FILE_APPLY_SPACE_DATA_NULL);
            }

            if (rsp.data.spaceApply == null) {
                CalraDexLogger.e(TAG, "isFilesExist rsp.data.spaceApply == null");
                return new CloudApplySpaceResult(CloudKitError.IO_FILE_APPLY_SPACE_SPACEAPPLY_NULL);
            }

            if (rsp.data.userRoute != null) {
                CalraDexRouteController.setUserRoute(cloudBizId, cloudDataType, rsp.data.userRoute, "applySpace");
            }
            if (rsp.data.sliceRule != null) {
                CloudSliceRuleController.saveSliceRule(rsp.data.sliceRule);
            }

            // applySucFiles is passed through without a null check.
            return new CloudApplySpaceResult(CloudKitError.NO_ERROR, rsp.data.spaceApply, rsp.data.applySucFiles);
        } else {
            // The server code and message are formatted into the IO_FILE_APPLY_SPACE_RSP_ERROR
            // template, and setServerRspInfo attaches the raw response details to the error.
            CloudKitError errorResult = CloudKitError.createByFormat(
                    CloudKitError.IO_FILE_APPLY_SPACE_RSP_ERROR, String.valueOf(rsp.code), rsp.errmsg);
            CloudKitError.setServerRspInfo(errorResult, rsp);

            CalraDexLogger.e(TAG, "applySpace rsp error " + errorResult.getErrorMsg());

            return new CloudApplySpaceResult(errorResult);
        }
    }

    /**
     * 释放单个空间
     */
    public static boolean releaseSpace(CalraDexFile calraDexFile, CloudDataType cloudDataType) {
        //忽略云空间判断逻辑
        if (calraDexFile.getIgnoreSpaceLogic() == 1) {
            // Returns false just as a failed release does, and the stored space id is left as it
            // is.
            return false;
        }

        // Unlike the batch overload, this does not check the module; the file's module goes
        // straight into the request as cloudBizId.
        if (calraDexFile.getType() == CloudIOType.UPLOAD.getType()
                && !TextUtils.isEmpty(calraDexFile.getSpaceId())) {
            List<String> spaceIds = new ArrayList<>();
            spaceIds.add(calraDexFile.getSpaceId());
            boolean ret = releaseSpace(calraDexFile.getModule(), cloudDataType, spaceIds);
            if (ret) {
                //云空间如果释放成功，需要清除CloudIOFile的spaceId字段
                CalraDexLogger.i(TAG, "releaseSpace2 clearUploadSpaceIdResult:"
                        + ((CalraDexFileDaoImpl) CloudDataBase.getDatabase(cloudDataType).getIoFileDao()).updateSpaceIds(spaceIds)
                        + " spaceIds:" + spaceIds
                        + "," + CalraDexLogger.getPrintLog(cloudDataType, calraDexFile));
            } else {
                CalraDexLogger.i(TAG, "releaseSpace2 fail spaceIds:" + spaceIds
                        + "," + CalraDexLogger.getPrintLog(cloudDataType, calraDexFile));
            }
            return ret;
        }
        return false;
    }

    /**
     * 释放单个空间
     */
    public static boolean releaseSpace(String cloudBizId, CloudDataType cloudDataType, String spaceId) {
        // A null or empty id returns false before any network call.
        if (TextUtils.isEmpty(spaceId)) {
            return false;
        }

        List<String> spaceIds = new ArrayList<>();
        spaceIds.add(spaceId);
        return releaseSpace(cloudBizId, cloudDataType, spaceIds);
    }

    /**
     * 批量释放接口
     */
    public static boolean releaseSpace(String cloudBizId, CloudDataType cloudDataType, List<String> spaceIds) {

        //判空
        if (spaceIds == null || spaceIds.isEmpty()) {
            // No request is sent for a null or empty list.
            CalraDexLogger.i(TAG, "releaseSpace no need, spaceIds is empty , " + spaceIds);
            return false;
        }

        // All ids go in one CancelSpaceRequest, so they succeed or fail together.
        CancelSpaceRequest cancelSpaceRequest = new CancelSpaceRequest();
        cancelSpaceRequest.setApplyIds(spaceIds);
        CloudBaseResponse<?> rsp = CloudHttpProxy.execute(
                ((CloudHostService) CloudAppUtils.getCloudService(CloudHostService.class))
                        .cancelSpace(cloudBizId, cloudDataType.getType(), cancelSpaceRequest));

        // 返回结果处理
        if (rsp.code == 200) {
            // Any code other than 200 only logs and returns false; no error object reaches the
            // caller.
            return true;
        }
        //异常情况
        CloudLog.info(TAG, new StringBuilder("releaseSpace fail spaceIds:").append(spaceIds).append(" code:")
                .append(rsp.code).append(" errmsg:").append(rsp.errmsg).toString());
        return false;
    }

    /**
     * 断点续传查询文件是否存在接口
     */
    public static CloudFilesInCloudResult isFilesExist(String cloudBizId, CloudDataType cloudDataType, CloudFileExistRequest cloudFileExistRequest) {
        CalraDexLogger.i(TAG, String.format("isFilesExist cloudFileDescList: %s", cloudFileExistRequest));
        CloudBaseResponse<CloudFileExistRspData> rsp = CloudHttpProxy.execute(
                ((CloudHostService) CloudAppUtils.getCloudService(CloudHostService.class))
                        .isFilesInCloud(cloudBizId, cloudDataType.getType(), cloudFileExistRequest));
        // A result object is returned on every path, and each branch below sets its error field.
        CloudFilesInCloudResult filesCloudExistResult = new CloudFilesInCloudResult();
        if (rsp.code == 200) {
            if (rsp.data != null) {
                filesCloudExistResult.setAldaTorError(CloudKitError.NO_ERROR);
                filesCloudExistResult.setCloudFileExists(rsp.data.getCloudExistFiles());
            } else {
                // A 200 reply without data is still reported as an error,
                // IO_FILE_EXIST_RSP_NULL_ERROR.
                filesCloudExistResult.setAldaTorError(CloudKitError.IO_FILE_EXIST_RSP_NULL_ERROR);
                // 正确响应默认结果为空情况
                CalraDexLogger.e(TAG, "isFilesExist rsp.data == null");
            }

        } else {
            CloudKitError errorResult = CloudKitError.createByFormat(
                    CloudKitError.IO_FILE_EXIST_RSP_ERROR, String.valueOf(rsp.code), rsp.errmsg);
            CloudKitError.setServerRspInfo(errorResult, rsp);

            CalraDexLogger.e(TAG, "isFilesExist rsp error " + errorResult.getErrorMsg());

            filesCloudExistResult.setAldaTorError(errorResult);
        }

        return filesCloudExistResult;
    }

    // 工具类，私有化构造函数
    private CloudSpaceController() {

    }
}
