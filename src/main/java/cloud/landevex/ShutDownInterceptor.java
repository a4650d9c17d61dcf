/*
 * Blocks all traffic while the server configuration held in CloudAppContext has temporaryShutDown
 * set. Instead of calling the network, it returns a locally built response with code 100005 and an
 * explanatory message. With no configuration loaded, requests proceed normally.
 */
package cloud.landevex;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;

import aldator.logging.CloudLog;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import app.cloud.util.CloudAppContext;

public final class ShutDownInterceptor extends LocalResponseInterceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        CloudServerConfig cloudServerConfig = CloudAppContext.serverConfig;
        // A null configuration counts as not shut down, so requests are never blocked before a
        // configuration exists.
        if (cloudServerConfig != null && cloudServerConfig.temporaryShutDown) {
            CloudLog.info("Interceptor.shutDown", "intercept!!!");
            CloudBaseResponse shutDownResponse = new CloudBaseResponse();
            shutDownResponse.code = 100005;
            shutDownResponse.data = null;
            shutDownResponse.errmsg = "Server cloud config temporary shutdown!!!";
            return buildLocalResponse(request, shutDownResponse);
        }
        CloudLog.info("Interceptor.shutDown", "not intercept, serer Config:" + (cloudServerConfig != null ? cloudServerConfig.temporaryShutDown : null));
        return chain.proceed(request);

    }
}
