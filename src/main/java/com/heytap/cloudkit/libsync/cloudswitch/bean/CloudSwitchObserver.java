package com.heytap.cloudkit.libsync.cloudswitch.bean;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observer of one switch entry of the settings table.
 */
public abstract class CloudSwitchObserver extends ContentObserver {
    public CloudSwitchObserver(Handler handler) {
        super(handler);
    }
}
