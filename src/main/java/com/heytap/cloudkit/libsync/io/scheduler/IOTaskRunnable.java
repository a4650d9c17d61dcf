package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

/**
 * Runnable that forwards to a CalraDexScheduler callback selected by kind.
 */
public final class IOTaskRunnable implements Runnable {

    /**
     * Kind 0 holds two strings and calls stopModuleZoneImpl. Any other kind holds a file and a
     * data type and calls stopTransferFileImpl. Payload and extra must match the constructor used,
     * or the cast fails.
     */
    public final int            kind    ;
    public final CalraDexScheduler scheduler;
    public final int               count  ;
    public final int               flag   ;
    public final Object            extra  ;
    public final Object            payload;

    public IOTaskRunnable(CalraDexScheduler scheduler, String s, String s2, int flag, int count) {
        kind = 0;
        this.scheduler = scheduler;
        payload = s;
        extra = s2;
        this.flag = flag;
        this.count = count;
    }

    public IOTaskRunnable(CalraDexScheduler scheduler, int i, CalraDexFile calraDexFile, CloudDataType cloudDataType, int count) {
        kind = 1;
        this.scheduler = scheduler;
        flag = i;
        payload = calraDexFile;
        extra = cloudDataType;
        this.count = count;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                scheduler.stopTransferFileImpl(flag, (CalraDexFile) payload, (CloudDataType) extra, count);
                break;
            case 0:
                scheduler.stopModuleZoneImpl((String) payload, (String) extra, flag, count);
                break;
        }
    }
}
