package com.heytap.cloudkit.libsync.io.transfer.bean;

import android.content.Context;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state one file transfer shares with its slice tasks: whether and how it was stopped, the first
 * failure, and the tasks to tell when it stops.
 */
public class TransferContext {
    private final Context context;
    private final List<CloudIStopListener> stopListeners = new CopyOnWriteArrayList<>();
    private volatile boolean stop;
    private volatile int stopType;
    private volatile int limitErrorCode;
    private volatile CloudKitError failAldaTorError;

    public TransferContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addCloudIStopListener(CloudIStopListener listener) {
        stopListeners.add(listener);
    }

    public void stop(int stopType, int limitErrorCode) {
        this.stopType = stopType;
        this.limitErrorCode = limitErrorCode;
        this.stop = true;
        for (CloudIStopListener listener : stopListeners) {
            listener.onStop(stopType, limitErrorCode);
        }
    }

    public boolean isStop() {
        return stop;
    }

    public int getStopType() {
        return stopType;
    }

    public int getLimitErrorCode() {
        return limitErrorCode;
    }

    public void setFail(CloudKitError error) {
        this.failAldaTorError = error;
    }

    public boolean isFail() {
        return failAldaTorError != null;
    }

    public CloudKitError getFailAldaTorError() {
        return failAldaTorError;
    }

    /** Clears the stop and failure state before a transfer runs again. */
    public void reset() {
        stop = false;
        stopType = 0;
        limitErrorCode = 0;
        failAldaTorError = null;
    }
}
