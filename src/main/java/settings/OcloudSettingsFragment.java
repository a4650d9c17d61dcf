/*
 * A settings screen built around a single cloud sync switch. onCreateView inflates the preference
 * XML into the manager's screen, finds the "syn_switch" preference and registers this fragment as
 * its listener. It then refreshes cloud state and creates the VerifyState helper once. A tap on
 * the switch reaches k, which shows either an enable or a disable confirmation depending on
 * syncEnabled. The dialog buttons are handled by SwitchDialogClickListener, which clears the
 * dialog fields so later taps can open a new dialog.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceInflater;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.n_2;

import app.cloud.CloudLog;
import app.cloud.VerifyState;
import app.cloud.WifiSyncExecutor;
import app.cloudsync.WifiCloudSync;
import com.coui.appcompat.preference.COUISwitchPreference;
import com.coui.appcompat.preference.t_2;
import com.heytap.aldator.libsync.ext.CloudSyncManager;
import com.oplus.wifibackuprestore.R;
import dialog.DialogBuilder;
import listener.ClickListener;
import app.tracking.SwitchOrUploadTask;

public class OcloudSettingsFragment extends t_2 implements n_2 {

    /**
     * Assigned in onCreateView and null before it runs.
     */
    public COUISwitchPreference syncSwitch;
    /**
     * Non-null while the enable confirmation is showing. k opens no dialog while this field or
     * disableDialog is set.
     */
    public AlertDialog enableDialog;
    public AlertDialog disableDialog;
    /**
     * Chooses which dialog k shows: false shows the enable confirmation, true the disable one.
     */
    public boolean syncEnabled;
    public VerifyState loginHelper;

    public final ClickListener statusCallback;
    /**
     * Bound to the main looper, so posted tasks can touch views even when callers run on
     * background threads.
     */
    public final Handler handler;
    public final SwitchDialogClickListener disableClickListener;
    public final SwitchDialogClickListener enableClickListener;

    public static final int defaultMode = 0;

    public OcloudSettingsFragment() {
        this.enableDialog = null;
        this.disableDialog = null;
        this.handler = new Handler(Looper.getMainLooper());
        statusCallback = new ClickListener(this, 21);
        // Action 0 selects the enable branch of the listener, and any other value the disable
        // branch.
        enableClickListener = new SwitchDialogClickListener(this, 0);
        disableClickListener = new SwitchDialogClickListener(this, 1);
    }

    @Override
    public final String h() {
        return getString(R.string.settings_title);
    }



    /**
     * Does nothing in regions without cloud support. Otherwise the refresh runs as a task on
     * WifiSyncExecutor, not on the calling thread.
     */
    public final void updateCloudState() {
        WifiCloudSync.getInstance();
        if (!CloudSyncManager.getInstance().isRegionCloudSupport()) {
            return;
        }
        WifiSyncExecutor.getInstance().post(
                new androidx.activity.b_2(this, 16));
    }

    /**
     * Posting to the main handler lets background callbacks change the switch's state.
     */
    public final void setSwitchChecked(boolean update) {
        this.handler.post(new SwitchOrUploadTask(1, this, update));
    }

    // Shows the enable or disable dialog for the sync switch preference.
    public final void k(Preference preference) {
        CloudLog.log(Log.VERBOSE, "SettingsWifiOcloudFragment", "State change");
        // Ignores other preference keys and any tap while a dialog is still referenced, so
        // repeated taps cannot stack dialogs.
        if ("syn_switch".equals(preference.r) &&
                this.enableDialog == null && this.disableDialog == null) {
            if (!syncEnabled) {
                DialogBuilder alertDialog = new DialogBuilder(getActivity());
                boolean b;
                // The title flag is set only when the message resource is non-empty.
                if (TextUtils.isEmpty(alertDialog.getContext()
                        .getString(R.string.network_permission_message))) {
                    b = false;
                } else {
                    b = true;
                }
                alertDialog.hasTitle = b;
                alertDialog.setTitle(R.string.network_permission_message);
                SwitchDialogClickListener onclickdialog = enableClickListener;
                // Both buttons share enableClickListener, which acts on its which argument:
                // positive proceeds and neutral only logs.
                alertDialog.setNeutralButton(R.string.negative, onclickdialog);
                alertDialog.setPositiveButton(R.string.positive, onclickdialog);
                // A non-cancelable dialog can only close through a button, and the buttons are
                // what clear enableDialog. A back-key dismissal would leave the field set and
                // block every later tap.
                alertDialog.setCancelable(false);
                enableDialog = alertDialog.create();
                Window window = enableDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // -2 is WRAP_CONTENT, so the window height fits its content.
                params.height = -2;
                window.setAttributes(params);
                enableDialog.show();
                alertDialog.onDialogShown();

            } else {
                DialogBuilder alertDialog = new DialogBuilder(getActivity());
                boolean b;
                if (TextUtils.isEmpty(alertDialog.getContext()
                        .getString(R.string.disable_message))) {
                    b = false;
                } else {
                    b = true;
                }
                alertDialog.hasTitle = b;
                alertDialog.setTitle(R.string.disable_message);
                SwitchDialogClickListener onclickdialog = disableClickListener;
                // The listener changes sync state only for the neutral button. The negative button
                // just dismisses the dialog.
                alertDialog.setNegativeButton(R.string.disable_negative, onclickdialog);
                alertDialog.setNeutralButton(R.string.disable_positive, onclickdialog);
                alertDialog.setCancelable(false);
                disableDialog = alertDialog.create();
                Window window = disableDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.height = -2;
                window.setAttributes(params);
                disableDialog.show();
                alertDialog.onDialogShown();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                   Bundle bundle) {
        // The super call must come first, because it is what creates the preference manager read
        // from b.
        View view = super.onCreateView(layoutInflater,viewGroup,bundle);
        PreferenceManager preferenceManager = this.b;
        PreferenceManager preferencemanager = preferenceManager;
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        } else {
            Context context = this.requireContext();
            PreferenceScreen preferencescreen = this.b.g;
            // This flag is raised for the inflation and the commit of pending edits, and lowered
            // afterwards.
            preferencemanager.e = true;
            PreferenceInflater preferenceinflater = new PreferenceInflater(context,preferencemanager);
            XmlResourceParser xmlresourceparser = context.getResources().getXml(
                    R.xml.domestic_preference_setting_syn);

            Preference preference;

            try {
                // Inflates into the manager's existing screen. The finally block closes the parser
                // even when inflation throws.
                preference =  preferenceinflater.c(xmlresourceparser,preferencescreen);
            } finally  {
                xmlresourceparser.close();
            }

            PreferenceScreen inflatedScreen = (PreferenceScreen) preference;
            inflatedScreen.r(preferencemanager);
            // Pending editor changes made during inflation are applied asynchronously.
            Object obj = preferencemanager.d;
            if (obj != null) {
                ((SharedPreferences.Editor) obj).apply();
            }
            preferencemanager.e = false;
            g(inflatedScreen);
            Preference syncChildSprefercence = null;
            if (this.b != null) {
                if (this.b.g != null) {
                    // Uses the same key that k checks when a preference is clicked.
                    syncChildSprefercence = this.b.g.G("syn_switch");
                }
            }
            // The XML must declare a COUISwitchPreference under this key, or the cast fails or the
            // next line throws on null.
            this.syncSwitch = (COUISwitchPreference) syncChildSprefercence;
            // Registers this fragment so switch clicks reach k.
            this.syncSwitch.e_3 = this;
        }

        updateCloudState();
        // Created only once, so a recreated view reuses the existing helper.
        if (loginHelper == null) {
            final FragmentActivity activity = this.getActivity();
            final ClickListener listener = statusCallback;
            loginHelper = new VerifyState(activity, listener);
        }

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshed on every resume so changes made elsewhere show up.
        updateCloudState();
    }

}
