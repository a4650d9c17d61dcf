/*
 * Passes a transfer query's result across processes: a request id, an optional CloudKitError and a
 * list of CalraDexFile. The Proxy packs them into a Parcel behind the interface token and sends it
 * one-way. The Stub's onTransact verifies the token, unpacks the values in the same order and
 * calls onResult on the implementation. asInterface returns the in-process object directly when
 * there is one.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import java.util.List;

/**
 * Result of a transfer query, sent by the sync service to CloudSyncManager.
 * Binder interface in the form aidl generates; calls are one-way.
 */
public interface ICloudQueryIOInterface extends IInterface {
    void onResult(String requestId, CloudKitError aldaTorError, List<CalraDexFile> files) throws RemoteException;

    abstract class Stub extends Binder implements ICloudQueryIOInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudQueryIOInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICloudQueryIOInterface) {
                return (ICloudQueryIOInterface) iin;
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
                    String requestId = data.readString();
                    // A 0 here means no error was sent; otherwise the error's fields follow.
                    CloudKitError aldaTorError = data.readInt() != 0 ? CloudKitError.CREATOR.createFromParcel(data) : null;
                    // createTypedArrayList rebuilds a new ArrayList from the count written by
                    // writeTypedList; a list sent as null arrives as null and an empty list
                    // arrives empty, so the implementation has to handle both.
                    List<CalraDexFile> files = data.createTypedArrayList(CalraDexFile.CREATOR);
                    onResult(requestId, aldaTorError, files);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICloudQueryIOInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(String requestId, CloudKitError aldaTorError, List<CalraDexFile> files) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    if (aldaTorError != null) {
                        _data.writeInt(1);
                        aldaTorError.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // writeTypedList writes the element count and then each element's own fields,
                    // so across processes the receiver gets new CalraDexFile objects built from
                    // those fields.
                    _data.writeTypedList(files);
                    // With no reply parcel and FLAG_ONEWAY, the call returns once the transaction
                    // is sent, so a failure inside the receiver's onResult is not reported here.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
