/*
 * One-shot release for a request thread waiting in HostConfigInterceptor: onRefreshed removes it
 * from the static waiters list and counts down its latch, which ends the wait.
 */
package com.oplus.account.netrequest.intercepter;

import app.support.AldaTorUtils;

import java.util.concurrent.CountDownLatch;

public final class RefreshWaiter {
    public final CountDownLatch latch;

    public RefreshWaiter(CountDownLatch latch) {
        this.latch = latch;
    }

    public final void onRefreshed(boolean success) {
        AldaTorUtils.logDebug("AcIntercept.Init", Thread.currentThread() + " other request, in callback to countdown:" + success);
        HostConfigInterceptor.waiters.remove(this);
        latch.countDown();
    }
}
