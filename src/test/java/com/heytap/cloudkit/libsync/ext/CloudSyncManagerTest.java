/*
 * Tests CloudSyncManager's switch, sync state, region check and version clearing under
 * Robolectric, with no account given to init. setUp pins the device region to CN through a system
 * property, resets the SDK's cached REGION field by reflection and configures cn as the only
 * supported region, so isRegionCloudSupport holds unless a test initialises again with another
 * list. Switch and state are checked in Settings.Secure under keys ending in the app id, and the
 * version tests read the private key/value store on a separate thread. await polls conditions that
 * the SDK settles on its own threads.
 */
package com.heytap.cloudkit.libsync.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.SwitchRegistry;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncManagerTest {
    private static final String APP_ID = "wifi_test";

    private Application app;
    private ContentResolver resolver;
    private CloudSyncManager manager;

    /**
     * The device's region comes from its system property, as the SDK reads it; the supported
     * regions come from the run's own config.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Each test has its own app data folder, so the databases opened for an earlier one are gone.
        CloudDataBase.instances.clear();
        ShadowSystemProperties.override("ro.oplus.pipeline.region", "CN");
        // The SDK reads the region once per process; a test that ran earlier in this JVM may have read it.
        Field region = CloudDeviceInfoUtil.class.getDeclaredField("REGION");
        region.setAccessible(true);
        // REGION is static, which is why null is passed as the target object.
        region.set(null, "");
        CloudConfig config = new CloudConfig.Builder(app)
                .setAppId(APP_ID)
                .setCloudSupportRegionList(Collections.singletonList("cn"))
                .build();
        manager = CloudSyncManager.getInstance();
        // No account agent is given; none of these tests sign in.
        manager.init(config, null);
    }

    @After
    public void tearDown() {
        for (CloudDataBase db : CloudDataBase.instances.values()) {
            db.close();
        }
    }

    @Test
    public void syncSwitchIsKeptInTheSettingsTableAndSeenByTheInterceptorsConfig() throws Exception {
        // Holds with the CN property and the cn entry set up in setUp.
        assertTrue(manager.isRegionCloudSupport());
        assertTrue(manager.setSyncSwitch(SwitchState.OPEN_ALL, false).isSuccess());
        GetSyncSwitchResult result = manager.getSyncSwitchCompat();
        assertTrue(result.aldaTorError.isSuccess());
        assertEquals(SwitchState.OPEN_ALL.state, result.switchState);
        // The switch is kept as JSON in Settings.Secure under cloud_sync_switch_ plus the app id,
        // with OPEN_ALL stored as switchState 1.
        assertTrue(Settings.Secure.getString(resolver, "cloud_sync_switch_" + APP_ID).contains("\"switchState\":1"));

        assertTrue(manager.setSyncSwitch(SwitchState.CLOSE, false).isSuccess());
        assertEquals(SwitchState.CLOSE.state, manager.getSyncSwitchCompat().switchState);
        // The interceptors' config in SwitchRegistry takes up the closed switch later, so it is
        // polled instead of asserted at once.
        await(() -> SwitchRegistry.defaultHolder.getConfig().isSwitchClose());
    }

    @Test
    public void registeredObserverHearsAChangeButNotARepeatedValue() {
        // Starting from CLOSE makes the first OPEN_ALL below a real change.
        manager.setSyncSwitch(SwitchState.CLOSE, false);
        List<SwitchState> heard = new ArrayList<>();
        // The observer's callbacks go through a main-looper handler, so they run only when that
        // looper is idled below.
        CloudSyncSwitchObserver observer = new CloudSyncSwitchObserver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onSyncSwitchChange(SwitchState switchState, boolean isChangeBySdk) {
                heard.add(switchState);
            }
        };
        assertTrue(manager.registerSyncSwitchObserver(app, observer));

        assertTrue(manager.setSyncSwitch(SwitchState.OPEN_ALL, false).isSuccess());
        // The second OPEN_ALL repeats the stored value, which must not produce another callback.
        assertTrue(manager.setSyncSwitch(SwitchState.OPEN_ALL, false).isSuccess());
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one entry: the change to OPEN_ALL, heard once despite two writes.
        assertEquals(Collections.singletonList(SwitchState.OPEN_ALL), heard);
        manager.unRegisterSyncSwitchObserver(app, observer);
    }

    @Test
    public void syncStateIsKeptBesideTheSwitch() {
        assertTrue(manager.setSyncState(CloudSyncState.DEFAULT).isSuccess());
        // Setting DEFAULT leaves both the state key and the last sync time key at 0.
        assertEquals("0", Settings.Secure.getString(resolver, "cloud_sync_state_" + APP_ID));
        assertEquals("0", Settings.Secure.getString(resolver, "cloud_last_sync_time_" + APP_ID));
    }

    @Test
    public void metadataCallsAreRefusedOutsideTheConfiguredRegions() {
        // Initialising again with only in supported makes the CN device unsupported, so
        // clearSysVersion fails with the region error.
        manager.init(new CloudConfig.Builder(app)
                .setAppId(APP_ID)
                .setCloudSupportRegionList(Collections.singletonList("in"))
                .build(), null);
        assertFalse(manager.isRegionCloudSupport());
        assertEquals(CloudKitError.ERROR_REGION_NOT_SUPPORTED.getInnerErrorCode(),
                manager.clearSysVersion("wifi", "wifi").getInnerErrorCode());
    }

    /**
     * clearSysVersion sets the kept version back to 0; clearSysVersionByModule deletes every version
     * of the module and no other. The key/value store is read off the main thread, as the SDK does.
     */
    @Test
    public void clearSysVersionResetsTheKeptVersionAndClearByModuleDeletesIt() throws Exception {
        // Built the way the version keys are named, sys_version_ plus Utils.getKey of module and
        // zone, so the SDK's calls find them.
        String wifiKey = "sys_version_" + Utils.getKey("wifi", "wifi");
        String otherKey = "sys_version_" + Utils.getKey("other", "other");
        // A separate thread for the store, since Room refuses queries on the main thread.
        ExecutorService store = Executors.newSingleThreadExecutor();
        store.submit(() -> {
            CloudSpManager.setString(wifiKey, "7", CloudDataType.PRIVATE);
            CloudSpManager.setString(otherKey, "9", CloudDataType.PRIVATE);
        }).get();

        assertTrue(manager.clearSysVersion("wifi", "wifi").isSuccess());
        // clearSysVersion keeps the key and writes "0"; it lands on the SDK's thread, so the value
        // is polled.
        await(() -> "0".equals(store.submit(() -> CloudSpManager.getString(wifiKey, CloudDataType.PRIVATE)).get()));

        assertTrue(manager.clearSysVersionByModule("wifi").isSuccess());
        // clearSysVersionByModule removes the wifi key outright, so its read turns null.
        await(() -> store.submit(() -> CloudSpManager.getString(wifiKey, CloudDataType.PRIVATE)).get() == null);
        // The other module's version, 9, survives the module delete.
        assertEquals("9", store.submit(() -> CloudSpManager.getString(otherKey, CloudDataType.PRIVATE)).get());
        store.shutdown();
    }

    /**
     * The SDK does this work on its own threads.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 100 tries 50 ms apart, about 5 seconds, then a final asserted check so a timeout
        // fails the test.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
