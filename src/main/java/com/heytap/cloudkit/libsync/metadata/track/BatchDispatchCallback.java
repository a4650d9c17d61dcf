/*
 * Forwards one batch from CloudMetaDataTrack's batch splitter to a static dispatch method, passing
 * along the stored method name and string values. One instance is built per report call.
 */
package com.heytap.cloudkit.libsync.metadata.track;

import java.util.List;

// Routes one batch to the dispatch method chosen by dispatchType: 0 backup errors, 1 recovery data, else backup successes.
public final class BatchDispatchCallback implements CloudMetaDataTrack.Callback {
    public final int dispatchType;
    public final String methodName;
    /**
     * For backup error and success batches this holds the file URI, but for recovery batches it
     * holds the cloud data type. Each dispatch method takes the two values in the matching order.
     */
    public final String firstValue;
    public final String secondValue;

    public BatchDispatchCallback(String methodName, String firstValue, String secondValue, int dispatchType) {
        this.dispatchType = dispatchType;
        this.methodName = methodName;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void call(List list, int i) {
        switch (dispatchType) {
            case 0:
                CloudMetaDataTrack.dispatchBackupErrorData(methodName, firstValue, secondValue, list, i);
                return;
            case 1:
                CloudMetaDataTrack.dispatchRecoveryResponseData(methodName, firstValue, secondValue, list, i);
                return;
            default:
                CloudMetaDataTrack.dispatchBackupSuccessData(methodName, firstValue, secondValue, list, i);
                return;
        }
    }
}
