/*
 * Carries one space-application result across processes. A caller's Proxy flattens the request id
 * and an optional CloudApplySpaceResult into a Parcel and sends it one-way. The receiving Stub's
 * onTransact reads the same fields back in the same order and calls the implementation's onResult.
 * asInterface picks between the two: it returns the local object when the binder lives in this
 * process, and a Proxy otherwise.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;

/**
 * Result of a space application, sent by the sync service to CloudSyncManager.
 * Binder interface in the form aidl generates; calls are one-way.
 */
public interface ICloudApplySpaceInterface extends IInterface {
    void onResult(String requestId, CloudApplySpaceResult cloudApplySpaceResult) throws RemoteException;

    abstract class Stub extends Binder implements ICloudApplySpaceInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudApplySpaceInterface";
        /**
         * Transaction code 1 (FIRST_CALL_TRANSACTION is 1, plus 0); sender and receiver must use
         * the same number, or onTransact falls through to the default branch.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudApplySpaceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object registered by attachInterface in the Stub
            // constructor only when the binder is in this process, so same-process calls skip
            // parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICloudApplySpaceInterface) {
                return (ICloudApplySpaceInterface) iin;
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
                    // A leading int of 0 stands for a null result; any other value means the
                    // parcelable's fields follow.
                    CloudApplySpaceResult cloudApplySpaceResult = data.readInt() != 0 ? CloudApplySpaceResult.CREATOR.createFromParcel(data) : null;
                    onResult(requestId, cloudApplySpaceResult);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICloudApplySpaceInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(String requestId, CloudApplySpaceResult cloudApplySpaceResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    if (cloudApplySpaceResult != null) {
                        _data.writeInt(1);
                        cloudApplySpaceResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel means transact returns without waiting
                    // for the receiver, and exceptions thrown by its onResult do not come back to
                    // this caller.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
