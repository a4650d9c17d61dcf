package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

/** Stand-in for the vendor UI library's (COUI) switch preference: AndroidX's SwitchPreferenceCompat. */
public class COUISwitchPreference extends SwitchPreferenceCompat {

    public COUISwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
