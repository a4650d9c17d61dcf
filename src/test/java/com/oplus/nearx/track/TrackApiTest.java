package com.oplus.nearx.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.nearx.cloudconfig.CloudConfigCtrl;
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;
import sdk.SdkGlobals;

@RunWith(RobolectricTestRunner.class)
public class TrackApiTest {
    private CloudServer server;
    /**
     * The base address returned by start(), which is also the address the remote config is
     * expected to report as the upload host.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer();
        System.setProperty("javax.net.ssl.trustStore", CloudServer.trustStore());
        host = server.start();
        System.setProperty(CloudConfigCtrl.UPLOAD_HOST_PROPERTY, host);
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that the staticInit below sets the SDK up again for each test, against that
        // test's server.
        SdkGlobals.isInitialized = false;
        TrackApi.staticInit(app, new TrackApi.StaticConfig.Builder("CN").enableTrackInCurrentProcess(true).build());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test does not inherit the address of a server that has been stopped.
        System.clearProperty(CloudConfigCtrl.UPLOAD_HOST_PROPERTY);
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), then asserts once more, so a timeout fails
     * as an assertion and a condition that turns true on the last check still passes.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** An app of its own per test, set up with its key and secret, once its upload host is delivered. */
    static TrackApi initApp(long appId) throws InterruptedException {
        TrackApi trackApi = TrackApi.getInstance(appId);
        trackApi.init(new TrackApi.Config.Builder("key" + appId, "secret" + appId).build());
        // Returns only once the remote config holds a non-empty upload host.
        await(() -> !trackApi.getRemoteConfigManager().getBziUploadHost().isEmpty());
        return trackApi;
    }

    private static int storedEvents(TrackApi trackApi) {
        // Counts rows in the TrackEventAllNet table with 0 as the first argument, as every test
        // here does.
        return trackApi.getTrackDbManager().getTrackDataDao().queryEventCount(0, TrackEventAllNet.class);
    }

    @Test
    public void trackedEventIsStoredThenUploadedAndRemoved() throws Exception {
        long appId = 9001L;
        // The key and secret match what initApp builds from the app id, so the server accepts this
        // app's batches.
        server.track.register(appId, "key" + appId, "secret" + appId);
        TrackApi trackApi = initApp(appId);
        assertEquals(host, trackApi.getRemoteConfigManager().getBziUploadHost());

        trackApi.track("backup", "wifi_restored", new JSONObject().put("count", 3));
        // Tracking is asynchronous, so the test polls until the row is stored.
        await(() -> storedEvents(trackApi) == 1);

        trackApi.flush();
        // Both the server receiving the event and the local row being deleted are awaited
        // together.
        await(() -> server.track.events(appId).size() == 1 && storedEvents(trackApi) == 0);
        JSONObject event = server.track.events(appId).get(0);
        // The uploaded event puts its id and properties under "body" and the app id, as a string,
        // under "head".
        assertEquals("wifi_restored", event.getJSONObject("body").getString("$event_id"));
        assertEquals(3, event.getJSONObject("body").getJSONObject("$event_info").getInt("count"));
        assertEquals(String.valueOf(appId), event.getJSONObject("head").getString("$app_id"));

        // The balance of the event's minute: created once, uploaded once.
        await(() -> server.track.balances(appId).size() == 1);
        JSONObject balance = server.track.balances(appId).get(0).getJSONObject("body").getJSONArray("event_completeness").getJSONObject(0);
        assertEquals(1, balance.getInt("create_num"));
        assertEquals(1, balance.getInt("upload_num"));
        // Once the balance is uploaded, the local balance rows are removed.
        await(() -> trackApi.getTrackDbManager().getBalanceDataDao().queryBalanceCompleteness().isEmpty());
    }

    @Test
    public void failedUploadKeepsTheRows() throws Exception {
        // This app id is never registered on the server.
        long appId = 9002L;
        TrackApi trackApi = initApp(appId);
        trackApi.track("backup", "wifi_restored", new JSONObject());
        await(() -> storedEvents(trackApi) == 1);

        // The server doesn't know this app, so it refuses the batch.
        trackApi.getTrackUploadManager().flushAll();

        // Checked right after flushAll, with no wait: the row is still stored and the server holds
        // nothing for this app.
        assertEquals(1, storedEvents(trackApi));
        assertTrue(server.track.events(appId).isEmpty());
        BalanceEventDao balanceDao = trackApi.getTrackDbManager().getBalanceDataDao();
        // The balance row may be written after flushAll returns, so the test polls for it.
        await(() -> !balanceDao.queryBalanceCompleteness().isEmpty());
        List<BalanceCompleteness> balance = balanceDao.queryBalanceCompleteness();
        assertEquals(1, balance.get(0).getCreateNum());
        // The event counts as created once but as uploaded zero times.
        assertEquals(0, balance.get(0).getUploadNum());
    }
}
