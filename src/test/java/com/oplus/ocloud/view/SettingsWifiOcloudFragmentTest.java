/*
 * Drives the Wi-Fi cloud-sync settings screen as a user would, on phones run by PhoneRunner
 * against a cloud server started by Phone.startCloud before each test and stopped after it. Each
 * scenario is a nested class under English qualifiers; the outer test method runs it through
 * PhoneRunner.run and checks the result with Phone.assertRan, and one of them then reads the
 * server's stored records. The helpers read the switch in three places that must agree: the
 * preference on the screen, the CloudSyncManager switch state, and the boolean kept in the
 * cloud_switch_state shared preferences. Dialog checks take the latest dialog from ShadowDialog,
 * so the order of taps matters.
 */
package com.oplus.ocloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.SwitchPreferenceCompat;

import cloudserver.CloudServer;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.ocloud.Phone;
import com.oplus.ocloud.PhoneRunner;
import com.oplus.ocloud.metadata.agent.WifiOCloudAgent;
import com.oplus.wifibackuprestore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** The cloud-sync settings screen on phones signed in to one account, against the cloud server stand-in. */
public class SettingsWifiOcloudFragmentTest {
    /**
     * Account key under which the server's Wi-Fi records are looked up after the turn-on scenario.
     */
    private static final String USER = "user1";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = Phone.startCloud();
    }

    @After
    public void tearDown() {
        Phone.stopCloud(server);
    }

    /** The screen as the user opens it. */
    static SettingsWifiOcloudFragment open() {
        // setup takes the activity through create, start and resume; the fragment is found by its
        // container id and the cast fails if a different fragment sits there.
        WifiCloudSwitchActivity activity = Robolectric.buildActivity(WifiCloudSwitchActivity.class).setup().get();
        return (SettingsWifiOcloudFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    static SwitchPreferenceCompat syncSwitch(SettingsWifiOcloudFragment screen) {
        return screen.findPreference("syn_switch");
    }

    static void tapSwitch(SettingsWifiOcloudFragment screen) {
        // Clicks the list row at adapter position 0, so it assumes the sync switch is the first
        // row and the list has been laid out.
        screen.getListView().findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    static int sdkSwitch() {
        // An integer state, compared against SwitchState values through their state field.
        return CloudSyncManager.getInstance().getSyncSwitchCompat().switchState;
    }

    static boolean storedSwitch() {
        // Reads false when nothing was ever stored.
        return Phone.app().getSharedPreferences("cloud_switch_state", Context.MODE_PRIVATE).getBoolean("switch_state", false);
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class OpensOnStoredState {
        @Test
        public void run() throws Exception {
            WifiOCloudAgent.getInstance();
            CloudSyncManager.getInstance().setSyncSwitch(SwitchState.OPEN_ALL, false);
            // commit writes synchronously, so the stored true is in place before the screen opens
            // and reads it.
            Phone.app().getSharedPreferences("cloud_switch_state", Context.MODE_PRIVATE).edit().putBoolean("switch_state", true).commit();

            SettingsWifiOcloudFragment screen = open();
            assertEquals(Phone.app().getString(R.string.settings_title), screen.requireActivity().getTitle());
            // The switch may be set after the screen opens, so the check waits instead of reading
            // it once.
            Phone.await(syncSwitch(screen)::isChecked);
        }
    }

    @Test
    public void openingShowsTheStoredState() throws Exception {
        Phone.assertRan(PhoneRunner.run(OpensOnStoredState.class));
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class TurnsSyncOn {
        @Test
        public void run() throws Exception {
            // One saved network, which the outer test later expects to find as exactly one cloud
            // record.
            Phone.save("Home", "secret");
            SettingsWifiOcloudFragment screen = open();
            // The screen's first state is closed, and the account check comes only after it has
            // settled.
            Phone.await(() -> sdkSwitch() == SwitchState.CLOSE.state);
            assertFalse(AccountAgent.isLogin(Phone.app(), "2020"));
            // The cloud kit is told at once that nobody is signed in, not after its 10-second wait.
            long asked = System.nanoTime();
            assertFalse(CloudAccountManager.getInstance().isLogin());
            assertTrue(System.nanoTime() - asked < TimeUnit.SECONDS.toNanos(5));

            tapSwitch(screen);
            // Tapping a closed switch first shows the permission dialog, whose positive button
            // goes on to sign-in.
            AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
            permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Signed out: the account app signs the user in, then the guide shows.
            Phone.await(() -> ShadowDialog.getLatestDialog() != permission);
            assertTrue(AccountAgent.isLogin(Phone.app(), "2020"));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sync_dialog_positive).performClick();

            // Waits for both the checked switch and a finished sync, so the server check in the
            // outer test sees the uploaded record.
            Phone.await(() -> syncSwitch(screen).isChecked() && Phone.synced());
            assertEquals(SwitchState.OPEN_ALL.state, sdkSwitch());
            assertTrue(storedSwitch());
        }
    }

    @Test
    public void turningOnOpensSyncAndBacksTheNetworksUp() throws Exception {
        // Set before the scenario starts, so its phone begins signed out, as the first isLogin
        // check expects.
        System.setProperty(AccountAgent.SIGNED_IN_PROPERTY, "false");
        Phone.assertRan(PhoneRunner.run(TurnsSyncOn.class));
        // The one network saved in the scenario, stored in the wifi container for USER.
        assertEquals(1, server.cloudKit.records.records(USER, "wifi", "private", "wifi").size());
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class TurnsSyncOff {
        @Test
        public void run() throws Exception {
            Phone.save("Home", "secret");
            Phone.turnSyncOn();
            // Waits until a fetched version exists, so its emptiness after turning off shows the
            // switch cleared it.
            Phone.await(() -> Phone.synced() && !Phone.fetchedVersion().isEmpty());
            SettingsWifiOcloudFragment screen = open();
            Phone.await(syncSwitch(screen)::isChecked);

            tapSwitch(screen);
            // All three conditions must hold together: switch unchecked, kit closed, and no
            // fetched version kept.
            Phone.await(() -> !syncSwitch(screen).isChecked() && sdkSwitch() == SwitchState.CLOSE.state
                    && Phone.fetchedVersion().isEmpty());
        }
    }

    @Test
    public void turningOffClosesSyncAndForgetsHowFarItGot() throws Exception {
        Phone.assertRan(PhoneRunner.run(TurnsSyncOff.class));
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class DeclinesADialog {
        @Test
        public void run() throws Exception {
            SettingsWifiOcloudFragment screen = open();
            Phone.await(() -> sdkSwitch() == SwitchState.CLOSE.state);

            tapSwitch(screen);
            AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
            permission.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling the main looper lets the dismissal run before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(permission.isShowing());
            // The same dialog is still the latest, so declining opened no further dialog.
            assertSame(permission, ShadowDialog.getLatestDialog());
            assertStaysOff(screen);

            // Allowed the network, but the guide is declined.
            tapSwitch(screen);
            AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Phone.await(() -> ShadowDialog.getLatestDialog() != again);
            Dialog guide = ShadowDialog.getLatestDialog();
            // Declining the guide after allowing the network must still leave every record of the
            // switch off.
            guide.findViewById(R.id.tv_sync_dialog_negative).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(guide.isShowing());
            assertStaysOff(screen);
        }

        /**
         * Checks all three places where the switch state is kept.
         */
        private static void assertStaysOff(SettingsWifiOcloudFragment screen) {
            assertFalse(syncSwitch(screen).isChecked());
            assertEquals(SwitchState.CLOSE.state, sdkSwitch());
            assertFalse(storedSwitch());
        }
    }

    @Test
    public void decliningADialogChangesNothing() throws Exception {
        Phone.assertRan(PhoneRunner.run(DeclinesADialog.class));
    }
}
