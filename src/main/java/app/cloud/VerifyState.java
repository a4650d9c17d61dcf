/*
 * Holds one verify session's context, click listener and VerifyParam, plus a WifiCloudHelper built
 * with this object, which VerifyLauncher passes as the verify result callback.
 */
package app.cloud;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.wifi.cloud.WifiCloudHelper;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam;
import listeners.ClickListener;

public final class VerifyState {
    public final Context activity;
    public final ClickListener callbacks;
    /**
     * Null until VerifyLauncher.onVerifyRequest assigns it; launching is skipped while it is null.
     */
    public VerifyParam param;
    public final WifiCloudHelper callback = new WifiCloudHelper(this, 0);

    public VerifyState(FragmentActivity activity, ClickListener callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }
}
