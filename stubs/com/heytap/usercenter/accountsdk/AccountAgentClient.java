/*
 * Stand-in for the account SDK's client (the phone's account app can't be had): it keeps the
 * configuration the app initialises it with.
 */
package com.heytap.usercenter.accountsdk;

public class AccountAgentClient {
    private static final AccountAgentClient INSTANCE = new AccountAgentClient();
    private volatile AccountSDKConfig config;

    public static AccountAgentClient get() {
        return INSTANCE;
    }

    public void init(AccountSDKConfig config) {
        this.config = config;
    }
}
