/*
 * Settings screen with one switch that turns cloud sync on or off. On create and on each resume it
 * reads the remote switch state on the SyncThreadRunner thread, combines it with a locally stored
 * permission flag and mirrors the result into the switch through notifySwitchUi, which posts to
 * the main thread. Turning the switch on passes through a network permission dialog, an account
 * sign-in check and the cloud guide dialog; turning it off takes effect at once. The listener
 * returns false, so only notifySwitchUi ever changes the checked state.
 */
package com.oplus.ocloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.coui.appcompat.dialog.COUIAlertDialogBuilder;
import com.coui.appcompat.preference.COUIPreferenceWithAppbarFragment;
import com.coui.appcompat.preference.COUISwitchPreference;
import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.ICloudAccountCallback;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libguide.CloudSyncGuideDialogBuilder;
import com.heytap.cloudkit.libguide.track.CloudGuideTrack;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.oplus.WifiBackupRestoreApplication;
import com.oplus.ocloud.account.CloudAccountAgentImpl;
import com.oplus.ocloud.metadata.agent.WifiOCloudAgent;
import com.oplus.ocloud.util.LogUtil;
import com.oplus.ocloud.util.SyncThreadRunner;
import com.oplus.wifibackuprestore.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SettingsWifiOcloudFragment extends COUIPreferenceWithAppbarFragment implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "SettingsWifiOcloudFragment";
    private static final String SYN_SWITCH = "syn_switch";
    private COUISwitchPreference mSwitch;
    private AlertDialog mAlertDialog = null;
    /**
     * Last state applied by notifySwitchUi; onPreferenceChange reads it, not newValue, to choose
     * between the open and close paths.
     */
    private boolean mSwitchState;
    /**
     * Kept between calls so a repeated openSync reuses one builder; it is cleared only after a
     * successful guide.
     */
    CloudSyncGuideDialogBuilder mGuideDialogBuilder = null;

    /**
     * Main-thread handler; notifySwitchUi posts through it because the switch state is fetched on
     * a background thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getTitle() {
        return getString(R.string.settings_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addPreferencesFromResource(R.xml.domestic_preference_setting_syn);
        mSwitch = findPreference(SYN_SWITCH);
        mSwitch.setOnPreferenceChangeListener(this);

        initCloudSync();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initCloudSync();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        LogUtil.d(TAG, "State change");
        if (SYN_SWITCH.equals(preference.getKey())) {
            // While the permission dialog is showing, further clicks on the switch are ignored.
            if (mAlertDialog == null) {
                if (!mSwitchState) {
                    showNetworkPermissionDialog();
                } else {
                    //Handle close.
                    notifySwitchUi(false);
                    WifiOCloudAgent.getInstance().handleSwitchStateChange(false);
                }
            }
        }
        // Returning false stops the preference from applying the new value itself.
        return false;
    }

    private DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Clearing mAlertDialog first lets onPreferenceChange accept clicks again after either
            // button.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    checkAccount();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    LogUtil.d(TAG, "Not allowed to use network.");
                    break;
            }
        }
    };

    private void checkAccount() {
        // When not logged in, sync opens only if the sign-in callback reports a logged-in account;
        // otherwise nothing changes.
        if(!CloudAccountAgentImpl.getLoginState()) {
            CloudAccountAgentImpl.getInstance(getContext()).reqSignInAccount(new ICloudAccountCallback() {
                @Override
                public void onComplete(CloudAccount info) {
                    if (info.isLogin()) {
                        openSync();
                    }
                }
            });
        } else {
            openSync();
        }

    }

    public void initCloudSync() {
        WifiOCloudAgent.getInstance();
        // In regions without cloud support the switch is left as it is and no state is fetched.
        if (!CloudSyncManager.getInstance().isRegionCloudSupport()) {
            return;
        }


        getSyncSwitchState();
    }

    private void notifySwitchUi(final boolean state) {
        // Each call also writes OPEN_ALL or CLOSE to CloudSyncManager, so a refresh from
        // getSyncSwitchState writes back the state it just derived.
        mHandler.post(() -> {
            if (state) {
                CloudSyncManager.getInstance().setSyncSwitch(SwitchState.OPEN_ALL, false);
                mSwitchState = state;
                mSwitch.setChecked(state);
            } else {
                CloudSyncManager.getInstance().setSyncSwitch(SwitchState.CLOSE, false);
                mSwitchState = state;
                mSwitch.setChecked(state);
            }
        });
    }

    private void showNetworkPermissionDialog() {
        mAlertDialog = new COUIAlertDialogBuilder(getActivity(), R.style.COUIAlertDialog_Center)
                .setTitle(R.string.settings_title)
                .setMessage(R.string.network_permission_message)
                .setNegativeButton(R.string.negative, mListener)
                .setPositiveButton(R.string.positive, mListener)
                .setCancelable(false)
                .create();
        // Sets the window height to WRAP_CONTENT before show, so the dialog sizes to its content.
        updateWindowLayoutParams(mAlertDialog.getWindow());
        mAlertDialog.show();
    }

    public void updateWindowLayoutParams(Window dialogWindow) {
        WindowManager.LayoutParams attrs = dialogWindow.getAttributes();
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(attrs);
    }

    private void openSync() {
        WifiOCloudAgent.getInstance();
        //Handle open.
        if (mGuideDialogBuilder == null) {
            mGuideDialogBuilder = new CloudSyncGuideDialogBuilder(getContext())
                    .setClickArea(CloudGuideTrack.ClickArea.SETTING)
                    .setThemeColorAttr(com.coui.appcompat.R.attr.couiColorPrimary)
                    .setModuleAppName(getString(R.string.settings_title))
                    .setSwitchState(SwitchState.OPEN_ALL);
        }

        mGuideDialogBuilder.show(new Function1<CloudKitError, Unit>() {
            @Override
            public Unit invoke(CloudKitError aldaTorError) {
                // Only a successful result turns sync on; on failure the switch stays off and the
                // builder is kept for the next try.
                if (aldaTorError.isSuccess()) {
                    // Enable sync module
                    notifySwitchUi(true);

                    WifiOCloudAgent.getInstance().handleSwitchStateChange(true);
                    mGuideDialogBuilder = null;
                }
                return null;
            }
        });
    }

    public void getSyncSwitchState() {
        SyncThreadRunner.getInstance().post(() -> {
            GetSyncSwitchResult syncSwitchResult = CloudSyncManager.getInstance().getSyncSwitchCompat();
            if (syncSwitchResult.aldaTorError.isSuccess()) {
                // A stored switch_state of false forces the switch off whatever the remote state
                // is; false is also the default when nothing has been stored.
                SharedPreferences preferences = WifiBackupRestoreApplication.instance.getSharedPreferences("cloud_switch_state", Context.MODE_PRIVATE);
                boolean state = preferences.getBoolean("switch_state", false);
                if(!state) {
                    LogUtil.d(TAG, "Network permission is not granted, not sync.");
                    notifySwitchUi(false);
                } else {
                    LogUtil.d(TAG, "Switch state is :" + syncSwitchResult.switchState);
                    // Any remote state other than CLOSE counts as on, not only OPEN_ALL.
                    if (syncSwitchResult.switchState != SwitchState.CLOSE.state) {
                        notifySwitchUi(true);
                    } else {
                        notifySwitchUi(false);
                    }
                }
            } else {
                // A failed fetch turns the switch off and writes CLOSE through notifySwitchUi.
                notifySwitchUi(false);
                LogUtil.e(TAG, "onSyncSwitchChange getSwitch fail.");
            }
        });

    }
}
