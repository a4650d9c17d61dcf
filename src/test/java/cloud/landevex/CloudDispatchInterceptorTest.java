/*
 * Sends two identical init requests through a Retrofit CloudCommonService whose OkHttp client
 * chains two CloudDispatchInterceptor instances (0 and 3), a RespDecryptInterceptor and a last
 * interceptor that captures outgoing bodies, all against a locally started server. The capturing
 * step records the final dot-separated segment of each body as it leaves the chain. The test then
 * requires both answers to come back with code 200 and the two captured segments to differ. The
 * server is stopped in finally even when an assertion fails.
 */
package cloud.landevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.cloud.util.CloudAppContext;

import cloudserver.CloudServer;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;
import com.oplus.ocloud.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cursor.CloudAppUtils;
import okhttp3.OkHttpClient;
import okio.Buffer;
import retrofit2.Response;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class CloudDispatchInterceptorTest {

    @Test
    public void eachRequestIsSealedWithItsOwnKeyAndItsAnswerOpenedWithIt() throws Exception {
        CloudServer server = Phone.startCloud();
        try {
            CloudAppContext.appContext = RuntimeEnvironment.getApplication();
            CloudAppContext.cloudConfig = new CloudConfig.Builder(RuntimeEnvironment.getApplication())
                    .setAppId("app").setAppPkgId("pkg").setAppKey("key").setAppSecretKey("secret")
                    .setHost("").setEnv(CloudEnv.RELEASE).build();
            // The AES part of each sealed body that reaches the server
            List<String> sealed = new ArrayList<>();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new CloudDispatchInterceptor(0))
                    .addInterceptor(new CloudDispatchInterceptor(3))
                    .addInterceptor(new RespDecryptInterceptor())
                    .addInterceptor(chain -> {
                        Buffer body = new Buffer();
                        chain.request().body().writeTo(body);
                        // The limit of -1 keeps trailing empty pieces, so the last element is the
                        // segment after the final dot even when the body ends with one; a body
                        // without a dot yields the whole body.
                        String[] parts = body.readUtf8().split("\\.", -1);
                        sealed.add(parts[parts.length - 1]);
                        // The body was only copied into a buffer, so the same request is passed on
                        // to the server.
                        return chain.proceed(chain.request());
                    }).build();
            CloudCommonService service = new Retrofit.Builder().baseUrl(CloudAppUtils.buildApiBaseUrl(CloudAppContext.appContext))
                    .client(client).addConverterFactory(CloudGsonConverterFactory.create()).build()
                    .create(CloudCommonService.class);

            // Off the main thread, where the stores that the interceptors read may not be opened
            ExecutorService worker = Executors.newSingleThreadExecutor();
            Response<CloudBaseResponse<String>> first = worker.submit(() -> service.requestInit(new CloudInitRequest()).execute()).get();
            // Read as soon as the first call returns and before the second adds its entry, so it
            // holds the first request's segment.
            String firstSealed = sealed.get(sealed.size() - 1);
            Response<CloudBaseResponse<String>> second = worker.submit(() -> service.requestInit(new CloudInitRequest()).execute()).get();

            assertEquals(200, first.body().code);
            assertEquals(200, second.body().code);
            // The two requests carry the same content, so differing last segments show each was
            // sealed differently.
            assertNotEquals(firstSealed, sealed.get(sealed.size() - 1));
        } finally {
            Phone.stopCloud(server);
        }
    }
}
