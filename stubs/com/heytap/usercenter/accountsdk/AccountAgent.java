/*
 * Stand-in for the account SDK's agent, which asks the phone's account app for the signed-in
 * account (the account app and its sign-in servers can't be had). The account on the phone is set
 * by the run with the system properties account.token and account.userId; account.signedIn=false
 * leaves it signed out until the app asks to sign in (reqSignInAccount), which the phone then
 * remembers (kept in the app's private preferences, so each app install, each device, has its own).
 */
package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public class AccountAgent {
    public static final String TOKEN_PROPERTY = "account.token";
    public static final String USER_ID_PROPERTY = "account.userId";
    public static final String SIGNED_IN_PROPERTY = "account.signedIn";
    private static final String STORE = "account_agent";
    private static final String KEY_SIGNED_IN = "signed_in";

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    private static boolean hasAccount() {
        return System.getProperty(TOKEN_PROPERTY) != null && System.getProperty(USER_ID_PROPERTY) != null;
    }

    public static boolean isLogin(Context context, String appCode) {
        return hasAccount() && store(context).getBoolean(KEY_SIGNED_IN,
                Boolean.parseBoolean(System.getProperty(SIGNED_IN_PROPERTY, "true")));
    }

    /** The signed-in account, or null when the phone has none signed in. */
    public static AccountEntity getAccountEntity(Context context, String appCode) {
        if (!isLogin(context, appCode)) {
            return null;
        }
        AccountEntity entity = new AccountEntity();
        entity.authToken = System.getProperty(TOKEN_PROPERTY);
        entity.ssoid = System.getProperty(USER_ID_PROPERTY);
        return entity;
    }

    /** Signs the phone's account in; the result says whether there was one to sign in. */
    public static void reqSignInAccount(Context context, String appCode,
                                        AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        callback.onReqStart();
        SignInAccount result = new SignInAccount();
        if (hasAccount()) {
            store(context).edit().putBoolean(KEY_SIGNED_IN, true).commit();
            result.isLogin = true;
            result.token = System.getProperty(TOKEN_PROPERTY);
            result.resultCode = SignInAccount.RESULT_SUCCESS;
            result.userInfo = new BasicUserInfo();
            result.userInfo.ssoid = System.getProperty(USER_ID_PROPERTY);
        } else {
            result.resultCode = SignInAccount.RESULT_NO_ACCOUNT;
            result.resultMsg = "no account on this phone";
        }
        callback.onReqFinish(result);
    }
}
