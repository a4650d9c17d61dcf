/*
 * Sends the account's cloud space info between processes as a single one-way Binder call. The
 * Proxy writes the interface token and an optional CloudSpaceInfo into a Parcel. The Stub's
 * onTransact checks the token, rebuilds the object or null, and hands it to the implementation's
 * onResult. asInterface returns null for a null binder, the local object inside its own process
 * and a Proxy elsewhere.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The account's cloud space, sent by the sync service; null when it could not be read.
 * Binder interface in the form aidl generates; calls are one-way.
 */
public interface ICloudSpaceInfoInterface extends IInterface {
    void onResult(CloudSpaceInfo cloudSpaceInfo) throws RemoteException;

    abstract class Stub extends Binder implements ICloudSpaceInfoInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSpaceInfoInterface";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudSpaceInfoInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICloudSpaceInfoInterface) {
                return (ICloudSpaceInfoInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // The presence int decides the result: a 0, as the Proxy writes for a null
                    // argument, yields null without reading further, while any other value has
                    // CREATOR read the fields.
                    CloudSpaceInfo cloudSpaceInfo = data.readInt() != 0 ? CloudSpaceInfo.CREATOR.createFromParcel(data) : null;
                    onResult(cloudSpaceInfo);
                    return true;
                }
                default:
                    // Codes this interface does not define go to Binder's own handling and are
                    // never dispatched to onResult.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICloudSpaceInfoInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(CloudSpaceInfo cloudSpaceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (cloudSpaceInfo != null) {
                        _data.writeInt(1);
                        cloudSpaceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The call is one-way: the sender does not block on the receiver, and reply is
                    // null because nothing is returned.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
