/*
 * Binder interface with a single no-argument call, initCallback. The receiving side subclasses
 * Stub, whose onTransact unpacks incoming transactions and calls initCallback. The calling side
 * uses asInterface, which returns the local object when it lives in the same process, and
 * otherwise returns a Proxy that packs the call into parcels and sends it through transact. A
 * process-wide default implementation can be registered once and is used when the remote side does
 * not handle the call.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICloudCallbackInterface extends IInterface {
    void initCallback() throws RemoteException;

    abstract class Stub extends Binder implements com.heytap.cloudkit.libsync.service.ICloudCallbackInterface {
        private static final java.lang.String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudCallbackInterface";
        /**
         * Value 1 equals IBinder.FIRST_CALL_TRANSACTION, and both the Proxy and onTransact must
         * use this same code.
         */
        static final int TRANSACTION_initCallback = 1;

        public static com.heytap.cloudkit.libsync.service.ICloudCallbackInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // This finds the object that the Stub constructor attached, so calls within one
            // process skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.heytap.cloudkit.libsync.service.ICloudCallbackInterface))) {
                return ((com.heytap.cloudkit.libsync.service.ICloudCallbackInterface) iin);
            }
            return new com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.Proxy(obj);
        }

        /**
         * Only one default may ever be set: a second set attempt throws, while a null argument
         * sets nothing and returns false.
         */
        public static boolean setDefaultImpl(com.heytap.cloudkit.libsync.service.ICloudCallbackInterface impl) {
            if (com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.heytap.cloudkit.libsync.service.ICloudCallbackInterface getDefaultImpl() {
            return com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.Proxy.sDefaultImpl;
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public Stub() {
            super();
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface can find it.
            attachInterface(this, com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_initCallback: {
                    // Rejects parcels whose leading token, written by the Proxy at
                    // writeInterfaceToken, does not match this descriptor.
                    data.enforceInterface(com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.DESCRIPTOR);
                    this.initCallback();
                    // Writes a "no exception" header that the Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.heytap.cloudkit.libsync.service.ICloudCallbackInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.DESCRIPTOR;
            }

            @Override
            public void initCallback() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.DESCRIPTOR);
                    // Flags 0 make this a two-way call that blocks until the remote onTransact
                    // returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_initCallback, _data, _reply, 0);
                    // transact returns false when the remote side does not handle the code, and
                    // then the registered default handles the call instead.
                    if (!_status && com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.getDefaultImpl() != null) {
                        com.heytap.cloudkit.libsync.service.ICloudCallbackInterface.Stub.getDefaultImpl().initCallback();
                        return;
                    }
                    // Rethrows on this side any exception that the remote side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned in finally, even when
                    // an exception is thrown.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static com.heytap.cloudkit.libsync.service.ICloudCallbackInterface sDefaultImpl;
        }
    }

    /**
     * No-op implementation that can be registered through setDefaultImpl; it has no binder, so
     * asBinder returns null.
     */
    class Default implements com.heytap.cloudkit.libsync.service.ICloudCallbackInterface {
        @Override
        public void initCallback() throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
