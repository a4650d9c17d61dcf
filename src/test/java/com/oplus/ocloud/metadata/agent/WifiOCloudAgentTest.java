package com.oplus.ocloud.metadata.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cloudserver.CloudServer;

import android.content.Context;
import android.content.Intent;

import app.cloud.util.CloudAppContext;

import com.google.gson.JsonObject;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.oplus.ocloud.Phone;
import com.oplus.ocloud.PhoneRunner;
import com.oplus.ocloud.metadata.MetaDataConstants;
import com.oplus.ocloud.metadata.bean.WifiMetaData;
import com.oplus.ocloud.metadata.repository.CloudWifiMetaDataRepository;
import com.oplus.ocloud.util.SyncThreadRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The agent's jobs on phones signed in to one account, against the cloud server stand-in. */
public class WifiOCloudAgentTest {
    /**
     * Matches the user id that Phone.startCloud sets when none is given, so cloudRecords reads the
     * phones' account.
     */
    private static final String USER = "user1";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the phones start, since they read the properties it sets.
        server = Phone.startCloud();
    }

    @After
    public void tearDown() {
        Phone.stopCloud(server);
    }

    private Collection<JsonObject> cloudRecords() {
        // The server-side Wi-Fi records for USER; "wifi" here matches the app id that startCloud
        // defaults to.
        return server.cloudKit.records.records(USER, "wifi", "private", "wifi").values();
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class SavesANetwork {
        @Test
        public void run() throws Exception {
            // Sync is switched on before the network is saved, so the change broadcast has
            // somewhere to go.
            Phone.turnSyncOn();
            Phone.save("Home", "secret");
            Phone.networksChanged(2);
            // The wait ends once the framework has no change left to hand over.
            Phone.await(Phone::synced);
        }
    }

    @Test
    public void aChangeIsBackedUp() throws Exception {
        Phone.assertRan(PhoneRunner.run(SavesANetwork.class));
        assertEquals(1, cloudRecords().size());
        // The one record's fields carry the saved password.
        assertTrue(cloudRecords().iterator().next().get("fields").getAsString().contains("secret"));
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class FirstPhone {
        @Test
        public void run() throws Exception {
            Phone.turnSyncOn();
            Phone.save("Home", "secret");
            Phone.save("Cafe", null);
            Phone.networksChanged(2);
            Phone.await(Phone::synced);
            // Ends turn 1, after both networks are backed up; the next call waits out
            // SecondPhone's restore.
            PhoneRunner.Turns.next();
            // The second phone recovers.
            PhoneRunner.Turns.next();
            Phone.forget("Cafe");
            Phone.networksChanged(2);
            Phone.await(Phone::synced);
            // Ends turn 3 after the forget is synced, so SecondPhone can pull the deletion.
            PhoneRunner.Turns.next();
        }
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class SecondPhone {
        @Test
        public void run() throws Exception {
            // This phone's first turn is empty, so it waits until FirstPhone has backed up both
            // networks.
            PhoneRunner.Turns.next();
            Phone.turnSyncOn();
            // A first-sync request brings down both networks saved on the other phone.
            Phone.networksChanged(1);
            Phone.await(() -> Phone.networks().size() == 2);
            // The password comes back along with the network.
            assertTrue(Phone.networks().contains("\"Home\" key \"secret\""));
            PhoneRunner.Turns.next();
            // The first phone forgets a network.
            PhoneRunner.Turns.next();
            // A change broadcast on this phone makes it sync again, and afterwards only Home is
            // left.
            Phone.networksChanged(2);
            Phone.await(() -> Phone.networks().size() == 1);
            assertEquals("\"Home\" key \"secret\"", Phone.networks().get(0));
        }
    }

    @Test
    public void anotherPhoneGetsTheNetworksAndLosesTheOneForgotten() throws Exception {
        Phone.assertRan(PhoneRunner.run(FirstPhone.class, SecondPhone.class));
    }

    /** The agent's rows, read on its sync thread. */
    static List<WifiMetaData> rows() {
        List<WifiMetaData> rows = new ArrayList<>();
        // The list is filled inside the runnable handed to SyncThreadRunner.run and returned right
        // after.
        SyncThreadRunner.getInstance().run(() -> rows.addAll(CloudWifiMetaDataRepository.getInstance().getAllWifiMetaData()));
        return rows;
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class SignsOut {
        @Test
        public void run() throws Exception {
            Phone.turnSyncOn();
            Phone.save("Home", "secret");
            Phone.networksChanged(2);
            Phone.await(Phone::synced);
            // The row must first reach a server version above 0 so that the later drop back to 0
            // shows a change.
            Phone.await(() -> rows().get(0).getServerVersion() > 0);

            shadowOf(Phone.app()).grantPermissions("com.heytap.usercenter.permission.RECIEVE_MESSAGE_ACCOUNT");
            Phone.app().sendBroadcast(new Intent("com.heytap.usercenter.account_logout"));
            // Logging out turns the switch state off and resets the row's server version to 0.
            Phone.await(() -> !WifiOCloudAgent.getSyncSwitchState() && rows().get(0).getServerVersion() == 0);
            WifiMetaData row = rows().get(0);
            assertEquals(MetaDataConstants.OPERATOR_TYPE_CREATE, row.getOperatorType());
            // The row is marked as a create that needs backup, so it will be uploaded again.
            assertTrue(row.isNeedBackup());
        }
    }

    @Test
    public void signingOutClosesTheSwitchAndLeavesTheNetworksToBeUploadedAgain() throws Exception {
        Phone.assertRan(PhoneRunner.run(SignsOut.class));
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class SwitchClosedElsewhere {
        @Test
        public void run() throws Exception {
            Phone.turnSyncOn();
            Phone.save("Home", "secret");
            Phone.networksChanged(2);
            // Waits for the fetched version to be non-empty as well, so that clearing it later is
            // observable.
            Phone.await(() -> Phone.synced() && !Phone.fetchedVersion().isEmpty());

            // The phone's cloud app turns Wi-Fi sync off.
            CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE, true);
            // fetchedVersion returns "" when no value is stored, so this waits for the saved
            // version to be removed.
            Phone.await(() -> Phone.fetchedVersion().isEmpty());
        }
    }

    @Test
    public void aSwitchClosedElsewhereForgetsHowFarTheSyncGot() throws Exception {
        Phone.assertRan(PhoneRunner.run(SwitchClosedElsewhere.class));
    }

    @RunWith(PhoneRunner.class)
    @Config(qualifiers = "en")
    public static class RegistersForPush {
        @Test
        public void run() throws Exception {
            // Creating the agent is the only step taken; registration follows from it.
            WifiOCloudAgent.getInstance();
            // The app id is filled in asynchronously, so the test polls for it.
            Phone.await(() -> CloudAppContext.appId != null);
            // The id the cloud kit holds equals the register id stored in the push_manager
            // preferences.
            assertEquals(Phone.app().getSharedPreferences("push_manager", Context.MODE_PRIVATE).getString("register_id", null),
                    CloudAppContext.appId);
        }
    }

    @Test
    public void theAgentRegistersForPushWithTheCloudKit() throws Exception {
        Phone.assertRan(PhoneRunner.run(RegistersForPush.class));
    }
}
