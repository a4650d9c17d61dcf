/*
 * Turns the account SDK's sign-in result into a CloudAccount and hands it to the wrapped cloud
 * callback. The SDK can call onReqStart, onReqLoading and onReqFinish, but only onReqFinish does
 * any work: it copies the token, login flag and result fields, then the user fields when they are
 * present.
 */
package app.account2;

import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.ICloudAccountCallback;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public final class AccountInfoCallback implements AccountNameTask.onReqAccountCallback {
    public final ICloudAccountCallback callback;

    public AccountInfoCallback(ICloudAccountCallback callback) {
        this.callback = callback;
    }


    /**
     * A null result returns without calling callback, so the caller never gets a reply for that
     * request; a non-null object that is not a SignInAccount fails the cast with
     * ClassCastException.
     */
    public void onReqFinish(Object signInAccount) {
        if (signInAccount != null) {
            SignInAccount info = (SignInAccount) signInAccount;
            CloudAccount accountInfo = new CloudAccount();
            accountInfo.token = info.token;
            accountInfo.isLogin = info.isLogin;
            accountInfo.resultCode = info.resultCode;
            accountInfo.resultMsg = info.resultMsg;
            BasicUserInfo basicUserInfo = info.userInfo;
            // Without userInfo, userId, username, avatar and status keep their CloudAccount
            // defaults.
            if (basicUserInfo != null) {
                accountInfo.userId = basicUserInfo.ssoid;
                accountInfo.username = basicUserInfo.userName;
                accountInfo.avatar = basicUserInfo.avatarUrl;
                accountInfo.status = basicUserInfo.status;
            }
            callback.onComplete(accountInfo);
        }
    }

    public void onReqLoading() {
    }

    public void onReqStart() {
    }
}
