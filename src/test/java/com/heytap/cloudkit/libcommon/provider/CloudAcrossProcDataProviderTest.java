/*
 * Drives CloudAcrossProcDataProvider through ContentResolver.call on its content URI, as another
 * process would, and checks each value comes back from the store its call names. Every call puts
 * the key under bundle_key_spkey and the data type under bundle_key_spdatatype, and values travel
 * both ways under bundle_key_spvalue. Calls and direct CloudSpManager reads both run on one
 * executor thread, since binder calls arrive off the main thread and Room refuses the main one.
 * setUp clears the database cache and tearDown closes what was opened.
 */
package com.heytap.cloudkit.libcommon.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libsync.service.CloudDataType;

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
public class CloudAcrossProcDataProviderTest {
    // Another process's calls arrive on a binder thread; Room refuses the main thread.
    private final ExecutorService binder = Executors.newSingleThreadExecutor();
    private final Uri uri = Uri.parse("content://com.oplus.wifibackuprestore.CloudAcrossProcDataProvider");
    private ContentResolver resolver;

    @Before
    public void setUp() {
        CloudDataBase.instances.clear();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        for (CloudDataBase db : CloudDataBase.instances.values()) {
            db.close();
        }
        binder.shutdown();
    }

    private Bundle call(String method, String key, String dataType, Bundle value) throws Exception {
        // A given bundle is reused as the extras and gets the key and type added to it; get calls
        // pass null and get a fresh empty bundle.
        Bundle extras = value == null ? new Bundle() : value;
        extras.putString("bundle_key_spkey", key);
        extras.putString("bundle_key_spdatatype", dataType);
        return binder.submit(() -> resolver.call(uri, method, null, extras)).get();
    }

    private <T> T off(Callable<T> work) throws Exception {
        return binder.submit(work).get();
    }

    @Test
    public void eachTypeRoundTripsThroughTheStoreItNames() throws Exception {
        Bundle value = new Bundle();
        value.putString("bundle_key_spvalue", "v");
        // No data type is named for strings and booleans; the read at the end finds the string in
        // the PUBLIC store.
        call("setString", "s", null, value);
        assertEquals("v", call("getString", "s", null, null).getString("bundle_key_spvalue"));
        value = new Bundle();
        value.putBoolean("bundle_key_spvalue", true);
        call("setBoolean", "b", null, value);
        assertTrue(call("getBoolean", "b", null, null).getBoolean("bundle_key_spvalue"));

        // Ints and longs go to the private store when the call names it, else to the public one.
        for (CloudDataType type : new CloudDataType[]{CloudDataType.PRIVATE, CloudDataType.PUBLIC}) {
            // Different bases keep the stores apart: PRIVATE gets 11 and 12, PUBLIC 21 and 22, so
            // a read from the wrong store shows the other base.
            int base = type == CloudDataType.PRIVATE ? 10 : 20;
            value = new Bundle();
            value.putInt("bundle_key_spvalue", base + 1);
            call("setInt", "i", type.getType(), value);
            value = new Bundle();
            value.putLong("bundle_key_spvalue", base + 2L);
            call("setLong", "l", type.getType(), value);
        }
        for (CloudDataType type : new CloudDataType[]{CloudDataType.PRIVATE, CloudDataType.PUBLIC}) {
            int base = type == CloudDataType.PRIVATE ? 10 : 20;
            assertEquals(base + 1, call("getInt", "i", type.getType(), null).getInt("bundle_key_spvalue"));
            assertEquals(base + 2L, call("getLong", "l", type.getType(), null).getLong("bundle_key_spvalue"));
            // Reading through CloudSpManager directly shows the provider wrote into the store for
            // that type.
            assertEquals(base + 2L, (long) off(() -> CloudSpManager.getLong("l", type)));
        }
        assertEquals("v", off(() -> CloudSpManager.getString("s", CloudDataType.PUBLIC)));
        // A key never written reads back as long 0 rather than failing.
        assertEquals(0L, call("getLong", "missing", CloudDataType.PRIVATE.getType(), null).getLong("bundle_key_spvalue"));
    }
}
