/*
 * Turns cloud sync on through the settings screen, as a user taps it, inside a PhoneRunner
 * sandbox. The steps run in a fixed order, and each one waits for the last. It seeds the device,
 * starts the cloud server and builds the activity. It saves a PNG of the screen, taps the first
 * row, accepts the permission dialog and then taps the next dialog's positive view. It waits until
 * the switch is checked and the cloud holds records, then saves a second PNG. The server is
 * stopped however the test ends.
 */
package com.oplus.wifibackuprestore.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import cloudserver.CloudServer;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.ocloud.Phone;
import com.oplus.ocloud.PhoneRunner;
import com.oplus.ocloud.view.WifiCloudSwitchActivity;
import com.oplus.wifibackuprestore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Step "cloudSwitch": seeds the device's networks from the input, opens the cloud-sync settings screen with
 * the cloud server stand-in on loopback, saves it (target/cloud-switch-off.png), turns the switch on as a
 * user does (network dialog, sign-in when account.signedIn=false, the guide), saves it again
 * (target/cloud-switch-on.png) and prints what reached the cloud. Account: account.userId, account.token (user1,
 * token1 if not given); the app's cloud id cloudkit.app.id (wifi if not given). A sandbox of its own (PhoneRunner).
 */
@RunWith(PhoneRunner.class)
@Config(qualifiers = "en")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSwitchStep {
    @Test
    public void turnSyncOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiDevice.seed(app);
        CloudServer server = Phone.startCloud();
        try {
            // setup() takes the activity through create, start and resume, so the fragment and its
            // list exist when they are read below.
            WifiCloudSwitchActivity activity = Robolectric.buildActivity(WifiCloudSwitchActivity.class).setup().get();
            // This takes the first fragment of the activity to be the preference screen; the cast
            // fails otherwise.
            PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
            SwitchPreferenceCompat syncSwitch = screen.findPreference("syn_switch");
            // Half a second of looper idling lets posted layout and async work finish before the
            // screen is drawn.
            idle(500);
            save(activity.getWindow().getDecorView(), "target/cloud-switch-off.png");
            System.out.println("Screen \"" + activity.getTitle() + "\", switch " + (syncSwitch.isChecked() ? "on" : "off")
                    + ", signed in " + AccountAgent.isLogin(app, "2020"));

            // The click goes to the item view at adapter position 0 of the preference list, as a
            // tap would.
            screen.getListView().findViewHolderForAdapterPosition(0).itemView.performClick();
            AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("Dialog: " + app.getString(R.string.network_permission_message));
            permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The latest dialog stays the permission dialog until a new one is shown, so the wait
            // compares identity; the new dialog is the one the next line takes.
            Phone.await(() -> ShadowDialog.getLatestDialog() != permission);
            Dialog guide = ShadowDialog.getLatestDialog();
            System.out.println("Guide, signed in " + AccountAgent.isLogin(app, "2020"));
            guide.findViewById(R.id.tv_sync_dialog_positive).performClick();
            Phone.await(syncSwitch::isChecked);
            // The switch being checked does not mean data has reached the server, so this second
            // wait polls for at least one record under the user's wifi/private/wifi key.
            Phone.await(() -> !server.cloudKit.records.records(System.getProperty(AccountAgent.USER_ID_PROPERTY), "wifi", "private", "wifi").isEmpty());
            idle(500);
            save(activity.getWindow().getDecorView(), "target/cloud-switch-on.png");
            System.out.println("Switch on; in the cloud:");
            server.cloudKit.records.records(System.getProperty(AccountAgent.USER_ID_PROPERTY), "wifi", "private", "wifi")
                    .values().forEach(record -> System.out.println("  " + record));
        } finally {
            // Stopping in finally frees the server even when a cast, lookup or wait above throws.
            server.stop();
        }
    }

    /**
     * Idles the main looper again and again, sleeping 20 ms between rounds, until the wall clock
     * passes millis; 500 gives about 25 rounds at most.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void save(View view, String file) throws Exception {
        // The bitmap takes the view's laid-out size; a view that has not been laid out (width or
        // height 0) makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
