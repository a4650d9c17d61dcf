/*
 * Runs a general verification request for a host app, using the same flow as the teenage agent but
 * driven by a VerifyParam and reporting through VerifySysCallBack. startVerifyForResult moves to a
 * worker thread, where startVerify finds the upgrade-guide method by reflection and blocks on an
 * upgrade check sent with the caller's appId and mk. It then posts to the main thread, which
 * reports no network, opens the upgrade guide, or calls startAccountOrCallbackNotSupport. That
 * method hands a VerifyBusinessParamConfig built from VerifyParam to the account app's verify
 * activity. Before launching, it stores the callback and parameters in static fields on
 * VerifyBridge.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Messenger;

import androidx.annotation.Keep;

import com.calnotec.CallEventListener;
import com.calnotec.UpgradeCheckApi;
import com.calnotec.VerifyBridge;
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeRequest;
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeResponse;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;
import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.data.AcAppInfo;
import com.platform.usercenter.common.net.newnet.AcIdSdkNetManager;
import com.platform.usercenter.common.net.newnet.data.AcIdSdkNetResponse;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcThreadPoolUtils;
import com.platform.usercenter.sdk.AcCheckUpgradeUtil;
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.platform.usercenter.sdk.verifysystembasic.data.AcInnerVerifyResultData;
import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam;

import kotlin.text.StringsKt;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 验证 宿主合作方调用的代理类
 *
 */
@Keep
public class AcIDVerifyAgent implements AcIVerifyAgent {
    private static final String TAG = "AcVerifyAgent";

    /**
     * The Activity is carried through to the main-thread block because both the upgrade guide and
     * the account app are launched from it, while applicationContext serves the network manager
     * and package lookup.
     */
    private static void startVerify(Context applicationContext,
                                    VerifyParam verifyParam,
                                    Activity activity,
                                    VerifySysCallBack callBack) {
        //  反射找到方法
        final Method method = AcCheckUpgradeUtil.findIntentUpgradeGuideMethod();

        //  调用服务端远程api
        AcIdSdkNetManager manager = AcIdSdkNetManager.getInstance(applicationContext);

        UpgradeCheckApi upgradeCheckApi = manager.getAcNetRequestService(UpgradeCheckApi.class);
        // retrofitCallSync blocks, which is why startVerifyForResult runs this method off the main
        // thread.
        AcIdSdkNetResponse verifyNetResponse = manager.retrofitCallSync(upgradeCheckApi.checkUpgrade(verifyParam.getAppId(), verifyParam.getMk(), new AcCheckUpgradeRequest("normal")));

        // The order matters. A null reflected method sends the request to the account app
        // regardless of the server answer, and the -417006 code becomes
        // DEVICE_NETWORK_NO_AVAILABLE only when the method was found.
        AcThreadPoolUtils.runOnMainThread(() -> {
            //  客户判断服务端数据 如果客户端没有找到这个方法 执行之前
            if (method == null) {
                AcLogUtil.w(TAG, "startVerifyForResult, method is null, not get intent ui.");
                startAccountOrCallbackNotSupport(
                        activity,
                        verifyParam, callBack, applicationContext);

            } else if (verifyNetResponse != null && verifyNetResponse.getCode() == -417006) {
                // 1. 网络不可用的情况 优先检测
                callBack.callBack(getResultCode(ResponseEnum.DEVICE_NETWORK_NO_AVAILABLE, verifyParam.getBusinessId()));
                AcLogUtil.e(TAG, "startVerifyForResult no network");

            } else if (verifyNetResponse != null && verifyNetResponse.isSuccess() && verifyNetResponse.getData() != null) {
                // 2. 校验数据返回成功2种提示 升级/拉起我的页面
                final boolean isNeedUpgrade = ((AcCheckUpgradeResponse) verifyNetResponse.getData()).isNeedUpgrade();
                // Both flags must hold for the guide. For example, isNeedUpgrade true with
                // isContainValidData false tries the account app instead.
                final boolean isContainValidData = ((AcCheckUpgradeResponse) verifyNetResponse.getData()).isContainValidData();
                AcLogUtil.d(TAG, "startVerifyForResult, isNeedUpgrade = " + isNeedUpgrade
                        + ", isContainValidData = " + isContainValidData);
                // 判断是否需要升级
                if (isNeedUpgrade && isContainValidData) {
                    AcCheckUpgradeUtil.intentToUpgradeGuideActivity(method, activity,
                            (AcCheckUpgradeResponse) verifyNetResponse.getData());
                    // The reply carries the caller's businessId so the host can match it to its
                    // request.
                    callBack.callBack(getResultCode(ResponseEnum.VERIFY_NEED_UPGRADE_GUIDE, verifyParam.getBusinessId()));
                } else {
                    // 无需升级，拉起账号应用或回调不支持
                    startAccountOrCallbackNotSupport(
                            activity, verifyParam, callBack, applicationContext);
                }
            } else {
                // A null response, a failed response, or success without data all fall back to
                // trying the account app.
                AcLogUtil.w(TAG, "startVerifyForResult, response error.");
                startAccountOrCallbackNotSupport(
                        activity, verifyParam, callBack, applicationContext);
            }
        });


    }

    /**
     * Builds a status-only result from the enum's code and remark plus the businessId. Unlike the
     * launch-failure results, it sets no requestCode.
     */
    private static AcVerifyResultData getResultCode(ResponseEnum re, String businessId) {
        AcVerifyResultData acVerifyResultData = new AcVerifyResultData();
        acVerifyResultData.setCode(re.getCode());
        acVerifyResultData.setMsg(re.getRemark());
        acVerifyResultData.setBusinessId(businessId);
        return acVerifyResultData;
    }

    /**
     * Called on the main thread. It launches only when the verify action resolves to at least one
     * activity in the package from CallEventListener and VerifyBridge.isAppSupported agrees. In
     * every other case it calls back with VERIFY_APP_VERSION_NOT_SUPPORT.
     */
    private static void startAccountOrCallbackNotSupport(Activity activity,
                                                         VerifyParam verifyParam,
                                                         VerifySysCallBack callBack, Context applicationContext) {
        String appPackage = CallEventListener.resolveAppPackage(applicationContext);

        String action = AcConstants.getVerifyActionStr();
        Intent intent = new Intent(action);
        intent.setPackage(appPackage);
        // 账号应用能响应该 action 且版本支持时才拉起
        PackageManager packageManager = applicationContext.getApplicationContext().getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager != null
                ? packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY) : null;
        Integer activityCount = resolveInfos != null ? resolveInfos.size() : null;
        final boolean bindServiceSupport = activityCount > 0;

        if (bindServiceSupport && VerifyBridge.isAppSupported(applicationContext, appPackage)) {
            AcLogUtil.i(TAG, "startAccountApk");
            // Both values are static fields, so a later request replaces those of one still
            // pending.
            VerifyBridge.callBack = callBack;
            VerifyBridge.verifyParam = verifyParam;
            intent.putExtra(AcConstants.getExtraNameAppInfoXor8(), AcAppInfo.toJson(AcAppInfo.getAppInfo(activity)));
            String verifyParamKey = AcConstants.KEY_VERIFY_PARAM;
            // Each builder call copies one VerifyParam field into the config, so a field added to
            // VerifyParam reaches the intent only if it is also set here.
            VerifyBusinessParamConfig config = new VerifyBusinessParamConfig.Builder().addUserToken(verifyParam.getUserToken())
                    .bizk(verifyParam.getMk()).bizs(verifyParam.getMs()).businessId(verifyParam.getBusinessId()).appId(verifyParam.getAppId())
                    .processToken(verifyParam.getProcessToken()).ssoId(verifyParam.getSsoId()).requestCode(verifyParam.getRequestCode())
                    .operateType(verifyParam.getOperateType()).create();
            intent.putExtra(verifyParamKey, config);
            Messenger messenger = new Messenger(VerifyBridge.handler);
            intent.putExtra(AcConstants.KEY_MESSENGER, messenger);
            // This extra uses a literal key rather than an AcConstants name.
            intent.putExtra("KEY_EXTRA_CALLBACK_SENSE", verifyParam.getExtraCallbackScene());
            try {
                // No FLAG_ACTIVITY_NEW_TASK is added because this launch always starts from an
                // Activity.
                activity.startActivity(intent);
            } catch (Exception e) {
                AcLogUtil.e("ApkInfoUtil", "startAccountApk", e);
                AcInnerVerifyResultData resultData = new AcInnerVerifyResultData(AcConstants.VERIFY_RESULT_CODE_FAILED,
                        e.getMessage(), null);
                String businessId = verifyParam.getBusinessId();
                String requestCode = verifyParam.getRequestCode();
                // The failure code depends on operateType, compared with case ignored. For
                // example, "verify_type" gives VERIFY_RESULT_CODE_FAILED, and any other value
                // gives COMPLETE_RESULT_CODE_FAILED, with businessId and requestCode attached
                // either way.
                callBack.callBack(StringsKt.equals("VERIFY_TYPE", verifyParam.getOperateType(), true)
                        ? new AcVerifyResultData(ResponseEnum.VERIFY_RESULT_CODE_FAILED.getCode(), resultData.getMsg(), null,
                        businessId, requestCode)
                        : new AcVerifyResultData(ResponseEnum.COMPLETE_RESULT_CODE_FAILED.getCode(), resultData.getMsg(),
                        null, businessId, requestCode));
            }
        } else {
            //  回调不支持
            callBack.callBack(getResultCode(ResponseEnum.VERIFY_APP_VERSION_NOT_SUPPORT, verifyParam.getBusinessId()));
            AcLogUtil.e(TAG, "not supprot verify");
        }
    }

    /**
     * Fixed values, identical to those returned by AcIDTeenageVerifyAgent.
     */
    @Override
    public int getVersionCode() {
        return 10401;
    }

    @Override
    public String getVersionName() {
        return "1.4.1";
    }

    /**
     * Returns immediately; the callback is invoked later on the main thread. The application
     * context is read here, on the calling thread, before the hand-off.
     */
    @Override
    public void startVerifyForResult(Activity activity, VerifyParam verifyParam, VerifySysCallBack back) {
        //  初始化信息
        AcLogUtil.i(TAG, "startOperateVerify");
        Context applicationContext = activity.getApplicationContext();
        AcThreadPoolUtils.runOnWorkerThread(() -> startVerify(applicationContext, verifyParam, activity, back));
    }
}
