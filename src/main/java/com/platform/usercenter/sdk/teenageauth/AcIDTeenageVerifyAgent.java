/*
 * Runs a teenage verification request for a host app. startTeenageVerifyForResult hands the work
 * to a worker thread, where startTeenageVerify looks up the upgrade-guide method by reflection and
 * makes a blocking upgrade-check call, then posts to the main thread to act on the outcome.
 * Depending on that outcome the caller is told the network is unavailable, is sent to the upgrade
 * guide, or is passed to startAccountOrCallbackNotSupport. That method launches the account app's
 * teenage activity when it resolves and is supported, and otherwise reports the version as
 * unsupported. Results reach the caller through the supplied AcCallback, either directly or
 * through the static field it sets on TeenageBridge.
 */
package com.platform.usercenter.sdk.teenageauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Messenger;

import androidx.annotation.Keep;

import com.calnotec.CallEventListener;
import com.calnotec.TeenageBridge;
import com.calnotec.UpgradeCheckApi;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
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
import com.platform.usercenter.sdk.verifysystembasic.data.AcInnerVerifyResultData;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 青少年认证 宿主合作方调用的代理类
 *
 */
@Keep
public class AcIDTeenageVerifyAgent implements AcITeenageVerifyAgent {
    private static final String TAG = "AcTeenageVerifyAgent";

    /**
     * Runs on a worker thread because retrofitCallSync blocks until the server answers. Both the
     * reflection lookup and the network call finish before the post to the main thread, so the
     * main-thread branch only reads their results and does the UI work and callbacks.
     */
    private static void startTeenageVerify(Context applicationContext,
                                           Context context,
                                           String packageParam,
                                           String sceneParam,
                                           AcCallback teenageCallback) {
        //  反射找到方法
        final Method method = AcCheckUpgradeUtil.findIntentUpgradeGuideMethod();

        //  调用服务端远程api
        AcIdSdkNetManager manager = AcIdSdkNetManager.getInstance(applicationContext);
        // The request passes empty strings for the first two checkUpgrade arguments and the
        // "child" request type, whereas AcIDVerifyAgent passes the caller's appId and mk with
        // "normal".
        UpgradeCheckApi upgradeCheckApi = manager.getAcNetRequestService(UpgradeCheckApi.class);
        AcIdSdkNetResponse teenageNetResponse = manager.retrofitCallSync(upgradeCheckApi.checkUpgrade("", "", new AcCheckUpgradeRequest("child")));

        // Branches are checked in order. A missing reflected method wins over any server answer,
        // so even a network failure then goes on to try the account app. The response code -417006
        // is mapped to DEVICE_NETWORK_NO_AVAILABLE only when the method exists.
        AcThreadPoolUtils.runOnMainThread(() -> {
            //  客户判断服务端数据 如果客户端没有找到这个方法 执行之前
            if (method == null) {
                AcLogUtil.w(TAG, "startTeenageVerifyForResult, method is null, not get intent ui.");
                startAccountOrCallbackNotSupport(
                        context,
                        packageParam,
                        sceneParam,
                        teenageCallback,
                        applicationContext);

                // 1. 网络不可用的情况 优先检测
            } else if (teenageNetResponse != null && teenageNetResponse.getCode() == -417006) {
                teenageCallback.call(getCallBackResponse(ResponseEnum.DEVICE_NETWORK_NO_AVAILABLE));
                AcLogUtil.e(TAG, "startTeenageVerifyForResult no network");

                // 2. 校验数据返回成功2种提示 升级/拉起我的页面
            } else if (teenageNetResponse != null && teenageNetResponse.isSuccess() && teenageNetResponse.getData() != null) {
                // Both flags must be true for the upgrade guide. For example, isNeedUpgrade true
                // with isContainValidData false falls to the else branch and tries the account app
                // instead.
                final boolean isNeedUpgrade = ((AcCheckUpgradeResponse) teenageNetResponse.getData()).isNeedUpgrade();
                final boolean isContainValidData = ((AcCheckUpgradeResponse) teenageNetResponse.getData()).isContainValidData();
                AcLogUtil.d(TAG, "startTeenageVerifyForResult, isNeedUpgrade = " + isNeedUpgrade
                        + ", isContainValidData = " + isContainValidData);
                // 判断是否需要升级
                if (isNeedUpgrade && isContainValidData) {
                    // 3. 升级校验
                    AcCheckUpgradeUtil.intentToUpgradeGuideActivity(method, context,
                            (AcCheckUpgradeResponse) teenageNetResponse.getData());
                    // The callback fires right after the guide is started, with a null result body
                    // from getCallBackResponse.
                    teenageCallback.call(getCallBackResponse(ResponseEnum.TEENATE_VERIFY_NEED_UPGRADE_GUIDE));
                } else {
                    // 无需升级，拉起账号应用或回调不支持
                    startAccountOrCallbackNotSupport(
                            context,
                            packageParam,
                            sceneParam,
                            teenageCallback,
                            applicationContext);
                }
            } else {
                // Reached for a null response, a failed response, or a successful one without
                // data. All of these are handled like the no-upgrade case rather than reported as
                // errors.
                AcLogUtil.w(TAG, "startTeenageVerifyForResult, response error.");
                startAccountOrCallbackNotSupport(
                        context,
                        packageParam,
                        sceneParam,
                        teenageCallback,
                        applicationContext);
            }
        });
    }

    /**
     * Wraps a ResponseEnum's code and remark with a null AcTeenagerVerifyResult. It is used for
     * the status-only replies, while the launch-failure path builds its own response.
     */
    private static AcApiResponse<AcTeenagerVerifyResult> getCallBackResponse(ResponseEnum re) {
        return new AcApiResponse<>(re.getCode(), re.getRemark(), null);
    }

    /**
     * Called on the main thread from startTeenageVerify's posted block. It launches the teenage
     * activity only when PackageManager finds a matching activity in the package resolved by
     * CallEventListener and TeenageBridge.isAppSupported also agrees. In every other case it calls
     * back with TEENATE_APP_VERSION_NOT_SUPPORT.
     */
    private static void startAccountOrCallbackNotSupport(Context context,
                                                         String packageParam,
                                                         String sceneParam,
                                                         AcCallback<AcApiResponse<AcTeenagerVerifyResult>> teenageCallback,
                                                         Context applicationContext) {
        String appPackage = CallEventListener.resolveAppPackage(applicationContext);

        String action = AcConstants.getTeenageActionStr();
        Intent intent = new Intent(action);
        // Pinning the intent to appPackage limits both the resolve query and the launch to that
        // package, so another app declaring the same action is not picked.
        intent.setPackage(appPackage);
        // 账号应用能响应该 action 且版本支持时才拉起
        PackageManager packageManager = applicationContext.getApplicationContext().getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager != null
                ? packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY) : null;
        Integer activityCount = resolveInfos != null ? resolveInfos.size() : null;
        // True when at least one activity in appPackage handles the action with the default
        // category.
        final boolean bindServiceSupport = activityCount > 0;

        if (bindServiceSupport && TeenageBridge.isAppSupported(applicationContext, appPackage)) {
            AcLogUtil.i(TAG, "startTeenageVerifyForResult apk");
            // The callback sits in a static field, so a second request made before the first
            // answers replaces it. The Messenger added next wraps TeenageBridge.handler, which
            // gives the launched activity a channel back into this process.
            TeenageBridge.teenageCallback = teenageCallback;
            Messenger messenger = new Messenger(TeenageBridge.handler);
            intent.putExtra(AcConstants.KEY_MESSENGER, messenger);
            intent.putExtra(AcConstants.KEY_SCENE_PARAM, sceneParam);
            intent.putExtra(AcConstants.KEY_PACKAGE_PARAM, packageParam);
            // The app info is built from the caller's context, not the application context used
            // for the package lookup.
            intent.putExtra(AcConstants.getExtraNameAppInfoXor8(), AcAppInfo.toJson(AcAppInfo.getAppInfo(context)));
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context, so this lets a service or application context be passed in.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // A launch failure is not rethrown. It is reported as
                // TEENATE_VERIFY_RESULT_CODE_FAILED, carrying the exception message and a result
                // built from an empty string.
                AcLogUtil.e("ApkInfoUtil", "startAccountApkForTeenage", e);
                AcInnerVerifyResultData resultData = new AcInnerVerifyResultData(
                        AcConstants.TEENAGE_VERIFY_RESULT_CODE_FAILED, e.getMessage(), null);
                teenageCallback.call(new AcApiResponse<>(ResponseEnum.TEENATE_VERIFY_RESULT_CODE_FAILED.getCode(),
                        resultData.getMsg(), new AcTeenagerVerifyResult("")));
            }
        } else {
            //  回调不支持
            teenageCallback.call(getCallBackResponse(ResponseEnum.TEENATE_APP_VERSION_NOT_SUPPORT));
            AcLogUtil.e(TAG, "not supprot teenage verify");
        }
    }

    /**
     * Fixed values, identical to those returned by AcIDVerifyAgent.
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
     * Returns at once; the outcome arrives later on the main thread through teenageCallback. The
     * application context feeds the network manager and package lookup, while the original context
     * is kept for launching activities.
     */
    @Override
    public void startTeenageVerifyForResult(Context context, String packageParam, String sceneParam, AcCallback<AcApiResponse<AcTeenagerVerifyResult>> teenageCallback) {
        //  初始化信息
        AcLogUtil.i(TAG, "startOperateVerify");
        Context applicationContext = context.getApplicationContext();
        AcThreadPoolUtils.runOnWorkerThread(() -> startTeenageVerify(applicationContext, context,
                packageParam, sceneParam, teenageCallback));
    }
}
