/* Stand-in for the account SDK's result of a sign-in request (the account app can't be had). */
package com.heytap.usercenter.accountsdk.model;

public class SignInAccount {
    public static final String RESULT_SUCCESS = "1000";
    public static final String RESULT_NO_ACCOUNT = "1001";

    public String token;
    public boolean isLogin;
    public String resultCode;
    public String resultMsg;
    public BasicUserInfo userInfo;
}
