/* Stand-in for the phone backup program's plug-in SDK (com.oplus.backup.sdk): a backup plug-in. */
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class BackupPlugin extends AbstractPlugin {
    public abstract void onBackup(Bundle bundle);
}
