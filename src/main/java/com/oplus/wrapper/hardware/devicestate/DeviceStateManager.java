package com.oplus.wrapper.hardware.devicestate;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class DeviceStateManager {


    public DeviceStateManager(Context context) {
        throw new RuntimeException("stub");
    }

    /**
     * Listens for changes to the device's state.
     */
    public interface DeviceStateCallback {
        /**
         * Called when the state of the device has changed.
         *
         * @param state the new state of the device.
         */
        void onStateChanged(int state);

        /**
         * Called when the supported states of the device have changed.
         *
         * @param supportedStates an array of the new supported states of the device.
         */
        default void onSupportedStatesChanged(int[] supportedStates) {
            // This default throws, so an implementer that can receive supported-state updates must
            // override it.
            throw new RuntimeException("stub");
        }

        /**
         * Called when the base state of the device has changed.
         *
         * @param baseState the new base state of the device.
         */
        default void onBaseStateChanged(int baseState) {
            // This default also throws, so implementers must override it as well as
            // onStateChanged.
            throw new RuntimeException("stub");
        }
    }

    /**
     * Callbacks are delivered on the given executor; pass the same callback instance to
     * unregisterCallback to remove it.
     */
    public void registerCallback(Executor executor, DeviceStateCallback callback) {
        throw new RuntimeException("stub");
    }

    public void unregisterCallback(DeviceStateCallback callback) {
        throw new RuntimeException("stub");
    }

    /**
     * Overrides all three callbacks, so none of the throwing interface defaults is reached through
     * this listener.
     */
    public static class FoldStateListener implements DeviceStateCallback {


        public FoldStateListener(Context context, Consumer<Boolean> listener) {
            throw new RuntimeException("stub");
        }

        @Override
        public void onStateChanged(int state) {
            throw new RuntimeException("stub");
        }

        @Override
        public void onSupportedStatesChanged(int[] supportedStates) {
            throw new RuntimeException("stub");
        }

        @Override
        public void onBaseStateChanged(int baseState) {
            throw new RuntimeException("stub");
        }
    }
}
