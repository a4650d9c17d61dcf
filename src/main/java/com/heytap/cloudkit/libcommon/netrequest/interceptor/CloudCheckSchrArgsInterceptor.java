/*
 * Coordinates one shared re-initialization when requests arrive without a CLOUD-KIT-SCHR header,
 * so that concurrent requests trigger a single init call. The thread that wins the isRefreshing
 * compare-and-set sends init synchronously, stores the outcome in isInitSucess, clears the flag
 * and then wakes the waiting threads through the static listener list. Every other thread
 * registers a listener and blocks on a latch for up to 20 seconds. Afterwards each thread either
 * re-signs and resends its request, or returns a local response that carries the init server body
 * or a 428 code. The flags and the listener list are static and shared by all instances, while
 * initResponse belongs to one instance.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import cloud.landevex.TimestampUtil;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.init.CloudInitUtil;
import com.heytap.cloudkit.libcommon.log.AldaTorLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.Request;

import retrofit2.Response;

/**
 * 多个请求触发 missing 时，只有一个去重新init刷新，其他阻塞等待
 */

public class CloudCheckSchrArgsInterceptor extends CloudLimitInterceptor {

    private static final String TAG = "Interceptor.CheckSchrArgs";
    /**
     * Callbacks of threads waiting for the current init. Each listener removes itself when called,
     * and the copy-on-write list lets that removal happen while triggerRefreshListener is
     * iterating.
     */
    private static List<OnRefreshListener> onRefreshListenerList = new CopyOnWriteArrayList<>();
    /**
     * True only while one thread is sending the init request; the compareAndSet in intercept picks
     * that thread.
     */
    private static volatile AtomicBoolean isRefreshing = new AtomicBoolean(false);
    /**
     * Outcome of the most recent init attempt, read by waiting threads after they wake.
     */
    private static volatile AtomicBoolean isInitSucess = new AtomicBoolean(false);
    /**
     * Raw response of the last init attempt on this instance. Its body is returned to callers when
     * init fails; when it is null, a local 428 body is built instead.
     */
    private Response<CloudBaseResponse<String>> initResponse = null;
    public static final String REQUEST_PATH_INIT = "/basic/unicorn/sdk/v1/init";
    /**
     * Process name passed to the init call; it stays null until setServiceProcessName is called.
     */
    private static String serviceProcessName = null;

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        boolean isNeedRetryInit = isNeedRetryInit(originalRequest);
        boolean isNotNeedInit = isNotNeedInit(originalRequest);

        // Interception happens only when the schr header is missing and the inherited
        // isNotNeedInit check is false; every other request passes straight through.
        if (!isNeedRetryInit || isNotNeedInit) {
            AldaTorLogUtil.i(TAG, Thread.currentThread() + "not intercept, needSendInit:" + isNeedRetryInit + ", notNeedinitAnno:" + isNotNeedInit);
            return chain.proceed(originalRequest);
        }

        // 首个request触发init请求
        if (isRefreshing.compareAndSet(false, true)) {
            AldaTorLogUtil.i(TAG, Thread.currentThread() + ", isRefreshing:" + isRefreshing.get() + "   got refresh init");

            // Init runs on this request thread and blocks it until the call returns. The flag is
            // cleared before listeners fire, so a thread that registers after this point sees
            // isRefreshing as false and returns without waiting.
            boolean result = sendInitRequest();
            isInitSucess.set(result);
            isRefreshing.set(false);

            // init成功，触发Listener回调，执行等待线程并重试同请求
            if (isInitSucess.get()) {
                AldaTorLogUtil.i(TAG, Thread.currentThread() + ", isInitSucess:" + isInitSucess);
                // The original request lacked the schr header, so it is rebuilt with a fresh schr,
                // timestamp and signature before being resent.
                Request newRequest = createNewRequest(originalRequest);
                triggerRefreshListener(true);
                return chain.proceed(newRequest);
            }

            // init失败，通知等待线程后直接返回
            AldaTorLogUtil.i(TAG, Thread.currentThread() + ", isInitSucess:" + isInitSucess + ", intercept fail,response:" + initResponse);
            triggerRefreshListener(false);
            // Fallback body with code 428, used only when no init response was received at all.
            CloudBaseResponse response = createClient428Response(428);
            return createLocalLimitResponse(originalRequest,
                    initResponse != null ? initResponse.body() : response);
        } else {

            // Returns when the refreshing thread notifies, when the 20-second wait runs out, or at
            // once if refreshing had already finished.
            blockOtherConcurrentRequest();
            AldaTorLogUtil.i(TAG, Thread.currentThread() + "other request, after await, waitsize: " + onRefreshListenerList.size() + ", isInitSucess: " + isInitSucess.get());

            // isInitSucess is read the same way whether the wait ended by notification or by
            // timeout.
            if (isInitSucess.get()) {
                // init 成功，改用新签名头重试
                AldaTorLogUtil.i(TAG, Thread.currentThread() + "other request retry same request");
                return chain.proceed(createNewRequest(originalRequest));
            }
            // 当前 init flag ，false。init 失败，请求直接返回，不再触发重试
            AldaTorLogUtil.i(TAG, Thread.currentThread() + "other request init failed, not retry, return initResponse：" + initResponse);
            CloudBaseResponse response = createClient428Response(428);
            return createLocalLimitResponse(originalRequest,
                    initResponse != null ? initResponse.body() : response);
        }
    }

    protected boolean isNeedRetryInit(Request originalRequest){
        // An absent or empty CLOUD-KIT-SCHR header marks the request for re-init.
        if (TextUtils.isEmpty(originalRequest.header("CLOUD-KIT-SCHR"))) {
            return true;
        }
        return false;
    }

    private boolean sendInitRequest() {
       String processName = serviceProcessName;
        // The response is kept in initResponse even on failure, so that intercept can forward its
        // body to callers.
        Response<CloudBaseResponse<String>> response = CloudInitUtil.sendInitInInterceptor(TAG, CloudHostMgr.getCloudSpecialService(CloudCommonService.class), processName);
        initResponse = response;
        // Init counts as successful only when the HTTP status is 200, the body's own code is 200
        // and its data string is non-empty. Any other case, including a null response or null
        // body, returns false.
        if (response != null && 200 == response.code()) {
            CloudBaseResponse cloudBaseResponse = initResponse.body();
            if (cloudBaseResponse != null && 200 == cloudBaseResponse.code && !TextUtils.isEmpty((CharSequence) cloudBaseResponse.data)) {
                AldaTorLogUtil.i(TAG, "sendInitRequestsucess");
                return true;
            }
        }
        AldaTorLogUtil.i(TAG, "sendInitRequest result:" + false);
        return false;
    }

    private void blockOtherConcurrentRequest() {
        try {
            AldaTorLogUtil.i(TAG, Thread.currentThread() + " prepare to wait");
            // A fresh one-count latch for each waiting thread; its listener counts it down and
            // unregisters itself.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            OnRefreshListener listener = new OnRefreshListener() {
                @Override
                public void onRefresh(boolean result) {
                    AldaTorLogUtil.i(TAG, Thread.currentThread() + "other request, in callback to countdown: " + result);
                    onRefreshListenerList.remove(this);
                    countDownLatch.countDown();
                }
            };
            onRefreshListenerList.add(listener);
            // Checked after registering: if the refresh already finished, its notification may
            // have gone out before this listener was added, so the thread returns instead of
            // waiting out the timeout.
            if (!isRefreshing.get()) {
                onRefreshListenerList.remove(listener);
                return;
            }
            // The boolean result of await is ignored, so a timeout simply falls through to the
            // caller's check of isInitSucess.
            countDownLatch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so that code higher up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    private Request createNewRequest(Request originalRequest) {
        // The same timestamp goes into the timestamp header and into the signature, so the two
        // match.
        long timestamp = TimestampUtil.currentTime();
        return originalRequest.newBuilder()
                .header("CLOUD-KIT-SCHR", CloudHeaderInterceptor.getKitSchr())
                .header("CLOUD-KIT-TIMESTAMP", String.valueOf(timestamp))
                .header("CLOUD-KIT-SIGN",
                        CloudHeaderInterceptor.getAldaTorSign(originalRequest, "HMAC1_SK", String.valueOf(timestamp)))
                .build();
    }

    /**
     * 构造本地428响应
     */
    private CloudBaseResponse<String> createClient428Response(int code) {
        CloudBaseResponse<String> localLimitResponse = new CloudBaseResponse();
        localLimitResponse.code = code;
        localLimitResponse.data = null;
        localLimitResponse.errmsg = "init failed, client denied, code: " + code;
        return localLimitResponse;
    }

    private void triggerRefreshListener(boolean result) {
        try {
            // The loop walks a snapshot of the list, so listeners that remove themselves inside
            // onRefresh do not disturb it. An exception thrown by one listener ends the loop and
            // is only logged.
            for (OnRefreshListener onRefreshListener : onRefreshListenerList) {
                onRefreshListener.onRefresh(result);
            }
        } catch (Throwable throwable) {
            AldaTorLogUtil.e(TAG, Thread.currentThread() + " triggerRefreshListener exception " + throwable.getMessage());
        }
    }

    /**
     * sendInitRequest reads this value on every init attempt, so a change takes effect on the next
     * attempt.
     */
    public static void setServiceProcessName(String name) {

        serviceProcessName = name;
    }

    public static String getServiceProcessName() {
        return serviceProcessName;
    }

    public interface OnRefreshListener {
        void onRefresh(boolean result);
    }
}
