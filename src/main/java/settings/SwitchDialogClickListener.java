/*
 * Handles the buttons of both sync switch dialogs, with the branch fixed by the action given at
 * construction. Action 0 handles the enable dialog and any other value handles the disable dialog.
 * Each click first dismisses the fragment's dialog and clears its reference, so the switch can
 * open a dialog again. Disabling unchecks the switch and records the new state. Enabling checks
 * the account login state, then either requests sign-in or fetches the signed-in account through
 * the fragment's VerifyState.
 */
package settings;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.account2.AccountInfoCallback;
import app.account2.AccountSdkProvider;
import callback.AccountInfoCallbackReceiver;
import app.cloud.CloudLog;
import app.cloud.VerifyLauncher;
import app.cloud.VerifyState;
import app.cloudsync.WifiCloudSync;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.WifiBackupRestoreApplication;
import tasks.AccountExistStateExecutor;

public final class SwitchDialogClickListener implements DialogInterface.OnClickListener {
    public final OcloudSettingsFragment fragment;

    public SwitchDialogClickListener(OcloudSettingsFragment ocloudSettingsFragment,
            int action) {
        this.action = action;
        fragment = ocloudSettingsFragment;

    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The default branch comes first in source order but serves every action other than 0.
        switch (this.action) {


            default:
                // Clearing the reference re-enables dialogs in the fragment's k method.
                if (fragment.disableDialog != null) {
                    fragment.disableDialog.dismiss();
                    fragment.disableDialog = null;
                }
                // Only the neutral button turns sync off. Other buttons leave the switch
                // unchanged.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    dialog.dismiss();
                    CloudLog.log(Log.VERBOSE, "SettingsWifiOcloudFragment", "close switch");
                    fragment.setSwitchChecked(false);
                    // The switch change is posted to the main thread, while state tracking runs on
                    // the calling thread.
                    WifiCloudSync.getInstance().trackSwitchState(false);
                }
                return;

            case 0:
                // Cleared before the button is examined, so every button re-enables the dialog.
                if (fragment.enableDialog != null) {
                    fragment.enableDialog.dismiss();
                    fragment.enableDialog = null;
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    boolean accountLogined = true;
                    // An account counts as logged in only when an account entity exists and
                    // isLogin also returns true.
                    if (AccountAgent.getAccountEntity(WifiBackupRestoreApplication.appContext, "YOUR_APP_CODE") == null
                            || !AccountAgent.isLogin(WifiBackupRestoreApplication.appContext, "YOUR_APP_CODE")) {
                        accountLogined = false;
                    }

                    if (!accountLogined) {
                        Context context = fragment.getContext();
                        // The provider is created lazily with double-checked locking. Whichever
                        // caller creates it first supplies the context it keeps.
                        if (AccountSdkProvider.instance == null) {
                            synchronized (AccountSdkProvider.class) {
                                if (AccountSdkProvider.instance == null) {
                                    AccountSdkProvider.instance = new AccountSdkProvider(context);
                                }
                            }
                        }
                        AccountSdkProvider accountsdkprovider = AccountSdkProvider.instance;
                        AccountInfoCallbackReceiver accountinfocallbackreceiver =
                                new AccountInfoCallbackReceiver(fragment, 20);
                        AccountInfoCallback accountInfoCallback =
                                new AccountInfoCallback(accountinfocallbackreceiver);
                        // The sign-in request uses the provider's stored context, which may differ
                        // from the fragment's context.
                        AccountAgent.reqSignInAccount(accountsdkprovider.context, "YOUR_APP_CODE",
                                accountInfoCallback);
                    } else {
                        CloudLog.log(Log.VERBOSE, "SettingsWifiOcloudFragment", "already logged in");
                        VerifyState loginhelper = fragment.loginHelper;
                        FragmentActivity fragmentactivity = fragment.getActivity();
                        AccountExistStateExecutor accountExistStateExecutor =
                                new AccountExistStateExecutor(loginhelper, fragmentactivity, 18, 0);
                        // If no provider exists yet, it is created here from the helper's context
                        // instead of the fragment's.
                        Context context1 = loginhelper.context;
                        if (AccountSdkProvider.instance == null) {
                            synchronized (AccountSdkProvider.class) {
                                if (AccountSdkProvider.instance == null) {
                                    AccountSdkProvider.instance = new AccountSdkProvider(context1);
                                }
                            }
                        }
                        // The signed-in account lookup goes through VerifyLauncher, which pairs
                        // the helper with the executor built above.
                        AccountSdkProvider.instance.getSignInAccount(
                                new VerifyLauncher(loginhelper, accountExistStateExecutor));
                    }

                } else {
                    // Declining only logs. The switch is left unchanged.
                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                        CloudLog.log(Log.VERBOSE, "SettingsWifiOcloudFragment", "Not allowed to use network.");
                    }
                }
                return;
        }
    }

    /**
     * Selects the branch in onClick: 0 for the enable dialog, anything else for the disable
     * dialog.
     */
    public final int action;
}
