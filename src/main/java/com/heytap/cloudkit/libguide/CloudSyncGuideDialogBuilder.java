package com.heytap.cloudkit.libguide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libguide.condition.CloudLoginStateCondition;
import com.heytap.cloudkit.libguide.dialog.CloudSyncGuideDialog;
import com.heytap.cloudkit.libguide.track.CloudGuideTrack;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Guides the user to open cloud sync: once an account is signed in, shows CloudSyncGuideDialog; its
 * positive button sets the SDK's sync switch to the given state, and the result reaches the callback on
 * the main thread. The negative button, or no signed-in account, hands back a failure. Observes the
 * host's lifecycle, so the dialog goes with the host.
 */
public class CloudSyncGuideDialogBuilder implements LifecycleEventObserver {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CloudGuideTrack.ClickArea mClickArea;
    private int mThemeColorAttr;
    private String mModuleAppName;
    private SwitchState mSwitchState;
    private CloudSyncGuideDialog mDialog;

    public CloudSyncGuideDialogBuilder(Context context) {
        this.mContext = context;
    }

    public CloudSyncGuideDialogBuilder setClickArea(CloudGuideTrack.ClickArea clickArea) {
        this.mClickArea = clickArea;
        return this;
    }

    public CloudSyncGuideDialogBuilder setThemeColorAttr(int themeColorAttr) {
        this.mThemeColorAttr = themeColorAttr;
        return this;
    }

    public CloudSyncGuideDialogBuilder setModuleAppName(String moduleAppName) {
        this.mModuleAppName = moduleAppName;
        return this;
    }

    public CloudSyncGuideDialogBuilder setSwitchState(SwitchState switchState) {
        this.mSwitchState = switchState;
        return this;
    }

    /**
     * The login check blocks, so it runs on a worker; the dialog shows on the main thread.
     */
    public void show(Function1<CloudKitError, Unit> callback) {
        CloudThreadPoolUtil.executeRunnable(() -> {
            if (!new CloudLoginStateCondition().check()) {
                CloudGuideTrack.showOpenProcess(CloudGuideTrack.PROCESS_LOGIN, false, mClickArea);
                mMainHandler.post(() -> callback.invoke(CloudKitError.createByFormat(CloudKitError.ERROR_OTHER, "not login")));
                return;
            }
            mMainHandler.post(() -> showDialog(callback));
        });
    }

    private void showDialog(Function1<CloudKitError, Unit> callback) {
        if (mContext instanceof LifecycleOwner
                && ((LifecycleOwner) mContext).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        mDialog = new CloudSyncGuideDialog(mContext, mThemeColorAttr, mModuleAppName, (dialog, which) -> {
            dialog.dismiss();
            boolean isCancel = which != DialogInterface.BUTTON_POSITIVE;
            CloudGuideTrack.clickDialogBtn(isCancel, mClickArea);
            if (isCancel) {
                callback.invoke(CloudKitError.createByFormat(CloudKitError.ERROR_OTHER, "user cancel"));
                return;
            }
            CloudThreadPoolUtil.executeRunnable(() -> {
                CloudKitError error = CloudSyncManager.getInstance().setSyncSwitch(mSwitchState, true);
                CloudGuideTrack.showOpenProcess(CloudGuideTrack.PROCESS_OPEN, error.isSuccess(), mClickArea);
                mMainHandler.post(() -> callback.invoke(error));
            });
        });
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().addObserver(this);
        }
        mDialog.show();
        CloudGuideTrack.showOpenDialog(mClickArea);
    }

    /**
     * Removes itself on ON_DESTROY so the destroyed owner's lifecycle no longer keeps this observer
     * registered, and closes the dialog with its owner.
     */
    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }
}
