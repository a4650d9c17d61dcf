/*
 * Checks that with CtaInterceptor.ctaAccepted false, a config request made through CloudHttpProxy
 * comes back with code 100004; the host is under the reserved .invalid domain, so the answer
 * cannot come from a real server.
 */
package cloud.landevex;

import static org.junit.Assert.assertEquals;

import app.cloud.util.CloudAppContext;
import app.cursor.CloudAppUtils;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class CtaInterceptorTest {

    @Test
    public void requestsAreAnsweredLocallyUntilTheCtaNoticeIsAccepted() throws Exception {
        CloudAppContext.appContext = RuntimeEnvironment.getApplication();
        CloudAppContext.cloudConfig = new CloudConfig.Builder(RuntimeEnvironment.getApplication())
                .setAppId("app").setAppPkgId("pkg").setAppKey("key").setAppSecretKey("secret")
                .setHost("cloud.invalid").setEnv(CloudEnv.TEST1).build();
        // A static flag, so the false value stays for any later test in this JVM that does not set
        // it again.
        CtaInterceptor.ctaAccepted = false;
        // Runs off the main thread and blocks on get(), which rethrows any exception thrown inside
        // the call.
        CloudBaseResponse<CloudServerConfig> response = Executors.newSingleThreadExecutor()
                .submit(() -> CloudHttpProxy.execute(CloudAppUtils.createCommonService().requestConfig())).get();
        assertEquals(100004, response.code);
    }
}
