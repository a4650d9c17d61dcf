package com.heytap.cloudkit.libsync.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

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
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        ShadowSystemProperties.override("ro.oplus.pipeline.region", "CN");
        CloudConfig config = new CloudConfig.Builder(app)
                .setAppId(APP_ID)
                .setCloudSupportRegionList(Collections.singletonList("cn"))
                .build();
        manager = CloudSyncManager.getInstance();
        manager.init(config, null);
    }

    @Test
    public void syncSwitchIsKeptInTheSettingsTableAndSeenByTheInterceptorsConfig() throws Exception {
        assertTrue(manager.isRegionCloudSupport());
        assertTrue(manager.setSyncSwitch(SwitchState.OPEN_ALL, false).isSuccess());
        GetSyncSwitchResult result = manager.getSyncSwitchCompat();
        assertTrue(result.aldaTorError.isSuccess());
        assertEquals(SwitchState.OPEN_ALL.state, result.switchState);
        assertTrue(Settings.Secure.getString(resolver, "cloud_sync_switch_" + APP_ID).contains("\"switchState\":1"));

        assertTrue(manager.setSyncSwitch(SwitchState.CLOSE, false).isSuccess());
        assertEquals(SwitchState.CLOSE.state, manager.getSyncSwitchCompat().switchState);
        await(() -> SwitchRegistry.defaultHolder.getConfig().isSwitchClose());
    }

    @Test
    public void registeredObserverHearsAChangeButNotARepeatedValue() {
        manager.setSyncSwitch(SwitchState.CLOSE, false);
        List<SwitchState> heard = new ArrayList<>();
        CloudSyncSwitchObserver observer = new CloudSyncSwitchObserver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onSyncSwitchChange(SwitchState switchState, boolean isChangeBySdk) {
                heard.add(switchState);
            }
        };
        assertTrue(manager.registerSyncSwitchObserver(app, observer));

        assertTrue(manager.setSyncSwitch(SwitchState.OPEN_ALL, false).isSuccess());
        assertTrue(manager.setSyncSwitch(SwitchState.OPEN_ALL, false).isSuccess());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(SwitchState.OPEN_ALL), heard);
        manager.unRegisterSyncSwitchObserver(app, observer);
    }

    @Test
    public void syncStateIsKeptBesideTheSwitch() {
        assertTrue(manager.setSyncState(CloudSyncState.DEFAULT).isSuccess());
        assertEquals("0", Settings.Secure.getString(resolver, "cloud_sync_state_" + APP_ID));
        assertEquals("0", Settings.Secure.getString(resolver, "cloud_last_sync_time_" + APP_ID));
    }

    /**
     * clearSysVersion sets the kept version back to 0; clearSysVersionByModule deletes every version
     * of the module and no other.
     */
    @Test
    public void clearSysVersionResetsTheKeptVersionAndClearByModuleDeletesIt() throws Exception {
        String wifiKey = "sys_version_" + Utils.getKey("wifi", "wifi");
        String otherKey = "sys_version_" + Utils.getKey("other", "other");
        CloudSpManager.setString(wifiKey, "7", CloudDataType.PRIVATE);
        CloudSpManager.setString(otherKey, "9", CloudDataType.PRIVATE);

        assertTrue(manager.clearSysVersion("wifi", "wifi").isSuccess());
        await(() -> "0".equals(CloudSpManager.getString(wifiKey, CloudDataType.PRIVATE)));

        assertTrue(manager.clearSysVersionByModule("wifi").isSuccess());
        await(() -> CloudSpManager.getString(wifiKey, CloudDataType.PRIVATE) == null);
        assertEquals("9", CloudSpManager.getString(otherKey, CloudDataType.PRIVATE));
    }

    /**
     * The SDK does this work on its own threads.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
