/*
 * Serves the cloud kit's account agent through the account SDK in two ways. reqSignInAccount asks
 * the SDK asynchronously and answers through AccountInfoCallback, while getSignInAccount builds a
 * CloudAccount at once from the locally stored account entity. Both pass the same "2020" string to
 * AccountAgent.
 */
package app.account2;

import android.content.Context;

import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.ICloudAccountAgent;
import com.heytap.cloudkit.libcommon.account.ICloudAccountCallback;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.model.AccountEntity;

public final class AccountSdkProvider implements ICloudAccountAgent {
    public static volatile AccountSdkProvider instance;
    public final Context context;

    public AccountSdkProvider(Context context) {
        // Only the application context is kept, so a short-lived Context passed in is not held by
        // this long-lived object.
        this.context = context.getApplicationContext();

    }


    @Override
    public void reqSignInAccount(ICloudAccountCallback callback) {
        AccountInfoCallback accountInfoCallback = new AccountInfoCallback(callback);
        AccountAgent.reqSignInAccount(context, "2020", accountInfoCallback);

    }


    @Override
    public void getSignInAccount(ICloudAccountCallback result) {
        AccountEntity accountEntity = AccountAgent.getAccountEntity(context, "2020");
        // When no entity is stored, result is never called; unlike the async path, avatar, status
        // and the result fields stay at their CloudAccount defaults.
        if (accountEntity != null) {
            CloudAccount signInAccount = new CloudAccount();
            signInAccount.token = accountEntity.authToken;
            signInAccount.userId = accountEntity.ssoid;
            signInAccount.username = accountEntity.accountName;
            signInAccount.isLogin = AccountAgent.isLogin(context, "2020");
            result.onComplete(signInAccount);
        }
    }
}
