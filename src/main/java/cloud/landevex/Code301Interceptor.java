/*
 * Follows a host move signalled inside a 200 response whose JSON code is 301. The new host is read
 * from the response data, stored in the static replacedHost, and the request is replayed against
 * it. Once a host is stored, every later request through any instance is rewritten to it before
 * sending, and those responses are no longer checked for 301.
 */
package cloud.landevex;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

import aldator.logging.CloudLog;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class Code301Interceptor extends CloudPreParseInterceptor {
    /**
     * Shared by all instances and never cleared here; volatile so a host set on one thread is seen
     * by requests on other threads.
     */
    public volatile static String replacedHost;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!TextUtils.isEmpty(replacedHost)) {
            CloudLog.info("Interceptor.Code301", "sHost_301_ReTurned not null, all request need to replace host:" + replacedHost);
            String strNewHost = replacedHost;
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            urlBuilder.host(strNewHost);
            HttpUrl newurl = urlBuilder.build();
            Request.Builder builder = new Request.Builder(request);
            builder.url(newurl);
            return chain.proceed(builder.build());
        }
        Response response = chain.proceed(request);
        if (HttpURLConnection.HTTP_OK == response.code()) {
            // The body is parsed first with untyped data just to read the code, and again as a
            // string only when the code is 301; the buffered body allows both parses.
            CloudBaseResponse cloudBaseResponse = preParseResponse(response, new HostResponseType().getType());
            if (cloudBaseResponse != null && 301 == cloudBaseResponse.code) {
                CloudBaseResponse<String> newHostResult = preParseResponse(response, new HostStringResponseType().getType());
                String newHost = newHostResult == null ? "" : newHostResult.data;
                CloudLog.info("Interceptor.Code301", "Server return 301 need to replace host and replay request, newhost is: " + newHost);
                // An empty or unparsable host leaves replacedHost unchanged and returns the 301
                // response itself.
                if (TextUtils.isEmpty(newHost)) {
                    return response;
                }
                replacedHost = newHost;
                // Only the host is replaced; scheme, port, path and query stay as in the original
                // request.
                HttpUrl.Builder urlBuilder = request.url().newBuilder();
                urlBuilder.host(newHost);
                HttpUrl newurl = urlBuilder.build();
                Request.Builder builder = new Request.Builder(request);
                builder.url(newurl);
                Response newResponse = chain.proceed(builder.build());
                // The old response is closed only after the replay has produced a new one.
                response.close();
                CloudLog.info("Interceptor.Code301", "send new request after replace hosturl");
                return newResponse;
            }
        }
        return response;
    }
}
