package com.coui.appcompat.preference;

import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Stand-in for the vendor UI library's (COUI) preference fragment with an app bar: AndroidX's
 * PreferenceFragmentCompat, whose app bar is the host activity's action bar, titled from getTitle().
 */
public class COUIPreferenceWithAppbarFragment extends PreferenceFragmentCompat {

    public String getTitle() {
        return null;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().setTitle(getTitle());
    }
}
