/*
 * Connects the cloud kit's account interface to the user-center account SDK. initAccount
 * configures the SDK for a chosen environment and registers the logout receiver. The static login
 * check and the instance methods then query that SDK under the fixed app code. Account data is
 * copied field by field into CloudAccount objects and handed to the caller's
 * ICloudAccountCallback, directly for the stored account and through a wrapped SDK callback for a
 * sign-in request.
 */
package com.oplus.ocloud.account;

import android.content.Context;

import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.ICloudAccountAgent;
import com.heytap.cloudkit.libcommon.account.ICloudAccountCallback;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.WifiBackupRestoreApplication;

public class CloudAccountAgentImpl implements ICloudAccountAgent {
    public static final String APP_CODE = "2020";
    private static final String TAG = "CloudAccountAgentImpl";

    /**
     * Storing the application context means the long-lived instance does not keep the caller's
     * component alive.
     */
    private final Context mContext;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CloudAccountAgentImpl sInstance;

    public CloudAccountAgentImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used, and later arguments are ignored once the instance
     * exists.
     */
    public static CloudAccountAgentImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CloudAccountAgentImpl.class) {
                if (sInstance == null) {
                    sInstance = new CloudAccountAgentImpl(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * cloudEnv 0 selects release, 3 selects test 3, and every other value selects test 1.
     */
    public static void initAccount(int cloudEnv) {
        // Reads the static application instance rather than taking a context from the caller.
        AccountSDKConfig.Builder builder = new AccountSDKConfig.Builder().context(WifiBackupRestoreApplication.instance);
        if (cloudEnv == 0) {
            builder.env(AccountSDKConfig.ENV.ENV_RELEASE);
        } else if (cloudEnv == 3) {
            builder.env(AccountSDKConfig.ENV.ENV_TEST_3);
        } else {
            builder.env(AccountSDKConfig.ENV.ENV_TEST_1);
        }
        AccountAgentClient.get().init(builder.create());
        // Logout handling is wired up here, so it is active only after initAccount has run.
        CloudAccountBroadcastReceiver.register(WifiBackupRestoreApplication.instance);
    }

    public static boolean getLoginState() {
        // With no stored account entity this returns false without asking the SDK for login state.
        AccountEntity accountEntity = AccountAgent.getAccountEntity(WifiBackupRestoreApplication.instance, APP_CODE);
        if (accountEntity != null) {
            return AccountAgent.isLogin(WifiBackupRestoreApplication.instance, APP_CODE);
        }
        return false;
    }

    /**
     * With no account entity the callback receives an account that is not logged in.
     */
    @Override
    public void getSignInAccount(ICloudAccountCallback callback) {
        AccountEntity accountEntity = AccountAgent.getAccountEntity(mContext, APP_CODE);
        if (accountEntity == null) {
            CloudAccount notLoggedIn = new CloudAccount();
            notLoggedIn.setLogin(false);
            callback.onComplete(notLoggedIn);
            return;
        }
        CloudAccount account = new CloudAccount();
        // Token, user id and name come from the stored entity, while the login flag is queried
        // separately, so a stored but signed-out account yields filled fields with login false.
        account.setToken(accountEntity.authToken);
        account.setUserId(accountEntity.ssoid);
        account.setUsername(accountEntity.accountName);
        account.setLogin(AccountAgent.isLogin(mContext, APP_CODE));
        // The callback runs on the calling thread before this method returns.
        callback.onComplete(account);
    }

    @Override
    public void reqSignInAccount(ICloudAccountCallback callback) {
        // The SDK's answer arrives in OnReqAccountCallbackImpl.onReqFinish, which converts it
        // before calling back.
        AccountAgent.reqSignInAccount(mContext, APP_CODE, new OnReqAccountCallbackImpl(callback));
    }

    private static class OnReqAccountCallbackImpl implements AccountNameTask.onReqAccountCallback<SignInAccount> {
        private final ICloudAccountCallback callback;

        public OnReqAccountCallbackImpl(ICloudAccountCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReqFinish(SignInAccount signInAccount) {
            // A null result returns without invoking the callback, so the caller gets no
            // completion at all.
            if (signInAccount == null) {
                return;
            }
            CloudAccount account = new CloudAccount();
            account.setToken(signInAccount.token);
            account.setLogin(signInAccount.isLogin);
            account.setResultCode(signInAccount.resultCode);
            account.setResultMsg(signInAccount.resultMsg);
            BasicUserInfo basicUserInfo = signInAccount.userInfo;
            // Without user info only the token, login flag, result code and message are set, and
            // id, name, avatar and status keep their CloudAccount defaults.
            if (basicUserInfo != null) {
                account.setUserId(basicUserInfo.ssoid);
                account.setUsername(basicUserInfo.userName);
                account.setAvatar(basicUserInfo.avatarUrl);
                account.setStatus(basicUserInfo.status);
            }
            callback.onComplete(account);
        }

        /**
         * Start and loading notifications are ignored, and only the finished result reaches the
         * caller.
         */
        @Override
        public void onReqStart() {
        }

        @Override
        public void onReqLoading() {

        }
    }
}
