/*
 * Wakes a thread blocked on a CountDownLatch once another request's callback reports its result,
 * after first removing itself from SchrArgsInterceptor.waiters.
 */
package cloud.landevex;

import aldator.logging.CloudLog;

import java.util.concurrent.CountDownLatch;

public final class LatchCallback {
    public final CountDownLatch latch;

    public LatchCallback(CountDownLatch countDownLatch) {
        this.latch = countDownLatch;
    }

    public final void onResult(boolean result) {
        CloudLog.info("Interceptor.CheckSchrArgs", Thread.currentThread() + "other request, in callback to countdown: " + result);
        // Removing itself before the countdown means the waiters list no longer holds this
        // callback once the blocked thread resumes. The result is only logged.
        SchrArgsInterceptor.waiters.remove(this);
        this.latch.countDown();
    }
}
