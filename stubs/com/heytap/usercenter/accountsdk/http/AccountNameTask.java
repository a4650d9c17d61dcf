/*
 * Stand-in for the account SDK's request task (the account app can't be had): only the callback
 * of a sign-in request, which the app implements.
 */
package com.heytap.usercenter.accountsdk.http;

public class AccountNameTask {
    public interface onReqAccountCallback<T> {
        void onReqStart();

        void onReqLoading();

        void onReqFinish(T result);
    }
}
