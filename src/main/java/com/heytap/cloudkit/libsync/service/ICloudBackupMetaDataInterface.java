/*
 * Carries the outcome of a metadata backup between processes over Binder. One transaction reports
 * success (module, zone, file uri, data type) and one reports failure (module, zone, error, data
 * type). The Proxy side writes each argument into a Parcel after the interface token and sends it
 * one-way. The Stub side checks the token, reads the arguments back in the written order and
 * dispatches to the implementation's onSuccess or onError. asInterface decides which side a caller
 * gets: the local Stub within its own process, a Proxy around the binder otherwise.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * End of a metadata backup run for a caller in another process: the server's answers are in the response file.
 * Binder interface in the form aidl generates; calls are one-way.
 */
public interface ICloudBackupMetaDataInterface extends IInterface {
    void onSuccess(String module, String zone, String fileUri, CloudDataType cloudDataType) throws RemoteException;

    void onError(String module, String zone, CloudKitError aldaTorError, CloudDataType cloudDataType) throws RemoteException;

    abstract class Stub extends Binder implements ICloudBackupMetaDataInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface";
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * onSuccess is code 1 and onError is code 2 (1 + 1); each code selects its case in
         * onTransact, so both processes must number the methods the same way.
         */
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudBackupMetaDataInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICloudBackupMetaDataInterface) {
                return (ICloudBackupMetaDataInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's query for the descriptor; answering it lets
            // a peer check which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onSuccess: {
                    // Throws a SecurityException when the parcel's first entry is not this
                    // descriptor, which the Proxy writes with writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    String module = data.readString();
                    String zone = data.readString();
                    String fileUri = data.readString();
                    CloudDataType cloudDataType = data.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(data) : null;
                    onSuccess(module, zone, fileUri, cloudDataType);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String module = data.readString();
                    String zone = data.readString();
                    // Two optional parcelables come in a row, each preceded by its own presence
                    // int; the reads must keep this order, or the error's bytes would be read as
                    // the data type.
                    CloudKitError aldaTorError = data.readInt() != 0 ? CloudKitError.CREATOR.createFromParcel(data) : null;
                    CloudDataType cloudDataType = data.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(data) : null;
                    onError(module, zone, aldaTorError, cloudDataType);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICloudBackupMetaDataInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuccess(String module, String zone, String fileUri, CloudDataType cloudDataType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(module);
                    _data.writeString(zone);
                    _data.writeString(fileUri);
                    if (cloudDataType != null) {
                        _data.writeInt(1);
                        cloudDataType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // recycle in finally returns the parcel to the pool even when writing an
                    // argument throws.
                    _data.recycle();
                }
            }

            @Override
            public void onError(String module, String zone, CloudKitError aldaTorError, CloudDataType cloudDataType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(module);
                    _data.writeString(zone);
                    // The layout for this call is the token, module and zone, then 1 and the
                    // error's fields (or just 0 when it is null), then the same pattern for the
                    // data type; for example, a null error and a non-null type give token, module,
                    // zone, 0, 1, type fields.
                    if (aldaTorError != null) {
                        _data.writeInt(1);
                        aldaTorError.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (cloudDataType != null) {
                        _data.writeInt(1);
                        cloudDataType.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
