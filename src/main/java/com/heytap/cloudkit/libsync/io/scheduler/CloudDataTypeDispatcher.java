package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Per-data-type action that forwards to a CalraDexScheduler callback selected by kind.
 */
public final class CloudDataTypeDispatcher
        implements CloudDataType.CloudDataTypeAction {

    public final int   kind  ;
    public final Object target;

    public CloudDataTypeDispatcher(Object target, int i) {
        kind = i;
        this.target = target;
    }

    /**
     * Kind 0 expects the target to be an IStopMatcher; any other kind expects a CalraDexScheduler.
     * A mismatched target throws ClassCastException.
     */
    @Override
    public final void forEach(CloudDataType cloudDataType) {
        switch (kind) {
            default:
                ((CalraDexScheduler) target).deleteAllImpl(cloudDataType);
                break;
            case 0:
                CalraDexScheduler.releaseSpace((CalraDexScheduler.IStopMatcher) target, cloudDataType);
                break;
        }
    }
}
