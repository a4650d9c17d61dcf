/* Stand-in for the phone backup program's plug-in SDK (com.oplus.backup.sdk): a restore plug-in. */
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class RestorePlugin extends AbstractPlugin {
    public abstract void onRestore(Bundle bundle);
}
