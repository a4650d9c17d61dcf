package com.oplus.nearx.track;

import static com.oplus.nearx.track.TrackApiTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.heytap.nearx.cloudconfig.CloudConfigCtrl;
import com.oplus.nearx.track.internal.balance.BalanceEvent;
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao;
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDaoProviderImpl;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDaoProviderImpl;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet;
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi;
import com.oplus.nearx.track.internal.storage.db.common.dao.TrackCommonDao;
import com.oplus.nearx.track.internal.storage.db.common.dao.TrackCommonDaoProviderImpl;
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig;
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds;
import com.oplus.nearx.track.internal.utils.TrackEventUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.provider.TrackEventUris;
import cloudserver.CloudServer;
import sdk.SdkGlobals;

/** Another process's view: the SDK's stores reached through the three providers of the tracking process. */
@RunWith(RobolectricTestRunner.class)
public class TrackProvidersTest {
    /**
     * Balance times are floored to whole minutes, for example 125_000 ms / MINUTE * MINUTE =
     * 120_000.
     */
    private static final long MINUTE = 60_000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkGlobals.isInitialized = false;
        TrackApi.staticInit(app, new TrackApi.StaticConfig.Builder("CN").enableTrackInCurrentProcess(true).build());
    }

    @Test
    public void trackEventProviderStoresQueriesCountsAndRemovesEvents() {
        // Reaches the event store for app id 9101 through the provider, not through the DAO
        // directly.
        TrackEventDao remote = new TrackEventDaoProviderImpl(app, 9101L);
        // Two events whose data are "a" and "b", with event times 1000 and 2000.
        List<ITrackEvent> events = Arrays.asList(
                TrackEventUtils.INSTANCE.newEvent(TrackEventHashWifi.class, 0, "a", 1000, 1, 0),
                TrackEventUtils.INSTANCE.newEvent(TrackEventHashWifi.class, 0, "b", 2000, 1, 0));

        assertEquals(2, remote.insertEvent(events));
        // Only first argument 0 and the TrackEventHashWifi table see both rows; the
        // TrackEventAllNet table stays empty, so each event class has its own table.
        assertEquals(2, remote.queryEventCount(0, TrackEventHashWifi.class));
        assertEquals(0, remote.queryEventCount(1, TrackEventHashWifi.class));
        assertEquals(0, remote.queryEventCount(0, TrackEventAllNet.class));
        // Rows come back in insertion order, so index 1 is "b".
        List<ITrackEvent> stored = remote.queryEvent(0, 100, 0, TrackEventHashWifi.class);
        assertEquals("b", stored.get(1).getData());
        assertEquals(2000, stored.get(1).getEventTime());
        assertEquals(TrackEventHashWifi.class, stored.get(1).getClass());
        // Starting from the second row's _id leaves exactly one row, so that first argument is an
        // inclusive lower bound on the id.
        assertEquals(1, remote.queryEvent(stored.get(1).get_id(), 100, 0, TrackEventHashWifi.class).size());

        // removeEvent returns the number of rows it deleted.
        assertEquals(2, remote.removeEvent(stored));
        assertEquals(0, remote.queryEventCount(0, TrackEventHashWifi.class));
    }

    @Test
    public void trackEventProviderFlushCheckUploadsAFullBatch() throws Exception {
        CloudServer server = new CloudServer();
        System.setProperty("javax.net.ssl.trustStore", CloudServer.trustStore());
        // The host property is set before initApp, so the SDK uploads to this server.
        System.setProperty(CloudConfigCtrl.UPLOAD_HOST_PROPERTY, server.start());
        try {
            long appId = 9102L;
            server.track.register(appId, "key" + appId, "secret" + appId);
            // initApp waits for the upload host, so the event can be tracked right away.
            TrackApi trackApi = TrackApiTest.initApp(appId);
            trackApi.track("backup", "wifi_backed_up", new JSONObject());
            TrackEventDao local = trackApi.getTrackDbManager().getTrackDataDao();
            await(() -> local.queryEventCount(0, TrackEventAllNet.class) == 1);

            // As an upload-less process reports the count it reached: a full batch goes up at once.
            Bundle extras = new Bundle();
            extras.putLong("appId", appId);
            extras.putInt("num", 100);
            extras.putInt("uploadType", 1);
            app.getContentResolver().call(TrackEventUris.contentUri, "flushCheck", null, extras);

            // This test calls no flush, so the event reaching the server and leaving the local
            // table can only result from the provider's flushCheck call.
            await(() -> server.track.events(appId).size() == 1 && local.queryEventCount(0, TrackEventAllNet.class) == 0);
        } finally {
            // Stopping the server and clearing the property in finally keeps a failed await from
            // leaking them into later tests.
            server.stop();
            System.clearProperty(CloudConfigCtrl.UPLOAD_HOST_PROPERTY);
        }
    }

    @Test
    public void balanceEventProviderCountsPerMinuteAndRemovesRows() {
        BalanceEventDao remote = new BalanceEventDaoProviderImpl(app, 9103L);
        // The start of the current minute, used as the balance time for every count below.
        long minute = System.currentTimeMillis() / MINUTE * MINUTE;
        remote.insertBalanceCreateCount(minute, 1, 1);
        remote.insertBalanceCreateCount(minute, 1, 1);
        remote.insertBalanceUploadCount(minute, 1, 1);
        // The third argument picks the table: the three counts with 1 land in balance_completeness
        // (create 2, upload 1), while the count with 3 lands in the hash table.
        remote.insertBalanceCreateCount(minute, 1, 3);

        List<BalanceCompleteness> rows = remote.queryBalanceCompleteness();
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getCreateNum());
        assertEquals(1, rows.get(0).getUploadNum());
        // The row is given a sequence id other than "0".
        assertNotEquals("0", rows.get(0).getSequenceId());
        List<BalanceHashCompleteness> hashRows = remote.queryBalanceHashCompleteness();
        assertEquals(1, hashRows.get(0).getCreateNum());
        // No count was made with a value that routes to the realtime table.
        assertTrue(remote.queryBalanceRealtimeCompleteness().isEmpty());

        // A row read for upload is closed: the minute's next count opens a new row.
        remote.insertBalanceCreateCount(minute, 1, 1);
        // The earlier row was closed by the query above, so the same minute now has two rows.
        assertEquals(2, remote.queryBalanceCompleteness().size());

        // Each row is removed from its own table.
        remote.removeBalance(hashRows);
        assertTrue(remote.queryBalanceHashCompleteness().isEmpty());
        // Removing the hash rows leaves the two balance_completeness rows untouched.
        assertEquals(2, remote.queryBalanceCompleteness().size());
        remote.removeBalance(remote.queryBalanceCompleteness());
        assertTrue(remote.queryBalanceCompleteness().isEmpty());

        // 8 × 24 × 60 minutes, so the row is dated eight days before the current minute.
        remote.insertBalanceCreateCount(minute - 8 * 24 * 60 * MINUTE, 1, 1);
        remote.cleanOverdueBalance();
        // After cleanOverdueBalance, the eight-day-old row no longer comes back.
        assertTrue(remote.queryBalanceCompleteness().isEmpty());
    }

    @Test
    public void balanceManagerCountsEventsByMinuteAndSkipsUploadsOverAWeekOld() throws Exception {
        long appId = 9104L;
        // The SDK instance is fetched without init; only its balance manager and DAO are used.
        TrackApi trackApi = TrackApi.getInstance(appId);
        trackApi.getTrackDbManager().getBalanceDataDao().cleanOverdueBalance();
        long minute = System.currentTimeMillis() / MINUTE * MINUTE;
        BalanceEvent event = BalanceEvent.Companion.obtainEvent();
        // Two creates fall in the current minute (minute and minute + 1000 ms) and one falls in
        // the minute before (minute − 60_000 + 5 ms).
        event.setCreateList(Arrays.asList(minute, minute + 1000, minute - MINUTE + 5));
        // One upload falls in the current minute; the other is eight days old and is expected not
        // to be counted.
        event.setUploadSuccessList(Arrays.asList(minute + 2000, minute - 8 * 24 * 60 * MINUTE));
        trackApi.getTrackBalanceManager().commit(event);

        // Reading through the DAO closes the rows, so wait on the table itself until all counts are in.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("track_sqlite_" + appId).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        await(() -> {
            try (Cursor cursor = db.rawQuery("SELECT SUM(create_num), SUM(upload_num) FROM balance_completeness", null)) {
                // Sums over all rows: 3 creates and 1 upload, so the eight-day-old upload was left
                // out.
                return cursor.moveToFirst() && cursor.getInt(0) == 3 && cursor.getInt(1) == 1;
            }
        });
        // Closed before the DAO read below, which works on the same database file.
        db.close();
        List<BalanceCompleteness> rows = trackApi.getTrackDbManager().getBalanceDataDao().queryBalanceCompleteness();
        assertEquals(2, rows.size());
        // The order of the two rows is not relied on; the current minute's row is picked by its
        // event time.
        BalanceCompleteness current = rows.get(0).getEventTime() == minute ? rows.get(0) : rows.get(1);
        // The current minute has 2 creates and the one recent upload; the previous minute's row
        // holds the remaining single create.
        assertEquals(2, current.getCreateNum());
        assertEquals(1, current.getUploadNum());
    }

    @Test
    public void trackCommonProviderSavesAndQueriesAppIdsAndConfig() {
        // This provider DAO takes no app id; app ids are stored as data.
        TrackCommonDao remote = new TrackCommonDaoProviderImpl(app);
        remote.saveAppIds(new AppIds(0, 9105L, 1, 2));
        // The saved app id is among the ids the provider returns.
        assertTrue(Arrays.asList(remote.queryAppIds()).contains(9105L));

        remote.saveAppConfig(new AppConfig(0, 9105L, "store", "{\"a\":1}"));
        // Saved with an empty channel, yet the channel read back is still "store", so saving a
        // custom head replaces only the head.
        remote.saveCustomHead(new AppConfig(0, 9105L, "", "{\"b\":2}"));
        AppConfig config = remote.queryAppConfig(9105L);
        assertEquals("store", config.getChannel());
        assertEquals("{\"b\":2}", config.getCustomHead());
    }
}
