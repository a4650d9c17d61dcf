/*
 * Reacts to Android connectivity events. Each callback checks its arguments, calls the platform
 * default and logs. Only onAvailable can start work: it posts a flush task to the shared SDK
 * executor when a listener was supplied and the SDK flags allow it.
 */
package app.net;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.cloudsync.CloudCodecUtils;
import app.cursor.CloudUtils;
import app.database2.ServiceFactory;
import app.track3.TrackSdk;
import sdk.SdkGlobals;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Only checked for null, in onAvailable; with a null listener, a newly available network
     * produces just a log line.
     */
    public final CloudCodecUtils listener;

    public NetworkChangeCallback(CloudCodecUtils cloudCodecUtils) {
        this.listener = cloudCodecUtils;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        CloudUtils.requireNonNullArgument(network, "network");
        super.onAvailable(network);
        Logger2.debug(LoggerHolder.logger, "TrackUpload", "onAvailable is calling, The network status changes, upload data.", null, 12);
        if (this.listener != null) {
            TrackSdk.Companion.getClass();
            // When SdkGlobals.isDebug is false, the flush is skipped and a not-initialized warning
            // is logged. When it is true, SdkGlobals.enabled still decides whether the task is
            // posted.
            if (!SdkGlobals.isDebug) {
                Logger2.debug(LoggerHolder.logger, TrackSdk.TAG, "SDK has not init, Make sure you have called the TrackApi.staticInit method!", null, 12);
            } else if (SdkGlobals.enabled) {
                // Posted through LoggerHolder.post, so the flush runs on the executor and this
                // callback returns at once.
                LoggerHolder.post(ServiceFactory.FLUSH_TASK_F);
            }
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        CloudUtils.requireNonNullArgument(network, "network");
        CloudUtils.requireNonNullArgument(networkCapabilities, "networkCapabilities");
        super.onCapabilitiesChanged(network, networkCapabilities);
        Logger2.debug(LoggerHolder.logger, "TrackUpload", "onCapabilitiesChanged is calling.", null, 12);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        CloudUtils.requireNonNullArgument(network, "network");
        super.onLost(network);
        Logger2.debug(LoggerHolder.logger, "TrackUpload", "onLost is calling.", null, 12);
    }
}
