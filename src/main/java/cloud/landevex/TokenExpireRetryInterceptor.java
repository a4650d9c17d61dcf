/*
 * Retries a request once after token expiry. When the response body carries code 407, it asks
 * CloudAccountManager to refresh the token and waits up to 10 seconds for the refreshed account.
 * It then resends the request with the new CLOUD-KIT-TOKEN and without CLOUD-KIT-ID-DEVICEID. If
 * the refresh fails, times out or yields no account, the original response is returned.
 */
package cloud.landevex;

import androidx.annotation.NonNull;

import app.common.CoreUtils;
import app.support.AldaTorUtils;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 名称：token过期重试拦截器
 * 描述：对使用发生了407token过期错误的用户，重新获取token成功后，重试一次请求
 */
public final class TokenExpireRetryInterceptor extends LocalResponseInterceptor {

    private static final String LOG_TAG = "CloudTokenExpireRetryInterceptor";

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
        Request originalRequestPrivate = chain.request();               // private 请求
        // 正常获取一次r然后预解析，成功继续
        Response originalResponsePrivate = chain.proceed(originalRequestPrivate);
        // The body is parsed whatever the HTTP status, unlike in the 402 and 428 interceptors.
        CloudBaseResponse<Object> original = preParseResponse(originalResponsePrivate, new TokenExpireResponseType().getType());
        boolean isTokenExpire = original != null && 407 == original.code;
        // 当前token已过期，需重新获取token
        if (isTokenExpire) {
            CloudLog.warn(LOG_TAG, "token is expire");
            CompletableFuture<CloudAccount> future = new CompletableFuture<>();
            // The refresh callback completes the future, which turns the callback into a blocking
            // wait on this request thread.
            CloudAccountManager.getInstance().refreshTokenWhenTokenExpire(future::complete);
            CloudAccount accountInfo;
            // Interruption, timeout or a failed future all count as no account, and so does a null
            // account passed to the callback.
            try {
                // 最多等待10秒
                accountInfo = future.get(10L, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                CoreUtils.logError(e, new StringBuilder("refreshTokenWhenTokenExpire error:"), "CloudAccountAgentDelegate");
                accountInfo = null;
            }
            CloudLog.warn(LOG_TAG, "refreshToken result:" + (accountInfo != null));
            if (accountInfo != null) {
                // 使用新的token再请求一次
                Request newPrivateRequest = originalRequestPrivate.newBuilder()
                        .header("CLOUD-KIT-TOKEN", accountInfo.token)
                        .removeHeader("CLOUD-KIT-ID-DEVICEID")
                        .build();
                // The resent request's response is returned as is, even if it is 407 again, so
                // there is at most one retry.
                originalResponsePrivate.close();
                return chain.proceed(newPrivateRequest);
            }
        }

        return originalResponsePrivate;
    }
}
