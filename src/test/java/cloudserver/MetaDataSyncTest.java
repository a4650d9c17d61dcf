package cloudserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cloud.landevex.CloudHeaderInterceptor;
import cloud.misarex.CloudRetrofitProvider;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.oplus.ocloud.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The Wi-Fi metadata going up from one device and coming back on another, through CloudSyncManager, the real
 * interceptors and the server stand-in on loopback. Module and zone are the Wi-Fi layer's ("wifi").
 */
@RunWith(RobolectricTestRunner.class)
public class MetaDataSyncTest {
    private static final String USER = "user1";
    private CloudServer server;
    private Application app;
    private CloudSyncManager manager;
    /** The app's sync thread: the SDK's calls read its stores, which Room keeps off the main thread. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        server = Phone.startCloud();
        app = RuntimeEnvironment.getApplication();
        closeStores();
        startDevice();
    }

    @After
    public void tearDown() {
        Phone.stopCloud(server);
    }

    /** The app as it starts: the SDK set up with its config and the signed-in account, requests allowed. */
    private void startDevice() throws Exception {
        CloudRetrofitProvider.instance = null;
        // The app's package id and keys are hidden (blank), as the Wi-Fi layer passes them; the SDK needs an app id.
        CloudConfig config = new CloudConfig.Builder(app).setAppId("wifi_test").setAppPkgId("").setAppKey("").setAppSecretKey("")
                .setHost("").setEnv(CloudEnv.RELEASE)
                .setCloudSupportRegionList(Collections.singletonList(CloudDeviceInfoUtil.getDeviceRegionMark(app))).build();
        manager = CloudSyncManager.getInstance();
        manager.init(config, Phone.signedIn(USER, "token-" + USER));
        worker.submit(() -> manager.setEnableCtaRequest(true)).get();
    }

    /** Another phone of the same user: the app's data cleared (its stores and its server session). */
    private void startSecondDevice() throws Exception {
        closeStores();
        for (String name : app.databaseList()) {
            app.deleteDatabase(name);
        }
        CloudHeaderInterceptor.schrValue = "";
        startDevice();
    }

    /** The SDK keeps its databases open for the process; each test has an app data folder of its own. */
    private static void closeStores() {
        for (CloudDataBase db : CloudDataBase.instances.values()) {
            db.close();
        }
        CloudDataBase.instances.clear();
    }

    private static CloudMetaDataRecord record(String id, long sysVersion, String operatorType) {
        CloudMetaDataRecord record = new CloudMetaDataRecord();
        record.setSysRecordId(id);
        record.setSysRecordType("wifimetadata");
        record.setSysDataType(1);
        record.setSysVersion(sysVersion);
        record.setOperatorType(operatorType);
        record.setFields("{\"id\":\"" + id + "\",\"wifiConfig\":\"ssid-" + id + "\"}");
        return record;
    }

    /** startBackupMetaData's answer: {successData, errorData}, or {the error}. */
    private Object[] backup(CloudMetaDataRecord... records) throws Exception {
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        worker.submit(() -> manager.startBackupMetaData("wifi", "wifi", CloudBackupRequestSource.DATA_CHANGE, CloudDataType.PRIVATE, 0,
                new ArrayList<>(Arrays.asList(records)), new ICloudBackupMetaData() {
                    @Override
                    public void onSuccess(CloudDataType type, List<CloudBackupResponseRecord> successData,
                                          List<CloudBackupResponseError> errorData) {
                        result.complete(new Object[]{successData, errorData});
                    }

                    @Override
                    public void onError(CloudDataType type, CloudKitError error) {
                        result.complete(new Object[]{error});
                    }
                }));
        return result.get(60, TimeUnit.SECONDS);
    }

    /**
     * startRecoveryMetaData's answer: {records, hasMoreData}, or {the error}. The SDK finishes the last
     * completeRecoveryMetaData on its own thread; until then a recovery is refused as still running.
     */
    private Object[] recover() throws Exception {
        Object[] answer = startRecovery();
        for (int i = 0; i < 100 && answer[0] == CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING; i++) {
            Thread.sleep(50);
            answer = startRecovery();
        }
        return answer;
    }

    private Object[] startRecovery() throws Exception {
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        worker.submit(() -> manager.startRecoveryMetaData("wifi", "wifi", CloudRecoveryRequestSource.MANUAL, CloudDataType.PRIVATE, 0,
                new ICloudRecoveryMetaData() {
                    @Override
                    public void onSuccess(CloudDataType type, List<CloudMetaDataRecord> data, boolean hasMoreData,
                                          long totalCount, long remainCount) {
                        result.complete(new Object[]{data, hasMoreData});
                    }

                    @Override
                    public void onError(CloudDataType type, CloudKitError error) {
                        result.complete(new Object[]{error});
                    }
                }));
        return result.get(60, TimeUnit.SECONDS);
    }

    /** completeRecoveryMetaData, and the version it keeps once the SDK has written it. */
    private String completeRecovery(String expected) throws Exception {
        assertTrue(worker.submit(() -> manager.completeRecoveryMetaData("wifi", "wifi", true, CloudDataType.PRIVATE, 2))
                .get().isSuccess());
        String kept = null;
        for (int i = 0; i < 100 && !expected.equals(kept); i++) {
            Thread.sleep(50);
            kept = worker.submit(() -> CloudSpManager.getString("sys_version_wifi_wifi", CloudDataType.PRIVATE)).get();
        }
        return kept;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Object value) {
        assertTrue(String.valueOf(value), value instanceof List);
        return (List<T>) value;
    }

    @Test
    public void recordsBackedUpOnOneDeviceAreRecoveredOnAnother() throws Exception {
        List<CloudBackupResponseRecord> created = list(backup(record("a", 0, "create"), record("b", 0, "create"),
                record("c", 0, "create"))[0]);
        assertEquals(Arrays.asList(1L, 2L, 3L), Arrays.asList(created.get(0).getSysVersion(),
                created.get(1).getSysVersion(), created.get(2).getSysVersion()));
        List<CloudBackupResponseRecord> deleted = list(backup(record("b", 2, "deleteAndReplace"))[0]);
        assertEquals(4L, deleted.get(0).getSysVersion());

        // The second device pages through what changed: two records, then the delete.
        startSecondDevice();
        server.cloudKit.records.pageSize = 2;
        Object[] first = recover();
        List<CloudMetaDataRecord> page = list(first[0]);
        assertEquals(Arrays.asList("a", "c"), Arrays.asList(page.get(0).getSysRecordId(), page.get(1).getSysRecordId()));
        assertEquals(true, first[1]);
        assertEquals("3", completeRecovery("3"));

        Object[] second = recover();
        page = list(second[0]);
        assertEquals("b", page.get(0).getSysRecordId());
        assertEquals(1, page.get(0).getSysStatus());
        assertEquals("{\"id\":\"b\",\"wifiConfig\":\"ssid-b\"}", page.get(0).getFields());
        assertEquals(false, second[1]);
        assertEquals("4", completeRecovery("4"));
        // The SDK reports the kept version to the server after writing it.
        long[] reported = null;
        for (int i = 0; i < 200 && (reported == null || reported[0] != 4); i++) {
            Thread.sleep(50);
            reported = server.cloudKit.records.reported(USER, "wifi", "private", "wifi");
        }
        assertArrayEquals(new long[]{4, 2}, reported);
    }

    /** A write on a stale version or on a record the server doesn't have comes back in errorRecords. */
    @Test
    public void rejectedRecordsComeBackWithTheServersErrorCode() throws Exception {
        backup(record("a", 0, "create"));
        Object[] answer = backup(record("a", 0, "replace"), record("x", 5, "recycleAndReplace"), record("n", 0, "create"));
        List<CloudBackupResponseRecord> success = list(answer[0]);
        List<CloudBackupResponseError> errors = list(answer[1]);
        assertEquals("n", success.get(0).getSysRecordId());
        assertEquals(2, errors.size());
        assertEquals("a", errors.get(0).getSysRecordId());
        assertEquals(1202, errors.get(0).getAldaTorError().getSubServerErrorCode());
        assertEquals("x", errors.get(1).getSysRecordId());
        assertEquals(1201, errors.get(1).getAldaTorError().getSubServerErrorCode());
    }

    @Test
    public void anUnreachableServerIsANetworkError() throws Exception {
        server.stop();
        CloudKitError error = (CloudKitError) backup(record("a", 0, "create"))[0];
        assertEquals(error.toString(), CloudBizError.NETWORK.getCode(), error.getBizErrorCode());
    }

    /** The server forgot the session (428): the SDK inits again and the call goes through. */
    @Test
    public void aForgottenSessionIsOpenedAgain() throws Exception {
        backup(record("a", 0, "create"));
        server.cloudKit.dropSessions();
        List<CloudBackupResponseRecord> success = list(backup(record("b", 0, "create"))[0]);
        assertEquals(2L, success.get(0).getSysVersion());
    }

    @Test
    public void aSwitchTurnedOnBySdkIsReportedToTheServer() throws Exception {
        assertTrue(manager.setSyncSwitch(SwitchState.OPEN_ALL, true).isSuccess());
        for (int i = 0; i < 100 && server.cloudKit.switches(USER).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(server.cloudKit.switches(USER).isEmpty());
        assertEquals(SwitchState.OPEN_ALL.state,
                server.cloudKit.switches(USER).values().iterator().next().get("switchState").getAsInt());
    }
}
