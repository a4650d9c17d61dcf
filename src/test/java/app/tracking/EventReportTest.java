/*
 * Exercises the tracking path end to end under Robolectric. setUp starts a local cloud server,
 * configures the app context, signs in an account and fetches the server config on a worker
 * thread; each test then records a track event and watches both the server's received reports and
 * the local CloudTrackEntity table. Every database read goes through the single worker thread, and
 * await polls a condition until it holds or time runs out. One test expects the report to arrive
 * and its row to be deleted; the other stops the server and expects the row to survive an upload
 * attempt.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import app.cloud.util.CloudAppContext;
import app.util.DigestUtil;

import cloud.misarex.CloudRetrofitProvider;

import cloudserver.CloudServer;

import com.google.gson.JsonObject;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.oplus.ocloud.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {
    // Room refuses the main thread, as the cloud kit never queries there.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.startCloud();
        Application app = RuntimeEnvironment.getApplication();
        CloudAppContext.appContext = app;
        CloudAppContext.cloudConfig = new CloudConfig.Builder(app).setAppId("app").setAppPkgId("pkg").setAppKey("key")
                .setAppSecretKey("secret").setHost("").setEnv(CloudEnv.RELEASE).build();
        // The server's config, which the SDK asks for: the pending reports go up once one is stored.
        server.cloudKit.config.addProperty("minUploadCount", 1);
        // Clearing the cached server config and the Retrofit instance makes both be built again
        // from this run's config and server, not from static values left by an earlier test.
        CloudAppContext.serverConfig = null;
        CloudRetrofitProvider.instance = null;
        CloudAccountManager.getInstance().accountAgent = Phone.signedIn("user1", "token1");
        DigestUtil.setEnableRequest(true);
        // Fetching the config here and blocking on get() puts minUploadCount of 1 in effect before
        // any test stores a track; get() also rethrows a failure raised on the worker.
        worker.submit(CloudAppContext::getCloudServerConfig).get();
    }

    @After
    public void tearDown() {
        Phone.stopCloud(server);
        worker.shutdown();
    }

    private int pendingRows() throws Exception {
        return worker.submit(() -> {
            // A count query always yields exactly one row, so moveToFirst followed by getInt(0)
            // reads the total, 0 for an empty table; try-with-resources closes the cursor.
            try (Cursor cursor = TrackDaoHolder.trackDao.db.query("select count(track_id) from CloudTrackEntity", null)) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        }).get();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 tries 50 ms apart, about 10 seconds, then one final check that is asserted, so
        // a timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private JsonObject received(String opCode) {
        // Returns the first report whose opCode matches, or null while none has arrived, which is
        // what the await in the tests waits on.
        return server.trackReports.reports().stream().filter(report -> opCode.equals(report.get("opCode").getAsString()))
                .findFirst().orElse(null);
    }

    @Test
    public void aStoppedSyncsReportReachesTheServerAndItsRowIsDeleted() throws Exception {
        CloudMetaDataTrack.stopBackup("wifi", "zone1", 3, 4);
        await(() -> received("5110") != null);
        JsonObject report = received("5110");
        assertEquals("metaStop", report.get("event").getAsString());
        assertEquals("wifi", report.get("container").getAsString());
        assertEquals(32, report.get("uniqId").getAsString().length());
        await(() -> pendingRows() == 0);
    }

    @Test
    public void aFailedUploadKeepsTheRow() throws Exception {
        // With the server stopped, the upload attempt in uploadPendingTracks cannot reach it, so
        // the row stored by stopRecovery has to still be counted afterwards.
        server.stop();
        CloudMetaDataTrack.stopRecovery("wifi", "zone1", 3, 4);
        await(() -> pendingRows() == 1);
        worker.submit(() -> DbTrackAgent.uploadPendingTracks(1)).get();
        assertEquals(1, pendingRows());
    }
}
