/*
 * Stand-in for the phone backup program's plug-in SDK (com.oplus.backup.sdk), which can't be had.
 * The backup program hands a plug-in this handler: the plug-in reports progress to it and asks it
 * to open the files of the backup folder.
 */
package com.oplus.backup.sdk.component;

import android.os.Bundle;

import java.io.FileDescriptor;

public interface BRPluginHandler {
    void updateProgress(Bundle progress);

    /** Opens path with the ParcelFileDescriptor mode bits given; null when it can't be opened. */
    FileDescriptor getFileDescriptor(String path, int mode);
}
