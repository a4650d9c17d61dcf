package cloudserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.cloud.util.CloudAppContext;
import app.cursor.CloudAppUtils;
import app.support.AldaTorUtils;
import app.util.DigestUtil;

import cloud.landevex.CloudHeaderInterceptor;
import cloud.misarex.CloudRetrofitProvider;

import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.account.ICloudAccountAgent;
import com.heytap.cloudkit.libcommon.account.ICloudAccountCallback;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class CloudKitHttpTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer();
        System.setProperty(CloudAppUtils.API_HOST_PROPERTY, server.start().substring("http://".length()));
        CloudAppContext.appContext = RuntimeEnvironment.getApplication();
        CloudAppContext.cloudConfig = new CloudConfig.Builder(RuntimeEnvironment.getApplication())
                .setAppId("app").setAppPkgId("pkg").setAppKey("key").setAppSecretKey("secret")
                .setHost("").setEnv(CloudEnv.RELEASE).setEnableHttp(true).build();
        CloudRetrofitProvider.instance = null;
        CloudAccountManager.getInstance().accountAgent = new ICloudAccountAgent() {
            @Override
            public void reqSignInAccount(ICloudAccountCallback callback) {
                getSignInAccount(callback);
            }

            @Override
            public void getSignInAccount(ICloudAccountCallback callback) {
                CloudAccount account = new CloudAccount();
                account.userId = "user1";
                account.token = "token1";
                account.isLogin = true;
                callback.onComplete(account);
            }
        };
        DigestUtil.setEnableRequest(true);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(CloudAppUtils.API_HOST_PROPERTY);
    }

    @Test
    public void initHandsOutASession() throws Exception {
        CloudBaseResponse<String> response = Executors.newSingleThreadExecutor().submit(() ->
                AldaTorUtils.requestCloudInit("test", CloudAppUtils.createCommonService(), null, false)).get();
        assertEquals(response.toString(), 200, response.code);
        assertEquals(response.data, CloudHeaderInterceptor.schrValue);
        assertFalse(response.data.isEmpty());
    }
}
