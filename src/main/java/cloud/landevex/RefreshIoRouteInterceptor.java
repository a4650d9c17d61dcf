/*
 * Recovers from a route error. When a 200 response's JSON code is 9511, the module name and code
 * are taken from the URL path and the route and slice rule for that data type are refreshed. The
 * request is then replayed once with fresh CLOUD-KIT-MAGIC and OOS payload headers. If the refresh
 * yields no user route, a locally built response carrying the refresh result takes the place of
 * the server's answer. Parsing and the local response come from the inherited preParseResponse and
 * buildLocalResponse.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CalraDexRouteData;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import android.util.Pair;
import aldator.logging.CloudLog;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import app.cloud.route.CalraDexRouteController;
import app.support.AldaTorUtils;

public final class RefreshIoRouteInterceptor extends LocalResponseInterceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Excluded chains pass through with no parsing at all.
        if (AldaTorUtils.isInterceptorExcluded(this, chain)) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (HttpURLConnection.HTTP_OK != response.code()) {
            return response;
        }

        CloudBaseResponse cloudBaseResponse = preParseResponse(response, new RouteResponseType().getType());

        if (cloudBaseResponse == null) {
            CloudLog.error("Interceptor.RefreshIoRoute", "preParseResponse cloudBaseResponse is null");
            return response;
        }
        // 只处理mgc错误异常
        if (9511 != cloudBaseResponse.code) {
            return response;
        }
        // 获取moduleCode
        List<String> pathSegments = request.url().pathSegments();
        // The module name and code come from fixed path positions: for segments [a, name, b,
        // code], index 1 is the name and index 3 the code. Fewer than four segments means no
        // refresh.
        if (pathSegments.size() < 4) {
            CloudLog.error("Interceptor.RefreshIoRoute", "fail get module , not right url pathSegments:" + pathSegments);
            return response;
        }
        String moduleName = pathSegments.get(1);
        String moduleCode = pathSegments.get(3);
        CloudDataType dataType = CloudDataType.get(moduleCode);
        // A code that CloudDataType does not recognise leaves the response unchanged.
        if (dataType == null) {
            return response;
        }
        CloudBaseResponse refreshResult = CalraDexRouteController.refreshRouteAndSliceRule(dataType, moduleName);
        CloudLog.info("Interceptor.RefreshIoRoute", "refreshUserRouterAndSliceRule result:" + refreshResult);
        // The route counts as refreshed only when the result data holds a non-null userRoute. The
        // replay goes straight down the chain, so a second 9511 is returned as is.
        if (refreshResult.data != null && ((CalraDexRouteData) refreshResult.data).userRoute != null) {
            Pair<String, String> payloadConfig = CalraDexRouteController.buildPayloadConfig(dataType, moduleName);
            Headers.Builder headersBuilder = request.headers().newBuilder();
            // In the payload pair, first holds the DEK header value and second holds the payload
            // header value.
            headersBuilder.set("CLOUD-KIT-MAGIC", CalraDexRouteController.getMgc(dataType));
            headersBuilder.set("CLOUD-KIT-OOS-PAYLOAD", payloadConfig.second);
            headersBuilder.set("CLOUD-KIT-OOS-DEK", payloadConfig.first);
            Headers headers = headersBuilder.build();
            Request newRequest = request.newBuilder().headers(headers).build();
            // The failed response is closed before the replay, so its body is released.
            response.close();
            return chain.proceed(newRequest);
        } else {
            CloudLog.error("Interceptor.RefreshIoRoute", String.format("refreshUserRouterAndSliceRule  error code:%s, msg:%s", refreshResult.code, refreshResult.errmsg));
            // The caller receives the refresh error's code and message instead of the original
            // 9511 response.
            return buildLocalResponse(request, refreshResult);
        }
    }
}
