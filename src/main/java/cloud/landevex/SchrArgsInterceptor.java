/*
 * Makes sure a call carries the CLOUD-KIT-SCHR header by running an init exchange before it goes
 * out. Calls that already have the header, or are annotated as not needing init, pass straight
 * through. Of the rest, the thread that wins the compare-and-set on refreshing performs the init,
 * publishes the outcome in initSuccess and hands it to the callbacks queued in waiters. The other
 * threads wait, then either sign and send their own call or get the same local failure reply.
 * Signing adds the schr value, a timestamp and a signature built from the request and that
 * timestamp.
 */
package cloud.landevex;

import java.io.IOException;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cursor.CloudAppUtils;
import app.support.AldaTorUtils;
import aldator.logging.CloudLog;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

/**
 * aldator init 及请求签名拦截器
 */
public final class SchrArgsInterceptor extends LocalResponseInterceptor {
    private static final String TAG = "Interceptor.CheckSchrArgs";

    /**
     * Per instance, holds the last init reply, which initFailedResponse reads for the initiating
     * thread and for waiters on this same instance.
     */
    public volatile CloudBaseResponse initResponse = null;
    /**
     * True only while one thread is running init; this and initSuccess are static, so waiters on
     * any instance see the same state.
     */
    public static volatile AtomicBoolean refreshing = new AtomicBoolean(false);
    public static volatile AtomicBoolean initSuccess = new AtomicBoolean(false);
    /**
     * Each waiting thread registers before blocking and removes itself in finally, so
     * notifyWaiters reaches only threads still waiting.
     */
    public static final CopyOnWriteArrayList<LatchCallback> waiters = new CopyOnWriteArrayList<>();


    
    @Override
    public Response intercept(Chain chain) throws IOException {
        if (AldaTorUtils.isInterceptorExcluded(this, chain)) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        boolean needInit = TextUtils.isEmpty(request.header("CLOUD-KIT-SCHR"));
        CloudNotInit notInitAnno = CloudInterceptorUtils.getAnnotation(request, CloudNotInit.class);
        boolean notNeedinitAnno = notInitAnno != null ? notInitAnno.value() : false;
        if (!needInit || notNeedinitAnno) {
            CloudLog.info(TAG, Thread.currentThread() + "not intercept, needSendInit:" + needInit + ", notNeedinitAnno:" + notNeedinitAnno);
            return chain.proceed(request);
        }

        // Only one thread gets true here; calls arriving meanwhile take the waiting branch below.
        if (refreshing.compareAndSet(false, true)) {
            CloudLog.info(TAG, Thread.currentThread() + ", isRefreshing:" + refreshing.get() + "   got refresh init");
            //请求init
            CloudCommonService service = CloudAppUtils.createCommonService();
            initResponse = AldaTorUtils.requestCloudInit(TAG, service,null, false);
            boolean success=false;
            // Success needs both reply code 200 and non-empty data.
            if (200 == initResponse.code && !TextUtils.isEmpty((CharSequence) initResponse.data)) {
                CloudLog.info(TAG, "sendInitRequestsucess");
                success=true;
            }else {
                CloudLog.info(TAG, "sendInitRequest result:false");
            }
            // Written before refreshing is cleared, so a waiter that skips the wait because
            // refreshing is already false still reads the new result.
            initSuccess.set(success);
            // Cleared on failure too, so the next call lacking the header starts a fresh init.
            refreshing.set(false);

            if (initSuccess.get()) {
                CloudLog.info(TAG, Thread.currentThread() + ", isInitSucess:" + initSuccess);
                request = signRequest(request);
                notifyWaiters(true);
                return chain.proceed(request);
            } else {
                CloudLog.info(TAG, Thread.currentThread() + ", isInitSucess:" + initSuccess + ", intercept fail,response:" + initResponse);
                notifyWaiters(false);
                return initFailedResponse(request);
            }

        } else {

            LatchCallback callback = null;
            try {
                CloudLog.info(TAG, Thread.currentThread() + " prepare to wait");
                CountDownLatch latch = new CountDownLatch(1);
                callback = new LatchCallback(latch);
                // Registered before refreshing is read, so either a later notify reaches this
                // callback or refreshing is already false and the wait is skipped.
                waiters.add(callback);
                // Waits at most 20 seconds. After a timeout or interrupt the thread goes on, the
                // interrupt flag kept, with whatever initSuccess holds at that moment.
                if (refreshing.get()) {
                    latch.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            } finally {
                waiters.remove(callback);
            }
            CloudLog.info(TAG, Thread.currentThread() + "other request, after await, waitsize: " + waiters.size() + ", isInitSucess: " + initSuccess.get());
            if (initSuccess.get()) {
                CloudLog.info(TAG, Thread.currentThread() + "other request retry same request");
                // Each waiter gets its own fresh timestamp and signature.
                return chain.proceed(signRequest(request));
            } else {
                CloudLog.info(TAG, Thread.currentThread() + "other request init failed, not retry, return initResponse：" + initResponse);
                return initFailedResponse(request);
            }

        }

    }

    /**
     * 签名请求
     */
    public final Request signRequest(Request request) {
        // One timestamp value feeds both the header and the signature, so the two agree.
        String timestamp = String.valueOf(TimestampUtil.currentTime());

        Request.Builder builder = new Request.Builder(request);
        builder.header("CLOUD-KIT-SCHR", CloudHeaderInterceptor.schrValue);
        builder.header("CLOUD-KIT-TIMESTAMP", timestamp);
        String aldatorSign = CloudHeaderInterceptor.buildSignature(request, timestamp);
        builder.header("CLOUD-KIT-SIGN", aldatorSign);
        return builder.build();
    }

    public final Response initFailedResponse(Request request) {

        // Network-error (-5) and 410 replies are passed on unchanged; 410 is also logged as a
        // warning.
        if (initResponse != null && initResponse.code == -5) {
            CloudLog.info(TAG, "request init failed, network error");
            return buildLocalResponse(request, initResponse);

        }else if (initResponse != null && initResponse.code == 410) {
            CloudLog.warn(TAG, "cloud server is shut down");
            return buildLocalResponse(request, initResponse);

        } else {
            CloudBaseResponse<Object> initFailedResponse = new CloudBaseResponse<>();
            initFailedResponse.code = 428;
            initFailedResponse.data = null;
            initFailedResponse.errmsg = "init failed, client denied, code: " + initFailedResponse.code;
            // The 428 body is used only when no init reply exists; any other non-null reply is
            // passed on as is.
            return buildLocalResponse(request, initResponse != null ? initResponse : initFailedResponse);
        }
    }

    public final void notifyWaiters(boolean success) {
        try {
            // Iterates a snapshot of the list; a throw from any callback is logged and ends the
            // loop.
            for (LatchCallback waiter : waiters) {
                waiter.onResult(success);
            }
        } catch (Throwable e) {
            CloudLog.error(TAG, Thread.currentThread() + " triggerRefreshListener exception " + e.getMessage());
        }

    }

}
