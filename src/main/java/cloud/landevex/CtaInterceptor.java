/*
 * Holds back every request until the static ctaAccepted flag is set. While the flag is false the
 * chain is never called, and the caller gets a locally built CloudBaseResponse with code 100004
 * and a message naming the calls that enable requests.
 */
package cloud.landevex;

import java.io.IOException;
import aldator.logging.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CtaInterceptor extends LocalResponseInterceptor {
    /**
     * Volatile so that setting it on another thread lets the very next request through.
     */
    public static volatile boolean ctaAccepted;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (ctaAccepted) {
            return chain.proceed(request);
        }
        CloudLog.info("Interceptor.cta", "intercept!!!! accept cta mark is:" + ctaAccepted);
        CloudBaseResponse cloudBaseResponse = new CloudBaseResponse();
        cloudBaseResponse.code = 100004;
        cloudBaseResponse.data = null;
        cloudBaseResponse.errmsg = "you must first call CloudSyncManager.getInstance().startCloudSyncService() or CloudSyncManager.getInstance().setEnableCtaRequest(true)，then call other function！！！， cta value is：" + ctaAccepted;
        // The response is built locally by LocalResponseInterceptor, so nothing reaches the
        // network.
        return buildLocalResponse(request, cloudBaseResponse);
    }
}
