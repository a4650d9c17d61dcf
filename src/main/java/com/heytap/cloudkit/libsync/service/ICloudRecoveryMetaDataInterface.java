/*
 * Defines a Binder IPC callback that reports the outcome of a cloud recovery metadata request. A
 * success carries three strings, a data type, a flag and two longs; an error carries two strings,
 * an error object and a data type. Stub is the receiving side: onTransact unpacks incoming parcels
 * and calls the matching method on the local implementation. Proxy is the sending side: it packs
 * the same fields in the same order and sends them one-way through the wrapped IBinder. Default
 * has no-op methods, and a process-wide default implementation in Proxy.sDefaultImpl can take
 * calls that the remote binder does not accept.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudRecoveryMetaDataInterface extends IInterface {
    void onError(String str, String str2, CloudKitError aldaTorError, CloudDataType cloudDataType) throws RemoteException;

    void onSuccess(String str, String str2, String str3, CloudDataType cloudDataType, boolean z, long j, long j2) throws RemoteException;

    /**
     * Extend this and implement both callbacks to receive calls. The constructor registers the
     * object under DESCRIPTOR, so asInterface in the same process returns it directly instead of a
     * Proxy.
     */
    public static abstract class Stub extends Binder implements ICloudRecoveryMetaDataInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface";
        /**
         * These codes must match on both sides: Proxy.onSuccess sends 1 and Proxy.onError sends 2,
         * and onTransact dispatches each back to the same-named method.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudRecoveryMetaDataInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object registered under DESCRIPTOR is returned as is, so calls stay direct
            // method calls. Any other binder is wrapped in a new Proxy on each call.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ICloudRecoveryMetaDataInterface)) ? new Proxy(iBinder) : (ICloudRecoveryMetaDataInterface) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                String readString = parcel.readString();
                String readString2 = parcel.readString();
                String readString3 = parcel.readString();
                // Each Parcelable argument is preceded by an int marker that Proxy writes: nonzero
                // means the object follows, zero means null.
                CloudDataType createFromParcel = parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null;
                // Java evaluates arguments left to right, so the boolean marker and then the two
                // longs are read in the order Proxy wrote them after the data type.
                onSuccess(readString, readString2, readString3, createFromParcel, parcel.readInt() != 0, parcel.readLong(), parcel.readLong());
                return true;
            } else if (i == 2) {
                parcel.enforceInterface(DESCRIPTOR);
                // The same marker scheme applies to both nullable arguments, and the error object
                // is read before the data type.
                onError(parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? CloudKitError.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null);
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // interface transaction: reply with the descriptor
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements ICloudRecoveryMetaDataInterface {
            /**
             * Shared by all proxies; it is set through Stub.setDefaultImpl and used only when
             * transact returns false.
             */
            public static ICloudRecoveryMetaDataInterface sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface
            public void onSuccess(String str, String str2, String str3, CloudDataType cloudDataType, boolean z, long j, long j2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeString(str3);
                    if (cloudDataType != null) {
                        obtain.writeInt(1);
                        cloudDataType.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeInt(z ? 1 : 0);
                    obtain.writeLong(j);
                    obtain.writeLong(j2);
                    // Flag 1 makes the call one-way, so no reply parcel is passed and the caller
                    // does not wait for the receiver. If transact returns false and a default
                    // implementation is set, the same call is made locally on it.
                    if (!this.mRemote.transact(1, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(str, str2, str3, cloudDataType, z, j, j2);
                    }
                } finally {
                    // The obtained parcel goes back to the pool on every path, including when
                    // transact throws.
                    obtain.recycle();
                }
            }

            @Override // com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface
            public void onError(String str, String str2, CloudKitError aldaTorError, CloudDataType cloudDataType) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // The write order here must mirror the code 2 branch of onTransact: two
                    // strings, then the error marker and error, then the data type marker and data
                    // type.
                    if (aldaTorError != null) {
                        obtain.writeInt(1);
                        aldaTorError.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (cloudDataType != null) {
                        obtain.writeInt(1);
                        cloudDataType.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!this.mRemote.transact(2, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(str, str2, aldaTorError, cloudDataType);
                    }
                } finally {
                    obtain.recycle();
                }
            }
        }

        /**
         * Only one assignment is allowed per process: a call after a non-null value has been
         * stored throws, while passing null leaves the slot empty and returns false.
         */
        public static boolean setDefaultImpl(ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iCloudRecoveryMetaDataInterface != null) {
                Proxy.sDefaultImpl = iCloudRecoveryMetaDataInterface;
                return true;
            }
            return false;
        }

        public static ICloudRecoveryMetaDataInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Both callbacks do nothing and asBinder returns null, so this class can serve as a
     * placeholder or as the default implementation.
     */
    public static class Default implements ICloudRecoveryMetaDataInterface {
        @Override // com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface
        public void onError(String str, String str2, CloudKitError aldaTorError, CloudDataType cloudDataType) {
        }

        @Override // com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface
        public void onSuccess(String str, String str2, String str3, CloudDataType cloudDataType, boolean z, long j, long j2) {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
