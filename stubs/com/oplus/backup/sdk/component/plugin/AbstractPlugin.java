/*
 * Stand-in for the phone backup program's plug-in SDK (com.oplus.backup.sdk), which can't be had.
 * The backup program creates the plug-in, then calls prepare, backup or restore, and destroy.
 */
package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import java.io.FileDescriptor;

public abstract class AbstractPlugin {
    /** ParcelFileDescriptor.MODE_READ_WRITE | MODE_CREATE. */
    private static final int DEFAULT_MODE = 0x38000000;
    private BRPluginHandler mHandler;

    public void onCreate(Context context, BRPluginHandler handler, BREngineConfig config) {
        mHandler = handler;
    }

    public FileDescriptor getFileDescriptor(String path) {
        return getFileDescriptor(path, DEFAULT_MODE);
    }

    public FileDescriptor getFileDescriptor(String path, int mode) {
        return mHandler.getFileDescriptor(path, mode);
    }

    public abstract Bundle onPreview(Bundle bundle);

    public abstract Bundle onPrepare(Bundle bundle);

    public abstract void onPause(Bundle bundle);

    public abstract void onContinue(Bundle bundle);

    public abstract void onCancel(Bundle bundle);

    public abstract Bundle onDestroy(Bundle bundle);
}
