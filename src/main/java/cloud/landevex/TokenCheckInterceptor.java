/*
 * Rejects locally, with code 100003, a call that needs a login token but has an empty or missing
 * CLOUD-KIT-TOKEN header. A call needs one if it is annotated with a true CloudCheckToken or if
 * its fourth path segment is "private" in any letter case; all others pass through untouched.
 */
package cloud.landevex;

import java.io.IOException;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.List;

import app.support.AldaTorUtils;
import aldator.logging.CloudLog;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * aldator Token检查拦截器
 *
 */
public final class TokenCheckInterceptor extends LocalResponseInterceptor {
    private static final String TAG = "Interceptor.CheckToken";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (AldaTorUtils.isInterceptorExcluded(this, chain)) {
            return chain.proceed(request);
        }

        CloudCheckToken checkToken = CloudInterceptorUtils.getAnnotation(request, CloudCheckToken.class);
        List<String> segments = request.url().pathSegments();
        // Segments are zero-based, so for path /a/b/c/Private/d index 3 is "Private" and the check
        // applies; paths with fewer than four segments give "" and are not private.
        String dataType = segments.size() < 4 ? "" : segments.get(3);
        boolean isPrivate = "private".equalsIgnoreCase(dataType);
        boolean isTokenCheck = checkToken != null && checkToken.value();
        if (isTokenCheck || isPrivate) {
            String token = request.header("CLOUD-KIT-TOKEN");
            // A null header also counts as empty, so an absent token is rejected the same way.
            if (TextUtils.isEmpty(token)) {
                CloudLog.info(TAG, "intercept  and return localResponse");
                CloudBaseResponse<String> base = new CloudBaseResponse<>();
                base.code = 100003;
                base.data = null;
                base.errmsg = "missing args \"CLOUD-KIT-TOKEN\", please check and relogin";
                return buildLocalResponse(request, base);
            }
            CloudLog.info(TAG, "not intercept  token not empty");
            return chain.proceed(request);
        }
        CloudLog.info(TAG, "not intercept  isPrivate:" + isPrivate + ", isCheckToken:" + isTokenCheck);
        return chain.proceed(request);

    }
}
