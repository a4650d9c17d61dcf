/*
 * Exposes a Parcelable through getFingerprint, together with a CharSequence name, two int ids and
 * a long device id. The constructor and every getter throw a RuntimeException, so none of them
 * returns a value.
 */
package com.oplus.wrapper.hardware.fingerprint;

import android.os.Parcelable;

public class Fingerprint {

    public Fingerprint() {
        throw new RuntimeException("stub");
    }

    public Parcelable getFingerprint() {
        throw new RuntimeException("stub");
    }

    public CharSequence getName() {
        throw new RuntimeException("stub");
    }

    public int getBiometricId() {
        throw new RuntimeException("stub");
    }

    public int getGroupId() {
        throw new RuntimeException("stub");
    }

    public long getDeviceId() {
        throw new RuntimeException("stub");
    }
}
