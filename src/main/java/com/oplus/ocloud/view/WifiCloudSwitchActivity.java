/*
 * onCreate inflates the view binding and shows it, then makes the status bar transparent with dark
 * icons on white. Last, it places the settings fragment in the root layout.
 */
package com.oplus.ocloud.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.oplus.wifibackuprestore.databinding.ActivityWifiCloudSwitchBinding;

/**
 * Hosts the Wi-Fi cloud-sync settings screen: its layout's root_layout holds SettingsWifiOcloudFragment.
 */
public class WifiCloudSwitchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWifiCloudSwitchBinding binding = ActivityWifiCloudSwitchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtil.setStatusBarTransparentAndBlackFont(this, android.R.color.white);
        // This runs only on a first start. After recreation the fragment manager restores the
        // fragment itself, and replacing it would drop that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.rootLayout.getId(), new SettingsWifiOcloudFragment())
                    .commit();
        }
    }
}
