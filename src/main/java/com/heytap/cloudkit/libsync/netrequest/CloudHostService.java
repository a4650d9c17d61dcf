/*
 * Declares the Retrofit endpoints that the sync library calls on its cloud host. They cover object
 * storage under /oos (uploads, downloads and file status), record data under /ods (query, lookup,
 * backup, fetch, count and reports), one /covid fetch, and logout. Each method returns an
 * unexecuted retrofit2 Call, so nothing is sent until the caller runs execute or enqueue. Most
 * paths take the container and data-type names as @Path segments, while a few methods take a
 * complete @Url instead. The custom Cloud* annotations carry per-method values, such as retry
 * counts and types, an encryption version and interceptor choices, for the client that builds this
 * interface.
 */
package com.heytap.cloudkit.libsync.netrequest;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudExcludeInterceptors;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudIOConverter;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRandomHost;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudSwitchInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.io.transfer.download.GetFileInfoRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSliceFileUploadData;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSmallFileUploadData;
import com.heytap.cloudkit.libsync.io.transfer.upload.PrepareUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.PrepareUploadRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CancelSpaceRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRspData;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudInitUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSpaceApplyRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaCountRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSyncEndRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSysVersionRequest;

import java.util.Map;

import cloud.landevex.CloudHeaderInterceptor;
import cloud.landevex.ClientQpsInterceptor;
import cloud.landevex.Code402Interceptor;
import cloud.landevex.Code403Interceptor;
import cloud.landevex.Code407Interceptor;
import cloud.landevex.DeniedTimeInterceptor;
import cloud.landevex.InitRetryInterceptor;
import cloud.landevex.IoHeaderInterceptor;
import cloud.landevex.RateLimitInterceptor;
import cloud.landevex.RefreshIoRouteInterceptor;
import cloud.landevex.SchrArgsInterceptor;
import cloud.landevex.ServerErrorRetryInterceptor;
import cloud.landevex.TokenCheckInterceptor;
import cloud.landevex.TokenExpireRetryInterceptor;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public interface CloudHostService {
    @POST("/oos/{container}/v2/{dataType}/upload")
    @CloudIOConverter
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<CloudSmallFileUploadData>> uploadSmallFile(
            @Path("container") String appContainerName,
            @Path("dataType") String dataTypeRealName,
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );
    @POST
    @CloudIOConverter
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<CloudSliceFileUploadData>> uploadSliceFile(
            @Url String postUrl,
            @HeaderMap Map<String, String> headerMap,
            @Body RequestBody body
    );
    @Streaming
    @GET
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    Call<ResponseBody> downloadFile(
            @Url String getUrl,
            @HeaderMap Map<String, String> headerMap,
            @Header(value = "x-kit-process") String accessType
    );
    @Streaming
    @GET
    @CloudRetry(maxRetryCount = 3, retryTypes = "1")
    @CloudExcludeInterceptors(interceptors = {
            TokenCheckInterceptor.class,
            CloudHeaderInterceptor.class, IoHeaderInterceptor.class,
            SchrArgsInterceptor.class, Code402Interceptor.class,
            Code403Interceptor.class, Code407Interceptor.class,
            TokenExpireRetryInterceptor.class, ClientQpsInterceptor.class,
            DeniedTimeInterceptor.class, InitRetryInterceptor.class,
            RateLimitInterceptor.class, RefreshIoRouteInterceptor.class, ServerErrorRetryInterceptor.class
    })
    Call<ResponseBody> downloadFileForUrl(
            @Url String getUrl,
            @HeaderMap Map<String, String> headerMap
    );
    /**
     * Fetches by ocloudId under the v1 get path. The id is a plain path segment, so Retrofit
     * percent-encodes any reserved characters in it. It follows the same streaming and
     * x-kit-process rules as downloadFile.
     */
    @Streaming
    @GET("/oos/{container}/v1/{dataType}/get/{ocloudId}")
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    Call<ResponseBody> downloadThumbFile(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName, @Path("ocloudId") String ocloudId,
            @HeaderMap Map<String, String> headerMap,
            @Header(value = "x-kit-process") String accessType
    );
    /**
     * Uses the same path shape as downloadThumbFile but with stat in place of get. The reply is
     * parsed into GetFileInfoRspData instead of being streamed.
     */
    @GET("/oos/{container}/v1/{dataType}/stat/{ocloudId}")
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<GetFileInfoRspData>> getFileInfo(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName, @Path("ocloudId") String ocloudId,
            @HeaderMap Map<String, String> headerMap
    );
    /**
     * Sends CloudFileExistRequest as the body with encryption version v1. Its retryTypes list "2"
     * before "1", the reverse of the upload and download methods.
     */
    @POST("/oos/{container}/v1/{dataType}/isFilesInCloud")
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2", "1"})
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<CloudFileExistRspData>> isFilesInCloud(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body CloudFileExistRequest cloudFileExistRequest
    );

    @POST("/ods/{container}/v1/{dataType}/records/query")
    @CloudNeedEncrypt(version = "v1")
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<CloudGetMetaDataRspData>> getMetaDataList(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body CloudQueryMetaDataRequest cloudQueryMetaDataRequest
    );

    /**
     * Lookup overload. It returns the same response type as the query overload but differs in path
     * and body type.
     */
    @POST("/ods/{container}/v1/{dataType}/records/lookup")
    @CloudNeedEncrypt(version = "v1")
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<CloudGetMetaDataRspData>> getMetaDataList(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body CloudGetMetaDataRequest cloudGetMetaDataRequest
    );

    @POST("/covid/{container}/v1/{dataType}/resource/fetch")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<String>> getOperationData(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body String params
    );
    @POST("/ods/{container}/v1/{dataType}/records/operator")
    @CloudNeedEncrypt(version = "v1")
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<CloudBackupResponseData>> uploadBatchMetaData(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body CloudBackupRequest cloudBackupRequest
    );
    /**
     * The body is declared as Object, so any argument compiles here, and how it is serialized
     * depends on the converter the client installs.
     */
    @POST("/ods/{container}/v1/{dataType}/records/fetch")
    @CloudNeedEncrypt(version = "v1")
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<CloudRecoveryResponseData>> downloadBatchMetaData(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body Object cloudRecoveryRequest
    );
    @POST("/ods/{container}/v1/{dataType}/records/count")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<Long>> getServerMetaCount(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body CloudGetMetaCountRequest cloudGetMetaCountRequest
    );
    /**
     * The whole request body is the syncBatchId String, and the response payload is left as
     * Object.
     */
    @POST("/ods/{container}/v1/{dataType}/offline/report")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<Object>> offlineReport(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body String syncBatchId
    );

    @POST("/ods/{container}/v1/{dataType}/records/reportEnd")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<CloudReportEndRspData>> reportSyncEnd(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body CloudReportSyncEndRequest cloudReportSyncEndRequest
    );
    @POST("/ods/{container}/v1/{dataType}/records/reportVersion")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<String>> reportMetaDataSysVersion(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body CloudReportSysVersionRequest metaDataSysVersionRequest
    );

    /**
     * Retry types here are "2" then "1", whereas cancelSpace below lists only "2".
     */
    @POST(value = "/oos/{container}/v1/{dataType}/applyPackSpace")
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"2", "1"})
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<CloudSpaceApplyRspData>> applySpace(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body CloudApplySpaceRequest applySpaceRequest
    );

    @POST(value = "/oos/{container}/v1/{dataType}/cancelApplySpace")
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = "2")
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<Object>> cancelSpace(
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body CancelSpaceRequest cancelSpaceRequest
    );

    @POST("/oos/{container}/v1/{dataType}/prepareUpload")
    @CloudNeedEncrypt(version = "v1")
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<PrepareUploadRspData>> prepareUpload(
            @HeaderMap Map<String, String> headerMap,
            @Path("container") String appContainerName, @Path("dataType") String dataTypeRealName,
            @Body PrepareUploadRequest prepareUploadRequest
    );

    @POST
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<CloudCompleteUploadRsp>> completeLargerUpload(
            @Url String getUrl,
            @HeaderMap Map<String, String> headerMap,
            @Body CloudCompleteUploadRequest uploadInfoRequest
    );

    @POST("/oos/{container}/v2/{dataType}/initupload")
    @CloudIOConverter
    @CloudRandomHost
    @CloudRetry(maxRetryCount = 3, retryTypes = {"1", "2"})
    @CloudSwitchInterceptor
    Call<CloudBaseResponse<CloudInitUploadRsp>> initLargerUpload(
            @Path("container") String appContainerName,
            @Path("dataType") String dataTypeRealName,
            @HeaderMap Map<String, String> headerMap
    );

    /**
     * Fixed path with no container or dataType segment. It takes no arguments, so the request
     * carries only what the client adds.
     */
    @POST("/basic/unicorn/logout/v1/quit")
    @CloudNeedEncrypt(version = "v1")
    Call<CloudBaseResponse<String>> requestLogout();
}
