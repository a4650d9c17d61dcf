package com.heytap.cloudkit.libcommon.account;

import aldator.logging.CloudLog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Holds the app's account agent, handed in at init, and asks it for the signed-in account.
 */
public final class CloudAccountManager {
    private static final String TAG = "CloudAccountManager";

    public static final CloudAccountManager INSTANCE = new CloudAccountManager();

    public volatile ICloudAccountAgent accountAgent;

    public static CloudAccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * With no agent the callback is never called back.
     */
    public void refreshTokenWhenTokenExpire(ICloudAccountCallback callback) {
        if (accountAgent == null) {
            CloudLog.debug(TAG, "refreshTokenWhenTokenExpire mAccountAgent is not init");
            return;
        }
        accountAgent.reqSignInAccount(callback);
    }

    /**
     * Blocks the calling thread for up to 10 seconds. A timeout, an interrupt, a null result or no agent
     * all yield an empty CloudAccount.
     */
    public CloudAccount getAccountInfo() {
        if (accountAgent == null) {
            CloudLog.debug(TAG, "getSignInAccount mAccountAgent is not init");
            return new CloudAccount();
        }
        CompletableFuture<CloudAccount> future = new CompletableFuture<>();
        accountAgent.getSignInAccount(future::complete);
        CloudAccount account = null;
        try {
            account = future.get(10L, TimeUnit.SECONDS);
            CloudLog.debug(TAG, "getSignInAccount result " + (account == null ? "null" : "isLogin=" + account.isLogin));
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            CloudLog.debug(TAG, "getSignInAccount error " + e);
        }
        return account == null ? new CloudAccount() : account;
    }

    /**
     * False whenever getAccountInfo falls back to an empty instance, including on timeout.
     */
    public boolean isLogin() {
        return getAccountInfo().isLogin;
    }
}
