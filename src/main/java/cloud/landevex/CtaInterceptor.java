package cloud.landevex;

import chain.InterceptorChain;
import aldator.logging.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import okhttp3.a0_2;
import okhttp3.h0_2;
import okhttp3.m0_2;

/**
 * Until ctaAccepted is set, every request is answered locally with code 100004 and never reaches
 * the network.
 */
public final class CtaInterceptor extends LocalResponseInterceptor {
    /**
     * Volatile so a change made on another thread is seen by the next request.
     */
    public static volatile boolean ctaAccepted;

    @Override
    public final m0_2 intercept(a0_2 chain) {
        InterceptorChain realChain = (InterceptorChain) chain;
        h0_2 request = realChain.request;
        if (ctaAccepted) {
            return realChain.proceed(request);
        }
        CloudLog.info("Interceptor.cta", "intercept!!!! accept cta mark is:" + ctaAccepted);
        CloudBaseResponse cloudBaseResponse = new CloudBaseResponse();
        cloudBaseResponse.code = 100004;
        cloudBaseResponse.data = null;
        cloudBaseResponse.errmsg = "you must first call CloudSyncManager.getInstance().startCloudSyncService() or CloudSyncManager.getInstance().setEnableCtaRequest(true)，then call other function！！！， cta value is：" + ctaAccepted;
        return buildLocalResponse(request, cloudBaseResponse);
    }
}
