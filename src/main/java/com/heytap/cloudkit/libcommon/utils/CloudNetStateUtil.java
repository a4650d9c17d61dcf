/*
 * Tracks whether the device is on Wi-Fi, on mobile or on no network, and tells registered
 * observers when that changes. One shared instance acts as the ConnectivityManager callback:
 * onCapabilitiesChanged and onLost keep a map of validated networks and pass each new state to
 * setNetState, which stores it and notifies observers. Until a callback fires, the state is
 * NETWORK_NOT_INIT, and getLazyNetworkState fills it once from the active-network query. Callbacks
 * arrive only after registerNetworkStateReceiver has registered the instance; without that call
 * the state stays at the first lazy reading.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import aldator.logging.CloudLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudNetStateUtil extends ConnectivityManager.NetworkCallback {

    private static final String TAG = "CloudNetStateUtil";
    /**
     * setNetState treats values above zero as connected, and NETWORK_NOT_INIT as a state not yet
     * read, which suppresses change notifications.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 5;
    public static final int NETWORK_NOT_INIT = -1;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile CloudNetStateUtil mCloudNetStateUtilInstance;

    /**
     * Copy-on-write, so setNetState iterates over a snapshot while observers are added or removed
     * from other threads. An observer added twice is notified twice, and one removal drops only
     * one entry.
     */
    private final List<NetChangeObserver> mNetChangeObservers = new CopyOnWriteArrayList<>();

    /**
     * Maps each validated network handle to NETWORK_WIFI or NETWORK_MOBILE; onLost reads it to
     * fall back to a network that is still up.
     */
    private final Map<Network, Integer> mValidatedNetworks = new ConcurrentHashMap<>();

    /**
     * Written under the instance lock but read without it in getCurrentNetworkState, hence
     * volatile.
     */
    private volatile int currentNetworkState = NETWORK_NOT_INIT;

    private CloudNetStateUtil(){

    }

    public static CloudNetStateUtil getInstance(){
        if(mCloudNetStateUtilInstance == null){
            synchronized (CloudNetStateUtil.class){
                if(mCloudNetStateUtilInstance == null){
                    mCloudNetStateUtilInstance = new CloudNetStateUtil();
                }
            }
        }
        return mCloudNetStateUtilInstance;
    }

    /**
     * Registers the singleton for callbacks using a request built with no extra settings. A
     * missing ConnectivityManager or a thrown exception is only logged, and the state then comes
     * from the lazy read alone.
     */
    public static void registerNetworkStateReceiver(Context mContext){
        CloudLog.info(TAG, "registerNetworkStateReceiver");
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null){
            try {
                connectivityManager.registerNetworkCallback(request,CloudNetStateUtil.getInstance());
            }catch (Exception e){
                CloudLog.error(TAG, "registerNetworkStateReceiver failed " + e.getMessage());
            }
        }
    }

    public static void registerObserver(NetChangeObserver netChangeObserver){
        CloudNetStateUtil.getInstance().registerObserverImpl(netChangeObserver);
    }

    public static void removeRegisterObserver(NetChangeObserver netChangeObserver){
        CloudNetStateUtil.getInstance().removeRegisterObserverImpl(netChangeObserver);
    }

    /**
     * Returns the stored state, and queries the system only on the first call or while an earlier
     * query has failed.
     */
    public static int getLazyNetworkState(Context context) {
        return CloudNetStateUtil.getInstance().getCurrentNetworkState(context);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        CloudLog.debug(TAG,"onLost network");
        // A lost network sets NONE only when no other validated network is still up.
        mValidatedNetworks.remove(network);
        // With Wi-Fi and mobile both validated, losing Wi-Fi leaves only a MOBILE entry, so the
        // state becomes NETWORK_MOBILE. Losing mobile instead keeps NETWORK_WIFI, because Wi-Fi is
        // preferred whenever it remains.
        setNetState(mValidatedNetworks.containsValue(NETWORK_WIFI) ? NETWORK_WIFI
                : (mValidatedNetworks.isEmpty() ? NETWORK_NONE : NETWORK_MOBILE));
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // 有互联网访问能力
        if(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)){
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                CloudLog.debug(TAG,"onCapabilitiesChanged: wifi");
                mValidatedNetworks.put(network, NETWORK_WIFI);
                setNetState(NETWORK_WIFI);
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                CloudLog.debug(TAG,"onCapabilitiesChanged: mobile");
                mValidatedNetworks.put(network, NETWORK_MOBILE);
                setNetState(NETWORK_MOBILE);
            } else {
                // Validated networks on other transports are neither recorded nor reported.
                CloudLog.info(TAG,"onCapabilitiesChanged: other");
            }
        }else{
            CloudLog.info(TAG,"onCapabilitiesChanged: none ");
            // An unvalidated network is only dropped from the map; the stored state changes at the
            // next onLost or validated update.
            mValidatedNetworks.remove(network);
        }
    }

    private void registerObserverImpl(NetChangeObserver netChangeObserver) {
        mNetChangeObservers.add(netChangeObserver);
    }

    public void removeRegisterObserverImpl(NetChangeObserver netChangeObserver) {
        mNetChangeObservers.remove(netChangeObserver);
    }

    private int getCurrentNetworkState(Context context) {
        // Double-checked, so the system query runs once even when several threads call at first. A
        // failed query returns NETWORK_NOT_INIT, so the next call tries again.
        if (currentNetworkState == NETWORK_NOT_INIT) {
            synchronized (this) {
                if (currentNetworkState == NETWORK_NOT_INIT) {
                    currentNetworkState = getNetworkStateImpl(context);
                }
            }
        }
        return currentNetworkState;
    }

    /**
     * Synchronized so that concurrent callbacks apply and announce their states one at a time.
     */
    private synchronized void setNetState(int currentState) {
        int preNetworkState = currentNetworkState;
        // Worked cases: going from 0 to 1 sets isNetConnected and isNetChange, so observers get
        // onNetChange(1) and then onNetConnected. Going from -1 to 5 sets neither, since the first
        // known state is not a change. Going from 1 to 5 fires only onNetChange(5).
        boolean isNetConnected = currentNetworkState == 0 && currentState > 0;
        boolean isNetDisConnected = currentNetworkState > 0 && currentState <= 0;
        boolean isNetChange = currentNetworkState != -1 && currentNetworkState != currentState;
        currentNetworkState = currentState;
        CloudLog.info(TAG, "threadId:" + Thread.currentThread().getId() + ", " + "refreshNetStateInfoImpl preNetworkState:" + preNetworkState +
                " currentNetworkState:" + currentNetworkState + ", isNetConnected:" + isNetConnected + ", isNetDisConnected:" + isNetDisConnected + ", isNetChange:" + isNetChange);
        // Observers run on the callback thread while this lock is held, so a slow observer blocks
        // later state updates.
        for (NetChangeObserver netChangeObserver : mNetChangeObservers) {
            if (netChangeObserver == null) {
                continue;
            }
            if (isNetChange) {
                netChangeObserver.onNetChange(currentNetworkState);
            }

            if (isNetConnected) {
                netChangeObserver.onNetConnected();
            }
        }
    }

    /**
     * 获取网络状态
     */
    private static int getNetworkStateImpl(Context context) {
        // Uses the older NetworkInfo API for the first reading. Wi-Fi wins when its info is
        // connected or connecting; any other available active network, whatever its type, is
        // reported as NETWORK_MOBILE.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            CloudLog.debug(TAG, "getNetworkStateImpl NETWORK_NONE0");
            return NETWORK_NONE;
        }

        try {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                CloudLog.debug(TAG, "getNetworkStateImpl activeNetInfo isAvailable:" + activeNetInfo.isAvailable()
                        + ", isConnected:" + activeNetInfo.isConnected());
            }
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                // Logged only; availability, not the connected state, decides whether a network is
                // reported.
                boolean isConnected = (NetworkInfo.State.CONNECTED == activeNetInfo.getState());
                CloudLog.debug(TAG, "getNetworkStateImpl isConnected:" + isConnected + ", activeNetInfo.getType:" + activeNetInfo.getType());
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    NetworkInfo.State state = wifiInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED ||
                            state == NetworkInfo.State.CONNECTING) {
                        return NETWORK_WIFI;
                    }
                }
                return NETWORK_MOBILE;
            } else {
                CloudLog.debug(TAG, "getNetworkStateImpl NETWORK_NONE1 activeNetInfo:" + activeNetInfo);
                return NETWORK_NONE;
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "getNetworkStateImpl");
        }
        // Reached only after an exception; returning NETWORK_NOT_INIT makes the lazy read try
        // again on the next call.
        return NETWORK_NOT_INIT;
    }

    /**
     * Both callbacks run synchronously inside setNetState. onNetChange gets the new state on every
     * change after the first known state; onNetConnected fires only on a move from NETWORK_NONE to
     * a connected state.
     */
    public interface NetChangeObserver {

        /**
         * 网络状态改变
         */
        void onNetChange(int state);

        /**
         * 网络连接上
         */
        void onNetConnected();

    }
}
