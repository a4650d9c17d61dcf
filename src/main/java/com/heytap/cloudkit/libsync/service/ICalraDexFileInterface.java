/*
 * Defines a two-call binder interface and both ends of it. Stub turns incoming transactions into
 * onProgress and onFinish on a local object, and Proxy turns those same calls into transactions on
 * a remote binder. asInterface picks between them, so a caller in the same process calls the
 * object directly with no parcelling. Both calls are one-way, and the Proxy's write order must
 * match the Stub's read order field for field.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * Progress and end of one file transfer, sent by the sync service to CloudSyncManager.
 * Binder interface in the form aidl generates; calls are one-way.
 */
public interface ICalraDexFileInterface extends IInterface {
    void onProgress(String requestId, CalraDexFile calraDexFile, CloudDataType type, double progress) throws RemoteException;

    void onFinish(String requestId, CalraDexFile calraDexFile, CloudDataType type, CloudKitError aldaTorError) throws RemoteException;

    abstract class Stub extends Binder implements ICalraDexFileInterface {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICalraDexFileInterface";
        /**
         * These codes are the link between Proxy and Stub. Changing one on only one side routes a
         * call to the wrong method or to super.onTransact.
         */
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
            // asInterface find it in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICalraDexFileInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICalraDexFileInterface) {
                return (ICalraDexFileInterface) iin;
            }
            // Any other binder is wrapped, including one from another process. Nothing checks that
            // the remote side implements this interface until its enforceInterface runs.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's interface query with DESCRIPTOR. This is the only place a
            // reply is written, because both calls are one-way.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onProgress: {
                    // Throws SecurityException when the parcel's token is not DESCRIPTOR, before
                    // any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    String requestId = data.readString();
                    // Each object is preceded by an int: 0 means null, and anything else means the
                    // object follows. This mirrors the 1 or 0 the proxy writes.
                    CalraDexFile calraDexFile = data.readInt() != 0 ? CalraDexFile.CREATOR.createFromParcel(data) : null;
                    CloudDataType type = data.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(data) : null;
                    double progress = data.readDouble();
                    onProgress(requestId, calraDexFile, type, progress);
                    return true;
                }
                case TRANSACTION_onFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    String requestId = data.readString();
                    CalraDexFile calraDexFile = data.readInt() != 0 ? CalraDexFile.CREATOR.createFromParcel(data) : null;
                    CloudDataType type = data.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(data) : null;
                    CloudKitError aldaTorError = data.readInt() != 0 ? CloudKitError.CREATOR.createFromParcel(data) : null;
                    onFinish(requestId, calraDexFile, type, aldaTorError);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICalraDexFileInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onProgress(String requestId, CalraDexFile calraDexFile, CloudDataType type, double progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    if (calraDexFile != null) {
                        _data.writeInt(1);
                        // Passes flags 0, which CalraDexFile.writeToParcel does not read anyway.
                        calraDexFile.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (type != null) {
                        _data.writeInt(1);
                        type.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeDouble(progress);
                    // FLAG_ONEWAY with a null reply means transact returns once the call is
                    // queued. One-way calls to the same binder are delivered in the order sent, so
                    // progress arrives before the finish that follows it.
                    mRemote.transact(Stub.TRANSACTION_onProgress, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onFinish(String requestId, CalraDexFile calraDexFile, CloudDataType type, CloudKitError aldaTorError) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    if (calraDexFile != null) {
                        _data.writeInt(1);
                        calraDexFile.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (type != null) {
                        _data.writeInt(1);
                        type.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (aldaTorError != null) {
                        _data.writeInt(1);
                        aldaTorError.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onFinish, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
