/*
 * Handles a 428 body code, which asks the client to re-initialise. After an HTTP 200 whose parsed
 * code is 428, a thread takes this instance's lock and sends the cloud init request up to three
 * times; after each successful init it re-signs and resends the original request. Threads that got
 * 428 while another thread held the lock may find initSucceeded already set, and then only re-sign
 * and resend. The atomic flags and the retry counter are instance state shared by every request
 * passing through. When the attempts run out or the network fails, a local response built from the
 * last init result is returned.
 */
package cloud.landevex;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cursor.CloudAppUtils;
import app.support.AldaTorUtils;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 初始化失败重试拦截器
 * <p>
 * 当服务器返回428初始化失败错误时，自动触发重新初始化并重试请求。
 * 
 * 核心功能：
 * - 检测428初始化失败错误码
 * - 自动触发重新初始化流程
 * - 重试原始请求
 * - 处理重试失败的情况
 * 
 * 线程安全设计：
 * - 使用synchronized确保并发安全
 * - AtomicBoolean确保状态原子性
 * - 避免重复初始化
 * 
 * 重试策略：
 * - 仅在检测到428错误时才执行重试
 * - 最多重试3次
 */
public final class InitRetryInterceptor extends LocalResponseInterceptor {

    private static final String LOG_TAG = "Interceptor.Code428";

    /**
     * Set only after a resent request comes back successful and without 428. It is cleared before
     * a new round when no round is running.
     */
    public volatile AtomicBoolean initSucceeded  ;

    /**
     * True while a thread is inside the retry loop. It is read without the lock to decide whether
     * the success flag may be reset.
     */
    public volatile AtomicBoolean initInProgress ;

    /**
     * Init attempts in the current round, capped at 3 by the loop and reset to 0 on every way out
     * of it.
     */
    public final AtomicInteger retryCount ;

    /**
     * Last init result; its code picks the failure response: -5 network error, 410 shut down,
     * otherwise the result itself or a synthetic 428.
     */
    public volatile CloudBaseResponse initResponse ;

    /**
     * Static key passed to every init request and shared by all instances.
     */
    public static String serviceKey;

    public InitRetryInterceptor() {
        this.initSucceeded = new AtomicBoolean(false);
        this.initInProgress = new AtomicBoolean(false);
        this.retryCount = new AtomicInteger(0);
        this.initResponse = null;
    }

    /**
     * 为请求添加schr、timestamp和sign
     */
    public Request signRequest(Request originalRequest) {
        // A fresh timestamp is taken on each call, so each resend gets a new CLOUD-KIT-TIMESTAMP.
        // The signature is computed over the original request with that timestamp, and the current
        // schr value is added.
        String newTimestamp = TimestampUtil.getTimestamp();
        return new Request.Builder(originalRequest)
                .header("CLOUD-KIT-SCHR", CloudHeaderInterceptor.schrValue)
                .header("CLOUD-KIT-TIMESTAMP", newTimestamp)
                .header("CLOUD-KIT-SIGN", CloudHeaderInterceptor.buildSignature(originalRequest, newTimestamp))
                .build();
    }

    /**
     * 根据初始化失败原因构建合适的响应
     */
    public Response buildInitFailureResponse(Request originalRequest, Response originalResponse) {
        // 根据错误类型返回相应的错误响应
        if (initResponse != null && initResponse.code == -5) {
            // Code -5 marks a network error from init; the init result itself becomes the local
            // response.
            originalResponse.close();
            return buildLocalResponse(originalRequest, initResponse);
        } else if (initResponse != null && initResponse != null && initResponse.code == 410) {
            // Code 410 also passes the init result through, after a warning.
            CloudLog.warn(LOG_TAG, "cloud server is shut down");
            originalResponse.close();
            return buildLocalResponse(originalRequest, initResponse);
        } else {// 其他错误情况
            // Any other failure returns the init result when there is one, otherwise this
            // synthetic 428 body. In every branch the server response is closed.
            CloudBaseResponse error = new CloudBaseResponse<>();
            error.code = 428;
            error.data = null;
            error.errmsg = "init failed, client denied, code: 428";
            CloudBaseResponse response = initResponse != null ? initResponse : error;
            Response localResponse = buildLocalResponse(originalRequest, response);
            originalResponse.close();
            return localResponse;
        }
    }


    public boolean needsInit(Response originalResponse) {
        CloudBaseResponse<Object> original = preParseResponse(originalResponse, new InitResponseType().getType());
        // Only a parsed body with code 428 counts. An unparseable body is logged as code 0 and
        // passed through.
        boolean needsInit = original != null && 428 == original.code;
        if (!needsInit) {
            int originCode = original == null ? 0 : original.code;
            CloudLog.info(LOG_TAG, "not intercept " + Thread.currentThread()
                    + ", ServerCode:" + originCode);
            return false;
        }
        return true;
    }


    public boolean sendInitRequest() {
        CloudCommonService commonService = CloudAppUtils.createCommonService();
        initResponse = AldaTorUtils.requestCloudInit(LOG_TAG, commonService, serviceKey,true);
        // Success needs code 200 and non-empty data, which is read as a CharSequence.
        boolean initOk = 200 == initResponse.code && !TextUtils.isEmpty((CharSequence) initResponse.data);
        if (initOk) {
            CloudLog.info(LOG_TAG, "sendInitRequestsucess");
            return true;
        }
        return false;
    }

    /**
     * 拦截请求处理
     *
     * @param chain 拦截器链
     * @return 构建后的响应
     */
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        if (AldaTorUtils.isInterceptorExcluded(this, chain)){
            return  chain.proceed(chain.request());
        }
        Request originalRequest = chain.request();
        // 正常获取一次r然后预解析，成功继续
        Response originalResponse = chain.proceed(originalRequest);
        // Non-200 HTTP statuses are returned without parsing the body.
        if (HttpURLConnection.HTTP_OK != originalResponse.code()) {
            CloudLog.info(LOG_TAG, "not intercept, " + Thread.currentThread()
                    + ", Code:" + originalResponse.code());
            return originalResponse;
        }

        if (!needsInit(originalResponse)) {
            return originalResponse;
        }

        // 如果初始化未在进行中，将初始化状态设置为false
        if (!initInProgress.get()) {
            // The success flag is cleared only when no round is running, so this 428 forces a new
            // init. A thread that arrives during a round keeps the flag and may reuse that round's
            // result.
            CloudLog.info(LOG_TAG, Thread.currentThread() + "set isInitSucess false");
            synchronized (this) {
                initSucceeded.set(false);
            }
        }

        // 阻塞等待
        CloudLog.info(LOG_TAG, Thread.currentThread()
                + "before get lock await, waitsize: " + ", isInitSucess: " + initSucceeded.get());
        // Serialises init rounds on this instance; waiting threads block here until the current
        // round finishes.
        synchronized (this) {
            CloudLog.info(LOG_TAG, Thread.currentThread() + " got lock");

            // Another thread's round already succeeded, so only a re-signed resend is needed.
            if (initSucceeded.get()) {
                CloudLog.warn(LOG_TAG, Thread.currentThread() + " isInitSucess is true, no need to sendInitRequest");
                Request signedRequest = signRequest(originalRequest);
                originalResponse.close();
                return chain.proceed(signedRequest);
            }

            // 重试循环保证最多重试3次
            initInProgress.set(true);
            // Example: attempt 1 fails with a code other than -5 and continues. Attempt 2
            // succeeds, but the resend still returns 428. Attempt 3 fails, retryCount reaches 3,
            // and the loop ends in the failure response.
            while (!initSucceeded.get() && retryCount.get() < 3) {
                // 增加重试计数
                retryCount.incrementAndGet();
                CloudLog.info(LOG_TAG, Thread.currentThread() + " got refresh init");
                boolean isInitSuccess = sendInitRequest();
                CloudLog.warn(LOG_TAG, Thread.currentThread() + "sendInitRequest result:" + isInitSuccess);
                // 初始化请求失败，网络错误时不再重试
                if (!isInitSuccess) {
                    // A network error ends the round at once instead of using up the remaining
                    // attempts.
                    if (initResponse != null && initResponse.code == -5) {
                        CloudLog.warn(LOG_TAG, Thread.currentThread() + " network error, no need to sendInitRequest");
                        break; // 提前退出循环，进入失败处理
                    }
                    continue; // 初始化请求不成功，继续重试
                }

                // 再次请求原链接
                Request signedRequest = signRequest(originalRequest);
                // The previous response is closed before it is replaced, so only the latest one
                // stays open.
                originalResponse.close();
                try {
                    originalResponse = chain.proceed(signedRequest);
                } catch (IOException e) {
                    // State is reset before rethrowing so a failed resend does not leave the round
                    // marked as running.
                    retryCount.set(0);
                    initInProgress.set(false);
                    throw e;
                }
                // Success needs both a 2xx status and a body that is not 428 again; otherwise the
                // loop tries another init.
                if (originalResponse.isSuccessful() && !needsInit(originalResponse)) {
                    CloudLog.warn(LOG_TAG, Thread.currentThread() + ", isInitSucess: and retry originalRequest success");
                    initSucceeded.set(true);
                    retryCount.set(0); // 重置重试计数
                    initInProgress.set(false);
                    return originalResponse;
                }
            }


            // 重试次数耗尽或网络错误，重置重试计数
            retryCount.set(0);
            // Reached when the attempts are used up or a network error broke the loop.
            // originalResponse is the last one received, and it is closed inside
            // buildInitFailureResponse.
            CloudLog.info(LOG_TAG, Thread.currentThread() + "other request init failed, not retry, return initResponse:"
                    + initResponse);
            Response localResponse = buildInitFailureResponse(originalRequest, originalResponse);
            // initInProgress is cleared only after the failure response has been built.
            initInProgress.set(false);
            return localResponse;

        }
    }
}
