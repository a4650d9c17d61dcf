/*
 * Recovers from a server-side 402 replay rejection. After an HTTP 200 whose body code is 402, it
 * reads the server's time from the body's data and calibrates TimestampUtil to it. It then
 * re-signs the request with a fresh CLOUD-KIT-TIMESTAMP and CLOUD-KIT-SIGN and sends it once more.
 * Any other outcome returns the first response untouched.
 */
package cloud.landevex;

import androidx.annotation.NonNull;

import app.support.AldaTorUtils;
import aldator.logging.CloudLog;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求时间戳被重放攻击，返回402，需要更新本地时间才能成功请求服务
 */
public final class Code402Interceptor extends CloudPreParseInterceptor {

    private static final String LOG_TAG = "Interceptor.Code402";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        if (AldaTorUtils.isInterceptorExcluded(this, chain)){
            return  chain.proceed(chain.request());
        }
        Request originalRequest = chain.request();
        Response originalResponse = chain.proceed(originalRequest);
        // Only HTTP 200 bodies are inspected; any other status is passed back as is.
        if (HttpURLConnection.HTTP_OK != originalResponse.code()) {
            return originalResponse;
        }

        CloudBaseResponse<Object> original = preParseResponse(originalResponse, new PlainObjectResponseType().getType());
        //  响应匹配服务器返回402
        if (original == null || 402 != original.code) {
            return originalResponse;
        }

        // The same response is parsed a second time, now typed so that data is read as a Long
        // server time.
        CloudBaseResponse<Long> serverTimeResponse = preParseResponse(originalResponse, new LongResponseType().getType());
        // A missing body or missing data yields 0, which the next check treats as unusable.
        long serverTime = serverTimeResponse == null || serverTimeResponse.data == null ? 0 : serverTimeResponse.data;
        CloudLog.info(LOG_TAG, " Server return 402 need to replace time:" + serverTime);
        if (serverTime <= 0) { // 判空提取不到，则服务器时间不正常
            return originalResponse;
        }

        // Calibration has to come before getTimestamp so the new timestamp follows the server
        // clock. The signature is then built over the original request and that timestamp.
        TimestampUtil.calibrate(serverTime, 0);
        String newTimestamp = TimestampUtil.getTimestamp();
        Request newRequest = new Request.Builder(originalRequest)
                .header("CLOUD-KIT-TIMESTAMP", newTimestamp)
                .header("CLOUD-KIT-SIGN", CloudHeaderInterceptor.buildSignature(originalRequest, newTimestamp))
                .build();
        CloudLog.info(LOG_TAG, " send new request after replace request and sign");
        Response response = chain.proceed(newRequest);
        // The first response is closed only after the retry returns. The retry's response is
        // returned even if it is another 402, so there is at most one retry.
        originalResponse.close();
        return response;
    }
}
