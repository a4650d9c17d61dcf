/*
 * Checks how the repository's Wi-Fi table follows networks reported through mergeDirtyData, upload
 * acknowledgements sent through updateRemoteToLocalMetaData, and cloud records merged through
 * mergeRemoteToLocalMetaData. Every repository call goes through off, which runs it on the one
 * worker thread and waits for its result, so a failure inside it fails the test. setUp empties the
 * table first because getInstance hands back the same repository to every test. The helpers build
 * network JSON, acknowledgements and cloud records from rows read back with only.
 */
package com.oplus.ocloud.metadata.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.oplus.ocloud.metadata.MetaDataConstants;
import com.oplus.ocloud.metadata.bean.WifiMetaData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The rules by which the agent's table follows the phone's changes and the cloud's records. */
@RunWith(RobolectricTestRunner.class)
public class CloudWifiMetaDataRepositoryTest {
    // Room refuses queries on the main thread; the agent makes them on its sync thread.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Set again in each setUp from getInstance, so rows written by one test stay visible to the
     * next unless deleteAll runs first.
     */
    private CloudWifiMetaDataRepository repository;

    @Before
    public void setUp() throws Exception {
        repository = CloudWifiMetaDataRepository.getInstance();
        // Clears rows left by an earlier test, since only and the equality checks assume an empty
        // table at the start.
        off(() -> {
            repository.deleteAll();
            return null;
        });
    }

    @After
    public void tearDown() {
        // Ends the worker's thread; each test instance creates its own executor, so nothing else
        // reuses it.
        worker.shutdown();
    }

    private <T> T off(Callable<T> work) throws Exception {
        // get blocks until the work finishes; an exception thrown inside it comes back wrapped in
        // an ExecutionException and fails the test.
        return worker.submit(work).get();
    }

    /** A network as the phone's Wi-Fi framework hands it over. */
    static String network(String ssid, String password, String action) throws Exception {
        // The SSID is wrapped in quotes and the configKey is the quoted SSID plus "-WPA_PSK", e.g.
        // Home gives "\"Home\"-WPA_PSK"; the password goes in unchanged, so callers quote it
        // themselves.
        return new JSONObject().put("configKey", "\"" + ssid + "\"-WPA_PSK").put("ssid", "\"" + ssid + "\"")
                .put("itemId", 1).put("action", action).put("hiddenSSID", false).put("allowedKeyMgmt", "1")
                .put("lastConnectedMillIs", 0).put("androidVer", 35).put("password", password).toString();
    }

    private WifiMetaData only() throws Exception {
        List<WifiMetaData> rows = off(() -> repository.getAllWifiMetaData());
        // Fails unless the table holds exactly one row, which the tests rely on when several
        // changes share one configKey.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private void uploaded(WifiMetaData row, long version) throws Exception {
        // The record is built as JSON and read through Gson, carrying the row's id, its current
        // operatorType and the given sysVersion, as an answer to an upload.
        CloudBackupResponseRecord record = new Gson().fromJson(new JSONObject().put("sysRecordId", row.getId())
                .put("sysVersion", version).put("operatorType", row.getOperatorType()).toString(), CloudBackupResponseRecord.class);
        off(() -> repository.updateRemoteToLocalMetaData(Collections.singletonList(record)));
    }

    @Test
    public void aNewNetworkIsCreatedAndAnUploadedOneReplaced() throws Exception {
        off(() -> repository.mergeDirtyData(Collections.singletonList(network("Home", "\"a\"", "add")), true));
        WifiMetaData created = only();
        assertEquals(MetaDataConstants.OPERATOR_TYPE_CREATE, created.getOperatorType());
        assertTrue(created.isNeedBackup());

        uploaded(created, 3);
        // After the version-3 acknowledgement the row no longer waits for backup.
        assertFalse(only().isNeedBackup());
        // An update to a network the cloud already holds keeps the row's id, becomes a replace at
        // server version 3 and waits for backup again.
        off(() -> repository.mergeDirtyData(Collections.singletonList(network("Home", "\"b\"", "update")), true));
        WifiMetaData replaced = only();
        assertEquals(created.getId(), replaced.getId());
        assertEquals(MetaDataConstants.OPERATOR_TYPE_REPLACE, replaced.getOperatorType());
        assertEquals(3, replaced.getServerVersion());
        assertEquals("\"b\"", replaced.getPassword());
        assertTrue(replaced.isNeedBackup());
    }

    @Test
    public void deletingANetworkNeverUploadedStaysOnThePhone() throws Exception {
        off(() -> repository.mergeDirtyData(Collections.singletonList(network("Home", "\"a\"", "add")), true));
        String delete = network("Home", "\"a\"", "delete");
        // The delete of a network that was never uploaded comes back in the returned list and
        // leaves no uncommitted row, so nothing is sent to the cloud for it.
        List<String> reportedAtOnce = off(() -> repository.mergeDirtyData(Collections.singletonList(delete), true));
        assertEquals(Collections.singletonList(delete), reportedAtOnce);
        assertTrue(off(() -> repository.getAllUnCommitLocalWifiMetaData()).isEmpty());
    }

    @Test
    public void aNewerServerVersionBringsTheLaterChange() throws Exception {
        off(() -> repository.mergeDirtyData(Collections.singletonList(network("Home", "\"a\"", "add")), true));
        WifiMetaData local = only();
        uploaded(local, 3);

        // Changed later on another phone: its content wins.
        WifiMetaData remote = new WifiMetaData(local);
        remote.setWifiConfig(network("Home", "\"b\"", "update"));
        remote.setModifyTime(local.getModifyTime() + 1000);
        List<String> added = new ArrayList<>();
        off(() -> {
            // Version 5 with a later modify time overwrites the password and version, and the row
            // is reported once in added.
            repository.mergeRemoteToLocalMetaData(Collections.singletonList(record(remote, 5)), added, new ArrayList<>());
            return null;
        });
        assertEquals("\"b\"", only().getPassword());
        assertEquals(5, only().getServerVersion());
        assertEquals(1, added.size());

        // Changed earlier on another phone: this phone's content stays, at the server's version, to replace it.
        remote.setWifiConfig(network("Home", "\"c\"", "update"));
        // A modify time of 0 is older than the local row, so with version 7 the local password b
        // stays, the row takes version 7 as a replace, and added stays empty.
        remote.setModifyTime(0);
        added.clear();
        off(() -> {
            repository.mergeRemoteToLocalMetaData(Collections.singletonList(record(remote, 7)), added, new ArrayList<>());
            return null;
        });
        assertEquals("\"b\"", only().getPassword());
        assertEquals(7, only().getServerVersion());
        assertEquals(MetaDataConstants.OPERATOR_TYPE_REPLACE, only().getOperatorType());
        assertTrue(added.isEmpty());
    }

    private static CloudMetaDataRecord record(WifiMetaData row, long version) {
        CloudMetaDataRecord record = new CloudMetaDataRecord();
        record.setSysRecordId(row.getId());
        record.setSysRecordType(MetaDataConstants.RECORD_TYPE);
        record.setSysProtocolVersion(MetaDataConstants.PROTOCOL_VERSION);
        record.setSysVersion(version);
        // The fields hold the whole row as Gson JSON, including its config string and modify time.
        record.setFields(new Gson().toJson(row));
        return record;
    }
}
