/*
 * Tests the per-type cloud databases reached through CloudDataBase.getDatabase and the key/value
 * helpers in CloudSpManager, running every Room access on one worker thread through off. setUp
 * clears the CloudDataBase.instances cache so each test opens its databases afresh in its own app
 * folder, and tearDown closes whatever was opened. One test writes and reads back a key in each of
 * four data types plus a slice row in the public database; the other checks that a prefix delete
 * touches only matching keys of one store.
 */
package com.heytap.cloudkit.libcommon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.cloud.util.CloudAppContext;

import calradex.dao.CloudSliceFile;

import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class CloudDataBaseTest {
    // Room refuses queries on the main thread, as the cloud kit never makes them there.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        CloudAppContext.appContext = RuntimeEnvironment.getApplication();
        // Without clearing, getDatabase could hand back a database opened for an earlier test's
        // app folder.
        CloudDataBase.instances.clear();
    }

    @After
    public void tearDown() {
        for (CloudDataBase db : CloudDataBase.instances.values()) {
            db.close();
        }
        worker.shutdown();
    }

    /**
     * Submits the work and blocks on get(), so assertions run after it finishes and exceptions on
     * the worker surface here.
     */
    private <T> T off(Callable<T> work) throws Exception {
        return worker.submit(work).get();
    }

    @Test
    public void everyDatabaseOpensAndKeepsARow() throws Exception {
        for (CloudDataType type : new CloudDataType[]{CloudDataType.PRIVATE, CloudDataType.PUBLIC, CloudDataType.SHARE,
                CloudDataType.CK_SPECIAL}) {
            String value = off(() -> {
                CloudKeyValue row = new CloudKeyValue();
                row.setCloudKey("k");
                // Each type stores its own type string as the value, so reading back a value from
                // a different database would fail the comparison.
                row.setCloudValue(type.getType());
                CloudDataBase.getDatabase(type).getTransferRecordDao().insertRule(row);
                return CloudDataBase.getDatabase(type).getTransferRecordDao().queryCloudValue("k");
            });
            assertEquals(type.getType(), value);
        }
        int slices = off(() -> {
            ArrayList<CloudSliceFile> list = new ArrayList<>();
            // A single slice row, so the count read back must be exactly 1.
            list.add(new CloudSliceFile(7, 1024, 1, 512));
            CloudDataBase.getDatabase(CloudDataType.PUBLIC).getSliceFileDao().insertSlices(list);
            return CloudDataBase.getDatabase(CloudDataType.PUBLIC).getSliceFileDao().getCountCloudSliceFileRecord();
        });
        assertEquals(1, slices);
    }

    @Test
    public void keyValueStoreDeletesOnlyItsPrefix() throws Exception {
        int deleted = off(() -> {
            CloudSpManager.setLong("sys_version_wifi_zone", 12, CloudDataType.PRIVATE);
            CloudSpManager.setLong("sys_version_wifi_other", 13, CloudDataType.PRIVATE);
            // sysXversion_kept differs from the sys_version_ keys only in its fourth character, so
            // it is kept only when the prefix is matched literally.
            CloudSpManager.setString("sysXversion_kept", "x", CloudDataType.PRIVATE);
            // Same key as the first private one but in the PUBLIC store, which the private delete
            // must not reach.
            CloudSpManager.setString("sys_version_wifi_zone", "14", CloudDataType.PUBLIC);
            return CloudSpManager.deleteByPrefix(CloudSpManager.KEY_SYS_VERSION_PREFIX + "wifi", CloudDataType.PRIVATE);
        });
        // Only the two PRIVATE keys starting with sys_version_wifi count.
        assertEquals(2, deleted);
        assertNull(off(() -> CloudSpManager.getString("sys_version_wifi_zone", CloudDataType.PRIVATE)));
        assertEquals("x", off(() -> CloudSpManager.getString("sysXversion_kept", CloudDataType.PRIVATE)));
        // Written with setString as "14" and read back by getLong as 14, so the public value is
        // untouched.
        assertEquals(14L, (long) off(() -> CloudSpManager.getLong("sys_version_wifi_zone", CloudDataType.PUBLIC)));
    }
}
