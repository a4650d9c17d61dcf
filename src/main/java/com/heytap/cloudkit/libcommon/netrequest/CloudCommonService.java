/*
 * Declares Retrofit endpoints shared across the SDK, each returning a Call wrapping a
 * CloudBaseResponse, which is the shape CloudHttpProxy.execute accepts. The annotations on each
 * method record encryption version, retry limits, token checking and the not-init marker as
 * metadata; they take effect only through code that reads them when a request is made.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;


import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CalraDexRouteData;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.bean.GetRouteAndSliceRuleRequest;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 通用的接口
 */
@Keep
public abstract interface CloudCommonService {
  @POST("/basic/unicorn/sdk/v1/init")
  @CloudNeedEncrypt(version = "v1")
  @CloudRetry(maxRetryCount = 3, retryTypes = {"1"})
  public abstract Call<CloudBaseResponse<String>> requestInit(@Body CloudInitRequest paramCloudInitRequest);
  
  
  /**
   * Of these endpoints, only this one carries CloudNotInit, and it sends no request body.
   */
  @POST("/basic/unicorn/sdk/v1/config")
  @CloudNeedEncrypt(version = "v1")
  @CloudNotInit
  @CloudRetry(maxRetryCount = 3, retryTypes = {"1"})
  public abstract Call<CloudBaseResponse<CloudServerConfig>> requestConfig();
  
  
  /**
   * The only endpoint here marked for token checking, and the only one without a retry annotation.
   */
  @POST("/quota/space/v1/getSpaceInfo")
  @CloudNeedEncrypt(version = "v1")
  @CloudCheckToken(true)
  public abstract Call<CloudBaseResponse<CloudSpaceInfo>> getCloudSpaceInfo();
  
  /**
   * For this path the segments are oos, container, v1, dataType, so dataType sits at index 3,
   * which CloudHttpProxy.execute reads to pick the CloudDataType when storing mgc.
   */
  @POST("/oos/{container}/v1/{dataType}/getRouteAndRenewal")
  @CloudRetry(maxRetryCount = 3, retryTypes = {"1"})
  @CloudNeedEncrypt(version = "v1")
  public abstract Call<CloudBaseResponse<CalraDexRouteData>> getRouteAndSliceRule(@Path("container") String container, @Path("dataType") String dataType, @Body GetRouteAndSliceRuleRequest bodyParam);


}
