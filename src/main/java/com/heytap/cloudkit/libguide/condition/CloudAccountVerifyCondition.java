/*
 * Runs an account check as a blocking pre-sync condition. check() hands a callback to the verify
 * agent, then waits on a one-shot latch until the agent reports, and returns the reported result.
 */
package com.heytap.cloudkit.libguide.condition;

import com.heytap.cloudkit.libguide.CloudAccountVerifyAgent;

import java.util.concurrent.CountDownLatch;

/**
 * 校验账户状态前置任务
 */
public class CloudAccountVerifyCondition implements CloudOpenSyncCondition {

    private final CloudAccountVerifyAgent verifyAgent;

    private CountDownLatch mCountDownLatch; // 锁

    private boolean isVerifySuccess;
    public CloudAccountVerifyCondition(CloudAccountVerifyAgent verifyAgent) {
        this.isVerifySuccess = true;
        this.verifyAgent = verifyAgent;
    }

    @Override
    public boolean check() {
        // With no agent the check passes, because the flag starts out true.
        if (verifyAgent != null) {
            // A fresh latch per call means each check waits only for its own callback; await
            // returns at once if the callback already ran inside startVerify.
            mCountDownLatch = new CountDownLatch(1);
            try {
                verifyAgent.startVerify(success -> {
                    this.isVerifySuccess = success;
                    mCountDownLatch.countDown();
                });
                mCountDownLatch.await();
            } catch (Exception exception) {
                // An interrupted wait or any exception from the agent counts as a failed check.
                this.isVerifySuccess = false;
            }
        }
        return this.isVerifySuccess;
    }

}
