/*
 * Recovers from an init rejection: when an HTTP 200 reply carries body code 428, one request
 * thread re-runs init, and every other thread that hits 428 meanwhile waits for it. The thread
 * that wins a compareAndSet on the static isRefreshing flag calls sendInitRequest, records the
 * result in isInitSucess, clears the flag, and then wakes the waiters through the static listener
 * list. Each waiter registers a listener backed by a one-count latch. On success every caller
 * resends its request with fresh schr, timestamp and sign headers. On failure each caller returns
 * a locally built response carrying the init reply's body, or a local 428 body.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import cloud.landevex.TimestampUtil;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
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

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;

import retrofit2.Response;

/**
 * This CloudCode428Interceptor mainly intercepts init error (Code428) returned by the server.
 * The first thread sends init again and, on success, retries the same request with a new schr,
 * while other requests coming concurrently are blocked until init finishes,
 * to prevent them from failing with code 428 as well.
 * <p>
 * client request -> reponse(code=428) ->
 * if refreshingLock == unlock -> lock() & sendInit() -> if success retry request
 * and release blocked threads, else return init failure
 * if refreshingLock == locked -> wait on countdown(number==1), then retry if init succeeded
 */
public class CloudCode428Interceptor extends CloudLimitInterceptor {
    private static final String TAG = "Interceptor.Code428";
    /**
     * Holds the last init reply, which failing callers use to build their local response. Unlike
     * the flags and the listener list below, it belongs to the interceptor instance, not to the
     * class.
     */
    private Response<CloudBaseResponse<String>> initResponse = null;
    /**
     * Holds the threads waiting in blockOtherConcurrentRequest. It is copy-on-write so that a
     * listener can remove itself while triggerRefreshListener iterates.
     */
    private static List<OnRefreshListener> onRefreshListenerList = new CopyOnWriteArrayList<>();
    /**
     * True only while one thread is running init. compareAndSet(false, true) on it chooses that
     * thread.
     */
    private static volatile AtomicBoolean isRefreshing = new AtomicBoolean(false);
    /**
     * Holds the outcome of the latest init. It is written before isRefreshing is cleared, so a
     * thread that sees the flag cleared reads the new result.
     */
    private static volatile AtomicBoolean isInitSucess = new AtomicBoolean(false);
    /**
     * Passed to the init call. It is null until setServiceProcessName is called.
     */
    private static String serviceProcessName = null;

    @Override
    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        Request orignalRequest = chain.request();
        okhttp3.Response response = chain.proceed(orignalRequest);

        // Only HTTP 200 replies go on to be checked, because the 428 is read from the code inside
        // the parsed body, not from the HTTP status.
        if (HttpsURLConnection.HTTP_OK != response.code()) {
            AldaTorLogUtil.i(TAG, "not intercept, " + Thread.currentThread() + ", Code:" + response.code());
            return response;
        }

        if (!isResponseCode428(orignalRequest, response)) {
            return response;
        }

        // for first thread, doing sendinit
        if (isRefreshing.compareAndSet(false, true)) {
            AldaTorLogUtil.i(
                    TAG,
                    Thread.currentThread() + ", isRefreshing:" + isRefreshing.get() + "   got refresh init");
            // Runs synchronously on this request thread. Requests that hit 428 meanwhile fail the
            // compareAndSet and take the else branch, where they wait.
            boolean initResult = sendInitRequest();
            isInitSucess.set(initResult);
            // The flag must be cleared before the listeners are woken. A thread that registers
            // after this line finds the flag false in blockOtherConcurrentRequest and returns at
            // once, instead of waiting for a wake-up that has already happened.
            isRefreshing.set(false);
            if (isInitSucess.get()) {
                AldaTorLogUtil.i(TAG, Thread.currentThread() + ", isInitSucess:" + isInitSucess);

                Request newRequest = createNewRequest(orignalRequest);
                // close the original response so its stream is not leaked
                response.close();

                // Waiters are woken before this thread sends its own retry, so they resend
                // alongside it.
                triggerRefreshListener(true);

                return chain.proceed(newRequest);
            } else {
                AldaTorLogUtil.i(
                        TAG,
                        Thread.currentThread()
                                + ", isInitSucess:"
                                + isInitSucess
                                + ", intercept fail,response:"
                                + initResponse);
                triggerRefreshListener(false);

                // If init produced no reply at all, initResponse is null, and this local body with
                // code 428 and null data is used instead.
                CloudBaseResponse<String> intercepResponse = createClient428Response(428);
                okhttp3.Response finalOkhttpResponse = createLocalLimitResponse(
                        orignalRequest,
                        initResponse != null
                                ? initResponse.body() :
                                intercepResponse);

                // close the original response so its stream is not leaked
                response.close();
                return finalOkhttpResponse;
            }
        } else {
            // for other threads: first, wait for the running init to finish before
            // executing the request
            blockOtherConcurrentRequest();

            // Reached after the latch counts down, after the 20 second wait runs out, or at once
            // if init had already finished. In every case the branch below reads isInitSucess as
            // it stands at that moment.
            AldaTorLogUtil.i(
                    TAG,
                    Thread.currentThread()
                            + "other request, after await, waitsize: "
                            + onRefreshListenerList.size()
                            + ", isInitSucess: "
                            + isInitSucess.get());

            // then: retry with the new schr if init succeeded, otherwise return the init failure
            if (isInitSucess.get()) {
                AldaTorLogUtil.i(TAG, Thread.currentThread() + "other request retry same request");
                Request newRequest = createNewRequest(orignalRequest);

                // close the original response so its stream is not leaked
                response.close();
                return chain.proceed(newRequest);
            } else {
                AldaTorLogUtil.i(
                        TAG,
                        Thread.currentThread()
                                + "other request init failed, not retry, return initResponse:"
                                + initResponse);
                // Waiters return the init reply stored by the thread that ran init, when one
                // exists, and otherwise the local 428 body.
                CloudBaseResponse<String> intercepResponse = createClient428Response(428);
                okhttp3.Response finalOkhttpResponse = createLocalLimitResponse(
                        orignalRequest,
                        initResponse != null
                                ? initResponse.body() :
                                intercepResponse);
                // close the original response so its stream is not leaked
                response.close();
                return finalOkhttpResponse;
            }
        }
    }

    /**
     * Is the server code 428
     */
    private boolean isResponseCode428(Request originalRequest, okhttp3.Response response) {
        // The body is parsed as CloudBaseResponse<Object> because only its code is needed. A null
        // result counts as not 428 and is logged as server code 0.
        CloudBaseResponse<Object> baseServerResponse =
                preParseResponse(originalRequest, response, new TypeToken<CloudBaseResponse<Object>>() {
                }.getType());
        if (baseServerResponse != null && baseServerResponse.code == 428) {
            return true;
        }

        int code = baseServerResponse == null ? 0 : baseServerResponse.code;
        AldaTorLogUtil.i(TAG, "not intercept " + Thread.currentThread() + ", ServerCode:" + code);
        return false;
    }

    private boolean sendInitRequest() {
        // Overwrites initResponse on every call. The init goes through the special common service
        // and uses the configured process name.
        initResponse = CloudInitUtil.sendInitInInterceptor(TAG, CloudHostMgr.getCloudSpecialService(CloudCommonService.class), serviceProcessName);

        if (initResponse != null && HttpsURLConnection.HTTP_OK == initResponse.code()) {
            CloudBaseResponse<String> body = initResponse.body();
            // Success needs all four conditions: HTTP 200, a parsed body, body code 200 and
            // non-empty data. For example, a 200 reply whose body has code 200 but empty data
            // still counts as a failure.
            if (body != null
                    && 200 == body.code
                    && !TextUtils.isEmpty(body.data)) {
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
            // The count is 1 because a single onRefresh call on this listener releases the thread.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            OnRefreshListener listener = new OnRefreshListener() {
                @Override
                public void onRefresh(boolean isSucess) {
                    AldaTorLogUtil.i(
                            TAG, Thread.currentThread() + "other request, in callback to countdown: " + isSucess);
                    // The listener removes itself so that the list holds only threads that are
                    // still waiting.
                    onRefreshListenerList.remove(this);
                    countDownLatch.countDown();
                }
            };
            onRefreshListenerList.add(listener);
            // The listener is registered before the flag is checked. If the flag is still true
            // here, the listener is already in the list the init thread will walk. If init has
            // already finished, the flag is false, and this thread skips the wait.
            if (!isRefreshing.get()) {
                onRefreshListenerList.remove(listener);
                return;
            }
            // Waits for at most 20 seconds. The return value is ignored, so a timeout carries on
            // exactly like a wake-up.
            countDownLatch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so that callers further up can still see it. The request
            // then goes on to the isInitSucess check.
            Thread.currentThread().interrupt();
        }
    }

    private Request createNewRequest(Request origianlRequest) {
        // The timestamp string is computed once and used for both the timestamp header and the
        // sign, so the two match.
        String serverTime = String.valueOf(TimestampUtil.currentTime());
        return origianlRequest
                .newBuilder()
                .header("CLOUD-KIT-SCHR", CloudHeaderInterceptor.getKitSchr())
                .header("CLOUD-KIT-TIMESTAMP", serverTime)
                .header(
                        "CLOUD-KIT-SIGN",
                        CloudHeaderInterceptor.getAldaTorSign(
                                origianlRequest,
                                "HMAC1_SK",
                                serverTime))
                .build();
    }

    /**
     * Used only when init gave no reply. For example, rspCode 428 gives an errmsg ending in "code:
     * 428".
     */
    private CloudBaseResponse<String> createClient428Response(int rspCode) {
        CloudBaseResponse<String> newResp = new CloudBaseResponse<>();
        newResp.code = rspCode;
        newResp.data = null;
        newResp.errmsg = "init failed, client denied, code: " + rspCode;
        return newResp;
    }

    /**
     * trigger onRefresh callback
     */
    private void triggerRefreshListener(boolean isSuccess) {
        // Called only by the thread that ran init, after isRefreshing has been cleared.
        try {
            // The loop walks a snapshot of the list; a thread registering after the flag is cleared
            // sees it cleared and does not wait.
            for (OnRefreshListener onRefreshListener : onRefreshListenerList) {
                onRefreshListener.onRefresh(isSuccess);
            }
        } catch (Throwable t) {
            // A Throwable from a listener is logged here rather than escaping into the request
            // that ran init.
            AldaTorLogUtil.e(
                    TAG, Thread.currentThread() + " triggerRefreshListener exception " + t.getMessage());
        }
    }

    public interface OnRefreshListener {
        void onRefresh(boolean isSucess);
    }

    /**
     * The field is static, so one name serves every interceptor instance. It must be set before a
     * 428 is handled to reach that init call.
     */
    public static void setServiceProcessName(String name) {
        serviceProcessName = name;
    }

    public static String getServiceProcessName() {
        return serviceProcessName;
    }
}
