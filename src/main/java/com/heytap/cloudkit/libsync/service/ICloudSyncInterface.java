/*
 * Defines a cross-process Binder contract for a cloud sync service, with both ends of the call in
 * one place. A caller holds a Proxy, which packs each call's arguments into a Parcel and sends it
 * under a numbered transaction code. The service extends Stub, whose onTransact reads the same
 * Parcel in the same order and invokes the real method. Stub.asInterface chooses between the
 * in-process object and a new Proxy, so callers never build a Proxy themselves. Every Proxy call
 * blocks for a reply that starts with an exception header and, for the two value-returning
 * methods, carries a result. A process-wide fallback, registered once, answers calls whose code
 * the remote side reports as unhandled, and Default supplies a do-nothing implementation.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceRequest;

/**
 * Each method here maps to exactly one transaction code in Stub. Adding a method or changing a
 * parameter list needs a matching code, onTransact case and Proxy method, all with the same
 * argument order, or the two sides will read each other's bytes out of place.
 */
public interface ICloudSyncInterface extends IInterface {
    /**
     * Any outcome reaches the caller through cb rather than a return value. Across processes cb
     * travels as a binder, so the service can call back into the caller's process. It is sent as
     * transaction 43.
     */
    void applySpace(String module, String zone, CloudDataType dataType, CloudApplySpaceRequest request, ICloudApplySpaceInterface cb) throws RemoteException;

    void cancelIOSpeedLimiter() throws RemoteException;

    void clearSysVersion(String module, String zone, CloudDataType dataType) throws RemoteException;

    void clearSysVersionByDataType(CloudDataType dataType) throws RemoteException;

    void clearSysVersionByModule(String module, CloudDataType dataType) throws RemoteException;

    void clearUserStatus() throws RemoteException;

    /**
     * flag crosses the wire as an int, and value is written after the optional dataType as a long.
     * The service must read value last.
     */
    void completeRecoveryMetaData(String module, String zone, boolean flag, CloudDataType dataType, long value) throws RemoteException;

    void deleteAllTransferFiles() throws RemoteException;

    void deleteMetaDataBackupResponseFile(CloudDataType dataType, String module, String zone) throws RemoteException;

    void deleteMetaDataRecoveryResponseFile(CloudDataType dataType, String module, String zone) throws RemoteException;

    void deleteRepeatRecords(CloudDataType dataType) throws RemoteException;

    void deleteTransferFile(CalraDexFile file, CloudDataType dataType) throws RemoteException;

    void deleteTransferFilesByDataType(CloudDataType dataType) throws RemoteException;

    void deleteTransferFilesByModule(String module) throws RemoteException;

    void deleteTransferFilesByModuleZone(String module, String zone) throws RemoteException;

    void getCloudSpaceInfo(ICloudSpaceInfoInterface cb) throws RemoteException;

    /**
     * This is one of only two methods that return data in the reply. A null result is sent as a 0
     * marker with no body and comes back to the caller as null.
     */
    CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, String id, CloudDataType dataType, int ownerShip) throws RemoteException;

    /**
     * This is the only method with a primitive result. The int is read straight from the reply
     * after the exception header.
     */
    int getProcessId() throws RemoteException;

    void initCloud(String config, String extra) throws RemoteException;

    void queryTransferFilesLimited(String module, String zone, CloudDataType dataType, ICloudQueryIOInterface cb) throws RemoteException;

    void registerPush(String pushId) throws RemoteException;

    void setAppLifeCycleState(int state) throws RemoteException;

    void setEnableRequest(boolean enable) throws RemoteException;

    void setForceSyncMark(boolean mark) throws RemoteException;

    /**
     * The three limits travel as doubles in parameter order. cancelIOSpeedLimiter is a separate
     * call with no arguments (code 39), not a special value passed here.
     */
    void setIOSpeedLimiter(double firstLimit, double secondLimit, double thirdLimit) throws RemoteException;

    void setParallelFileCount(int count) throws RemoteException;

    void setParallelSliceCount(int count) throws RemoteException;

    void startBackupMetaData(String module, String zone, String metaId, CloudDataType dataType, int metaDataType, String data, ICloudBackupMetaDataInterface cb) throws RemoteException;

    void startRecoveryMetaData(String module, String zone, String metaId, CloudDataType dataType, int metaDataType, ICloudRecoveryMetaDataInterface cb) throws RemoteException;

    void stopAllBackupAndRecoveryMetaData(int reason, int ownerShip) throws RemoteException;

    void stopAllBackupMetaData(int reason, int ownerShip) throws RemoteException;

    void stopAllRecoveryMetaData(int reason, int ownerShip) throws RemoteException;

    void stopAllTransferFiles(int reason, int ownerShip) throws RemoteException;

    void stopBackupMetaData(CloudDataType dataType, String module, String zone, int reason, int ownerShip) throws RemoteException;

    void stopBackupMetaDataByDataType(CloudDataType dataType, int reason, int ownerShip) throws RemoteException;

    void stopBackupMetaDataByModule(CloudDataType dataType, String module, int reason, int ownerShip) throws RemoteException;

    void stopRecoveryMetaData(CloudDataType dataType, String module, String zone, int reason, int ownerShip) throws RemoteException;

    void stopRecoveryMetaDataByDataType(CloudDataType dataType, int reason, int ownerShip) throws RemoteException;

    void stopRecoveryMetaDataByModule(CloudDataType dataType, String module, int reason, int ownerShip) throws RemoteException;

    /**
     * Unlike the other stop methods, this one takes code and reason instead of reason and
     * ownerShip. Both go out as plain ints after the two nullable parcelables.
     */
    void stopTransferFile(CalraDexFile file, CloudDataType dataType, int code, int reason) throws RemoteException;

    void stopTransferFilesByDataType(CloudDataType dataType, int reason, int ownerShip) throws RemoteException;

    void stopTransferFilesByModule(String module, int reason, int ownerShip) throws RemoteException;

    void stopTransferFilesByModuleZone(String module, String zone, int reason, int ownerShip) throws RemoteException;

    /**
     * Both file and dataType may be null, and each is framed by its own marker. Progress or
     * results come back through cb.
     */
    void transferFile(String module, CalraDexFile file, CloudDataType dataType, ICalraDexFileInterface cb) throws RemoteException;

    /**
     * Server-side base. A service subclasses Stub and implements the interface methods, and this
     * class turns incoming parcels into calls on them. The constructor registers the object under
     * DESCRIPTOR, which is how asInterface in the same process finds it.
     */
    public static abstract class Stub extends Binder implements ICloudSyncInterface {
        /**
         * Written first into every request by writeInterfaceToken and checked by enforceInterface
         * on arrival. Both ends must use the identical string, or every known transaction fails
         * the check before any argument is read.
         */
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSyncInterface";
        /**
         * The codes run from 1 to 44, one per interface method, numbered in a different order from
         * the declarations. onTransact's cases and Proxy's transact calls use the same numbers as
         * literals, so renumbering means changing the constant, the case and the Proxy call
         * together.
         */
        static final int TRANSACTION_applySpace = 43;
        static final int TRANSACTION_cancelIOSpeedLimiter = 39;
        static final int TRANSACTION_clearSysVersion = 14;
        static final int TRANSACTION_clearSysVersionByDataType = 16;
        static final int TRANSACTION_clearSysVersionByModule = 15;
        static final int TRANSACTION_clearUserStatus = 4;
        static final int TRANSACTION_completeRecoveryMetaData = 13;
        static final int TRANSACTION_deleteAllTransferFiles = 37;
        static final int TRANSACTION_deleteMetaDataBackupResponseFile = 11;
        static final int TRANSACTION_deleteMetaDataRecoveryResponseFile = 12;
        static final int TRANSACTION_deleteRepeatRecords = 42;
        static final int TRANSACTION_deleteTransferFile = 33;
        static final int TRANSACTION_deleteTransferFilesByDataType = 36;
        static final int TRANSACTION_deleteTransferFilesByModule = 34;
        static final int TRANSACTION_deleteTransferFilesByModuleZone = 35;
        static final int TRANSACTION_getCloudSpaceInfo = 8;
        static final int TRANSACTION_getMetaDataServerCount = 26;
        static final int TRANSACTION_getProcessId = 1;
        static final int TRANSACTION_initCloud = 3;
        static final int TRANSACTION_queryTransferFilesLimited = 44;
        static final int TRANSACTION_registerPush = 7;
        static final int TRANSACTION_setAppLifeCycleState = 6;
        static final int TRANSACTION_setEnableRequest = 2;
        static final int TRANSACTION_setForceSyncMark = 5;
        static final int TRANSACTION_setIOSpeedLimiter = 38;
        static final int TRANSACTION_setParallelFileCount = 40;
        static final int TRANSACTION_setParallelSliceCount = 41;
        static final int TRANSACTION_startBackupMetaData = 9;
        static final int TRANSACTION_startRecoveryMetaData = 10;
        static final int TRANSACTION_stopAllBackupAndRecoveryMetaData = 25;
        static final int TRANSACTION_stopAllBackupMetaData = 20;
        static final int TRANSACTION_stopAllRecoveryMetaData = 24;
        static final int TRANSACTION_stopAllTransferFiles = 32;
        static final int TRANSACTION_stopBackupMetaData = 17;
        static final int TRANSACTION_stopBackupMetaDataByDataType = 19;
        static final int TRANSACTION_stopBackupMetaDataByModule = 18;
        static final int TRANSACTION_stopRecoveryMetaData = 21;
        static final int TRANSACTION_stopRecoveryMetaDataByDataType = 23;
        static final int TRANSACTION_stopRecoveryMetaDataByModule = 22;
        static final int TRANSACTION_stopTransferFile = 28;
        static final int TRANSACTION_stopTransferFilesByDataType = 31;
        static final int TRANSACTION_stopTransferFilesByModule = 29;
        static final int TRANSACTION_stopTransferFilesByModuleZone = 30;
        static final int TRANSACTION_transferFile = 27;

        /**
         * Returns null for a null binder. queryLocalInterface yields the Stub itself only when the
         * binder lives in this process and was attached under DESCRIPTOR; calls then go straight
         * to the object with no parceling. Any other binder is wrapped in a new Proxy on each
         * call.
         */
        public static ICloudSyncInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof guard stops a local object registered under this descriptor but not
            // implementing the interface from being cast. Such an object is treated like a remote
            // binder and gets a Proxy.
            if (localInterface == null || !(localInterface instanceof ICloudSyncInterface)) {
                return new Proxy(binder);
            }
            return (ICloudSyncInterface) localInterface;
        }

        /**
         * Reads the fallback that every Proxy shares. It is null until setDefaultImpl succeeds.
         */
        public static ICloudSyncInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Sets the fallback at most once. The first non-null impl is stored and true is returned.
         * A null impl returns false and leaves the slot empty, so a later non-null call can still
         * succeed. Any call after a successful one throws IllegalStateException, even with null.
         */
        public static boolean setDefaultImpl(ICloudSyncInterface impl) {
            if (Proxy.sDefaultImpl == null) {
                if (impl == null) {
                    return false;
                }
                Proxy.sDefaultImpl = impl;
                return true;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        /**
         * attachInterface links this object to DESCRIPTOR. That link is what lets
         * queryLocalInterface in asInterface return the object directly instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A Stub is itself the Binder, so the service side hands out this object.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the service side for each incoming call. For a known code it checks the
         * interface token, reads the arguments in exactly the order the matching Proxy method
         * wrote them, calls the implementation, writes a success header and any result, and
         * returns true. Unknown codes go to Binder.onTransact, which returns false for codes it
         * does not handle either. That false is what makes a Proxy try the default implementation.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface transaction that asks for the descriptor
            if (code != 1598968902) {
                // flag, cloudDataType and calraDexFile are declared once and shared by the cases.
                // cloudDataType starts null, and each case that reads a data type assigns it only
                // on a non-zero marker, so a 0 marker passes null to the implementation. Each case
                // returns, so no value leaks from one call into another.
                boolean flag;
                CloudDataType cloudDataType = null;
                CalraDexFile calraDexFile;
                switch (code) {
                    // getProcessId takes no arguments. The reply carries the success header and
                    // then the int, the order in which Proxy.getProcessId reads them.
                    case 1:
                        parcel.enforceInterface(DESCRIPTOR);
                        int processId = getProcessId();
                        reply.writeNoException();
                        reply.writeInt(processId);
                        return true;
                    case 2:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Booleans travel as ints. Proxy writes 1 for true and 0 for false, and
                        // any non-zero value reads back as true.
                        if (parcel.readInt() != 0) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        setEnableRequest(flag);
                        reply.writeNoException();
                        return true;
                    case 3:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the first readString yields
                        // config and the second yields extra, matching the write order in
                        // Proxy.initCloud.
                        initCloud(parcel.readString(), parcel.readString());
                        reply.writeNoException();
                        return true;
                    case 4:
                        parcel.enforceInterface(DESCRIPTOR);
                        clearUserStatus();
                        reply.writeNoException();
                        return true;
                    case 5:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        setForceSyncMark(flag);
                        reply.writeNoException();
                        return true;
                    case 6:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The state int reaches the implementation unchanged. Neither side checks
                        // its range here.
                        setAppLifeCycleState(parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 7:
                        parcel.enforceInterface(DESCRIPTOR);
                        // A null pushId written with writeString reads back as null, so the
                        // implementation must accept null.
                        registerPush(parcel.readString());
                        reply.writeNoException();
                        return true;
                    case 8:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The callback arrives as a raw binder and is turned into an
                        // ICloudSpaceInfoInterface by that interface's own Stub.asInterface, which
                        // lets the implementation call back into the caller.
                        getCloudSpaceInfo(ICloudSpaceInfoInterface.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 9:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The reads run in this order: module, zone, metaId, a marker followed by
                        // dataType only when the marker is non-zero, metaDataType, data, and the
                        // callback binder. Because everything is read inline, correctness rests on
                        // left-to-right argument evaluation matching Proxy.startBackupMetaData's
                        // write order.
                        startBackupMetaData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), parcel.readString(), ICloudBackupMetaDataInterface.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 10:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The layout matches transaction 9 except that no data string sits between
                        // metaDataType and the callback binder.
                        startRecoveryMetaData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), ICloudRecoveryMetaDataInterface.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 11:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Here dataType comes before module and zone on the wire, unlike the start
                        // calls where it follows them. The marker and body must be consumed before
                        // either string is read.
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        deleteMetaDataBackupResponseFile(cloudDataType, parcel.readString(), parcel.readString());
                        reply.writeNoException();
                        return true;
                    case 12:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same framing as transaction 11. Only the method called differs.
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        deleteMetaDataRecoveryResponseFile(cloudDataType, parcel.readString(), parcel.readString());
                        reply.writeNoException();
                        return true;
                    case 13:
                        parcel.enforceInterface(DESCRIPTOR);
                        // module and zone go into locals first because the boolean and the
                        // optional dataType lie between them and the trailing long.
                        String recoveryModule = parcel.readString();
                        String recoveryZone = parcel.readString();
                        if (parcel.readInt() != 0) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        // readLong is the last argument expression, so it runs after the dataType
                        // body has been consumed. Reading it earlier would take bytes from the
                        // parcelable instead.
                        completeRecoveryMetaData(recoveryModule, recoveryZone, flag, cloudDataType, parcel.readLong());
                        reply.writeNoException();
                        return true;
                    case 14:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The two strings come before the marker for clearSysVersion, so they are
                        // read into locals before the optional dataType.
                        String sysVersionModule = parcel.readString();
                        String sysVersionZone = parcel.readString();
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        clearSysVersion(sysVersionModule, sysVersionZone, cloudDataType);
                        reply.writeNoException();
                        return true;
                    case 15:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Only one string precedes the marker here, and the data type follows it.
                        String clearModule = parcel.readString();
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        clearSysVersionByModule(clearModule, cloudDataType);
                        reply.writeNoException();
                        return true;
                    case 16:
                        parcel.enforceInterface(DESCRIPTOR);
                        // This case carries nothing but the marker and the optional dataType.
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        clearSysVersionByDataType(cloudDataType);
                        reply.writeNoException();
                        return true;
                    case 17:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Wire order is marker, optional dataType, module, zone, reason,
                        // ownerShip. The ternary reads the marker and body before either string,
                        // so the positions line up.
                        stopBackupMetaData(parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 18:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same as transaction 17 without zone. The ints are reason then ownerShip.
                        stopBackupMetaDataByModule(parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 19:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        // After the optional dataType come two ints, reason then ownerShip, which
                        // the argument list reads in that order.
                        stopBackupMetaDataByDataType(cloudDataType, parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 20:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The stop-all calls carry only reason and ownerShip. Codes 20, 24 and 25
                        // differ only in which method they reach.
                        stopAllBackupMetaData(parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 21:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same layout as transaction 17. Only the code selects the recovery side.
                        stopRecoveryMetaData(parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 22:
                        parcel.enforceInterface(DESCRIPTOR);
                        stopRecoveryMetaDataByModule(parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null, parcel.readString(), parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 23:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        // Same layout as transaction 19, routed to the recovery method.
                        stopRecoveryMetaDataByDataType(cloudDataType, parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 24:
                        parcel.enforceInterface(DESCRIPTOR);
                        stopAllRecoveryMetaData(parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 25:
                        parcel.enforceInterface(DESCRIPTOR);
                        stopAllBackupAndRecoveryMetaData(parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 26:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The three strings are read into locals. The marker and optional dataType
                        // follow, then ownerShip is read inline as the final argument.
                        String countModule = parcel.readString();
                        String countZone = parcel.readString();
                        String countId = parcel.readString();
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        CloudMetaDataServerCount metaDataServerCount = getMetaDataServerCount(countModule, countZone, countId, cloudDataType, parcel.readInt());
                        reply.writeNoException();
                        // A null result is sent as marker 0 with no body. Otherwise marker 1 is
                        // written, then the object with flags 1,
                        // Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells writeToParcel it
                        // is writing a return value.
                        if (metaDataServerCount != null) {
                            reply.writeInt(1);
                            metaDataServerCount.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 27:
                        parcel.enforceInterface(DESCRIPTOR);
                        String transferModule = parcel.readString();
                        // Two independent optional parcelables follow the module string, first the
                        // file and then the data type, each preceded by its own marker.
                        if (parcel.readInt() != 0) {
                            calraDexFile = CalraDexFile.CREATOR.createFromParcel(parcel);
                        } else {
                            calraDexFile = null;
                        }
                        // cloudDataType is not assigned earlier in this case, so transferDataType
                        // stays null unless the second marker is non-zero.
                        CloudDataType transferDataType = cloudDataType;
                        if (parcel.readInt() != 0) {
                            transferDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        // The callback binder is the last item, read after both parcelables have
                        // been consumed.
                        transferFile(transferModule, calraDexFile, transferDataType, ICalraDexFileInterface.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 28:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The order is file marker and body, dataType marker and body, then code
                        // and reason. Left-to-right evaluation of the nested ternaries makes sure
                        // the file is read before the data type.
                        stopTransferFile(parcel.readInt() != 0 ? CalraDexFile.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null, parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 29:
                        parcel.enforceInterface(DESCRIPTOR);
                        // A stop by module carries no data type: just the string and the two ints,
                        // reason then ownerShip.
                        stopTransferFilesByModule(parcel.readString(), parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 30:
                        parcel.enforceInterface(DESCRIPTOR);
                        // A stop by module and zone carries both strings and then the same two
                        // ints.
                        stopTransferFilesByModuleZone(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 31:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        // Same layout as transactions 19 and 23, routed to the transfer stop by
                        // data type.
                        stopTransferFilesByDataType(cloudDataType, parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 32:
                        parcel.enforceInterface(DESCRIPTOR);
                        stopAllTransferFiles(parcel.readInt(), parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 33:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same two-parcelable prefix as transaction 28, with no trailing ints.
                        deleteTransferFile(parcel.readInt() != 0 ? CalraDexFile.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null);
                        reply.writeNoException();
                        return true;
                    case 34:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Only the module string follows the token. A null module reads back as
                        // null.
                        deleteTransferFilesByModule(parcel.readString());
                        reply.writeNoException();
                        return true;
                    case 35:
                        parcel.enforceInterface(DESCRIPTOR);
                        deleteTransferFilesByModuleZone(parcel.readString(), parcel.readString());
                        reply.writeNoException();
                        return true;
                    case 36:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The optional dataType alone, framed by its marker.
                        deleteTransferFilesByDataType(parcel.readInt() != 0 ? CloudDataType.CREATOR.createFromParcel(parcel) : null);
                        reply.writeNoException();
                        return true;
                    case 37:
                        parcel.enforceInterface(DESCRIPTOR);
                        // No arguments. The reply carries only the success header.
                        deleteAllTransferFiles();
                        reply.writeNoException();
                        return true;
                    case 38:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Three doubles are read in order as firstLimit, secondLimit and
                        // thirdLimit.
                        setIOSpeedLimiter(parcel.readDouble(), parcel.readDouble(), parcel.readDouble());
                        reply.writeNoException();
                        return true;
                    case 39:
                        parcel.enforceInterface(DESCRIPTOR);
                        cancelIOSpeedLimiter();
                        reply.writeNoException();
                        return true;
                    case 40:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The count is passed on as sent. Zero or negative values are not rejected
                        // at this layer.
                        setParallelFileCount(parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 41:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Same shape as transaction 40, for the slice count.
                        setParallelSliceCount(parcel.readInt());
                        reply.writeNoException();
                        return true;
                    case 42:
                        parcel.enforceInterface(DESCRIPTOR);
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        // Only the optional dataType is sent. A 0 marker calls the implementation
                        // with null.
                        deleteRepeatRecords(cloudDataType);
                        reply.writeNoException();
                        return true;
                    case 43:
                        // applyDataType is a separate local set to null explicitly on a 0 marker.
                        // The request has its own marker right after the data type, and the
                        // callback binder comes last.
                        CloudDataType applyDataType;
                        parcel.enforceInterface(DESCRIPTOR);
                        String applyModule = parcel.readString();
                        String applyZone = parcel.readString();
                        if (parcel.readInt() != 0) {
                            applyDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        } else {
                            applyDataType = null;
                        }
                        CloudApplySpaceRequest cloudApplySpaceRequest = null;
                        if (parcel.readInt() != 0) {
                            cloudApplySpaceRequest = CloudApplySpaceRequest.CREATOR.createFromParcel(parcel);
                        }
                        applySpace(applyModule, applyZone, applyDataType, cloudApplySpaceRequest, ICloudApplySpaceInterface.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 44:
                        parcel.enforceInterface(DESCRIPTOR);
                        String queryModule = parcel.readString();
                        String queryZone = parcel.readString();
                        // Module and zone are read into locals, then the optional dataType, then
                        // the callback binder.
                        if (parcel.readInt() != 0) {
                            cloudDataType = CloudDataType.CREATOR.createFromParcel(parcel);
                        }
                        queryTransferFilesLimited(queryModule, queryZone, cloudDataType, ICloudQueryIOInterface.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes fall through to Binder.onTransact. Its false return lets a
                        // Proxy fall back to the default implementation.
                        return super.onTransact(code, parcel, reply, flags);
                }
            }
            // Reached only for the descriptor query. The reply holds just the descriptor string,
            // with no exception header before it.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        public static class Proxy implements ICloudSyncInterface {
            /**
             * Shared by every Proxy in the process. It is written by Stub.setDefaultImpl and read
             * through Stub.getDefaultImpl on each call.
             */
            public static ICloudSyncInterface sDefaultImpl;
            /**
             * The binder passed to asInterface. Every request goes through it.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder, not this, so the Proxy can be passed on and rewrapped
             * elsewhere.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Matches the token written into every request.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Obtains a request and a reply parcel from the pool, then sends code 1 with only the
             * token. If the call was handled, readException rethrows any exception the service
             * recorded before the int is read. If the code was unhandled and a default is set,
             * that default answers instead.
             */
            public int getProcessId() throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The reply is read when the call was handled, or when it was not but there is
                    // nothing to fall back to. Only an unhandled call with a registered default is
                    // delegated.
                    if (this.mRemote.transact(1, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        int result = replyParcel.readInt();
                        return result;
                    }
                    int processId = Stub.getDefaultImpl().getProcessId();
                    return processId;
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            public void setEnableRequest(boolean enable) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // true becomes 1 and false becomes 0, the form that onTransact case 2 turns
                    // back into a boolean.
                    dataParcel.writeInt(enable ? 1 : 0);
                    if (this.mRemote.transact(2, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().setEnableRequest(enable);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            public void initCloud(String config, String extra) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // config is written before extra. The service reads the two strings by
                    // position, so swapping these writes would swap the values it sees.
                    dataParcel.writeString(config);
                    dataParcel.writeString(extra);
                    if (this.mRemote.transact(3, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().initCloud(config, extra);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            public void clearUserStatus() throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The request holds only the token, and the reply holds only the exception
                    // header.
                    if (this.mRemote.transact(4, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().clearUserStatus();
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            public void setForceSyncMark(boolean mark) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same boolean encoding as setEnableRequest, under code 5.
                    dataParcel.writeInt(mark ? 1 : 0);
                    if (this.mRemote.transact(5, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().setForceSyncMark(mark);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            public void setAppLifeCycleState(int state) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The state is written as a plain int after the token and read back unchanged.
                    dataParcel.writeInt(state);
                    if (this.mRemote.transact(6, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().setAppLifeCycleState(state);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            public void registerPush(String pushId) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null pushId is written as a null string and arrives as null on the service
                    // side.
                    dataParcel.writeString(pushId);
                    if (this.mRemote.transact(7, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().registerPush(pushId);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The callback's binder is sent instead of the object so the service can call it
             * across processes. A null cb sends a null binder.
             */
            public void getCloudSpaceInfo(ICloudSpaceInfoInterface cb) throws RemoteException {
                IBinder binder = null;
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (cb != null) {
                        binder = cb.asBinder();
                    }
                    dataParcel.writeStrongBinder(binder);
                    if (this.mRemote.transact(8, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        // In the fallback, the original cb object, not its binder, goes to the
                        // default implementation.
                        Stub.getDefaultImpl().getCloudSpaceInfo(cb);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Layout is token, module, zone, metaId, dataType marker and optional body,
             * metaDataType, data, callback binder. onTransact case 9 reads the same sequence.
             */
            public void startBackupMetaData(String module, String zone, String metaId, CloudDataType dataType, int metaDataType, String data, ICloudBackupMetaDataInterface cb) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    dataParcel.writeString(metaId);
                    // Nullable parcelables are framed with a leading int: 1 followed by the
                    // object's own fields, or 0 alone. writeToParcel gets flags 0 because this is
                    // an argument, not a return value.
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeInt(metaDataType);
                    dataParcel.writeString(data);
                    IBinder binder;
                    if (cb != null) {
                        binder = cb.asBinder();
                    } else {
                        binder = null;
                    }
                    dataParcel.writeStrongBinder(binder);
                    if (this.mRemote.transact(9, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().startBackupMetaData(module, zone, metaId, dataType, metaDataType, data, cb);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Same frame as startBackupMetaData minus the data string, sent as code 10.
             */
            public void startRecoveryMetaData(String module, String zone, String metaId, CloudDataType dataType, int metaDataType, ICloudRecoveryMetaDataInterface cb) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    dataParcel.writeString(metaId);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeInt(metaDataType);
                    IBinder binder;
                    if (cb != null) {
                        binder = cb.asBinder();
                    } else {
                        binder = null;
                    }
                    dataParcel.writeStrongBinder(binder);
                    if (this.mRemote.transact(10, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().startRecoveryMetaData(module, zone, metaId, dataType, metaDataType, cb);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * dataType goes first and the strings after, the reverse of the start calls.
             * onTransact case 11 mirrors that order.
             */
            public void deleteMetaDataBackupResponseFile(CloudDataType dataType, String module, String zone) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    if (this.mRemote.transact(11, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().deleteMetaDataBackupResponseFile(dataType, module, zone);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Same frame as deleteMetaDataBackupResponseFile, sent as code 12 to reach the
             * recovery-side method.
             */
            public void deleteMetaDataRecoveryResponseFile(CloudDataType dataType, String module, String zone) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    if (this.mRemote.transact(12, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().deleteMetaDataRecoveryResponseFile(dataType, module, zone);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * For example, flag true, a non-null dataType and value 5 produce: token, module,
             * zone, int 1, int 1, the dataType fields, then long 5.
             */
            public void completeRecoveryMetaData(String module, String zone, boolean flag, CloudDataType dataType, long value) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    dataParcel.writeInt(flag ? 1 : 0);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeLong(value);
                    if (this.mRemote.transact(13, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().completeRecoveryMetaData(module, zone, flag, dataType, value);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The strings come first here, then the marker and optional dataType, which onTransact
             * case 14 reads into locals in that order.
             */
            public void clearSysVersion(String module, String zone, CloudDataType dataType) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (this.mRemote.transact(14, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().clearSysVersion(module, zone, dataType);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * One string, then the framed dataType, under code 15.
             */
            public void clearSysVersionByModule(String module, CloudDataType dataType) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (this.mRemote.transact(15, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().clearSysVersionByModule(module, dataType);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Only the framed dataType, under code 16.
             */
            public void clearSysVersionByDataType(CloudDataType dataType) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (this.mRemote.transact(16, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().clearSysVersionByDataType(dataType);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * reason and ownerShip are opaque ints at this layer. They go out after the strings,
             * in that order.
             */
            public void stopBackupMetaData(CloudDataType dataType, String module, String zone, int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(17, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopBackupMetaData(dataType, module, zone, reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Same as stopBackupMetaData without zone, under code 18.
             */
            public void stopBackupMetaDataByModule(CloudDataType dataType, String module, int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeString(module);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(18, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopBackupMetaDataByModule(dataType, module, reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Framed dataType then the two ints, under code 19.
             */
            public void stopBackupMetaDataByDataType(CloudDataType dataType, int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(19, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopBackupMetaDataByDataType(dataType, reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Just reason and ownerShip after the token, under code 20.
             */
            public void stopAllBackupMetaData(int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(20, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopAllBackupMetaData(reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Mirrors stopBackupMetaData field for field. Only the code, 21 instead of 17, selects
             * the recovery side.
             */
            public void stopRecoveryMetaData(CloudDataType dataType, String module, String zone, int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(21, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopRecoveryMetaData(dataType, module, zone, reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Mirrors stopBackupMetaDataByModule, under code 22.
             */
            public void stopRecoveryMetaDataByModule(CloudDataType dataType, String module, int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeString(module);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(22, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopRecoveryMetaDataByModule(dataType, module, reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Mirrors stopBackupMetaDataByDataType, under code 23.
             */
            public void stopRecoveryMetaDataByDataType(CloudDataType dataType, int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(23, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopRecoveryMetaDataByDataType(dataType, reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Same two ints as stopAllBackupMetaData, under code 24.
             */
            public void stopAllRecoveryMetaData(int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(24, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopAllRecoveryMetaData(reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Same two ints again, under code 25, which the service routes to the combined stop.
             */
            public void stopAllBackupAndRecoveryMetaData(int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(25, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopAllBackupAndRecoveryMetaData(reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * After the exception header the reply holds a marker. A non-zero marker means a
             * CloudMetaDataServerCount body follows and is rebuilt through its CREATOR; 0 means
             * the service returned null.
             */
            public CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, String id, CloudDataType dataType, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    dataParcel.writeString(id);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(26, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        // The marker has to be read before the body. Calling createFromParcel on a
                        // 0 marker would read past the end of what the service wrote.
                        CloudMetaDataServerCount cloudMetaDataServerCount = replyParcel.readInt() != 0 ? CloudMetaDataServerCount.CREATOR.createFromParcel(replyParcel) : null;
                        return cloudMetaDataServerCount;
                    }
                    // The fallback's result is returned as is, so a default implementation may
                    // also yield null.
                    CloudMetaDataServerCount metaDataServerCount = Stub.getDefaultImpl().getMetaDataServerCount(module, zone, id, dataType, ownerShip);
                    return metaDataServerCount;
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Layout is module, file marker and body, dataType marker and body, callback binder.
             * For a null file and a non-null dataType the sequence is module, 0, 1, the dataType
             * fields, then the binder.
             */
            public void transferFile(String module, CalraDexFile file, CloudDataType dataType, ICalraDexFileInterface cb) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    if (file != null) {
                        dataParcel.writeInt(1);
                        file.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    IBinder binder;
                    if (cb != null) {
                        binder = cb.asBinder();
                    } else {
                        binder = null;
                    }
                    dataParcel.writeStrongBinder(binder);
                    if (this.mRemote.transact(27, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().transferFile(module, file, dataType, cb);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Two framed parcelables, then code and reason as plain ints, matching onTransact case
             * 28.
             */
            public void stopTransferFile(CalraDexFile calraDexFile, CloudDataType dataType, int code, int reason) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (calraDexFile != null) {
                        dataParcel.writeInt(1);
                        calraDexFile.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeInt(code);
                    dataParcel.writeInt(reason);
                    if (this.mRemote.transact(28, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopTransferFile(calraDexFile, dataType, code, reason);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The returns inside try do not skip finally. Both parcels are still recycled before
             * the method exits.
             */
            public void stopTransferFilesByModule(String module, int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(29, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().stopTransferFilesByModule(module, reason, ownerShip);
                        return;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Two strings, then reason and ownerShip, under code 30.
             */
            public void stopTransferFilesByModuleZone(String module, String zone, int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(30, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().stopTransferFilesByModuleZone(module, zone, reason, ownerShip);
                        return;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Framed dataType, then reason and ownerShip, under code 31.
             */
            public void stopTransferFilesByDataType(CloudDataType dataType, int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(31, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopTransferFilesByDataType(dataType, reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Only reason and ownerShip after the token, under code 32.
             */
            public void stopAllTransferFiles(int reason, int ownerShip) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeInt(reason);
                    dataParcel.writeInt(ownerShip);
                    if (this.mRemote.transact(32, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().stopAllTransferFiles(reason, ownerShip);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The file is framed before the data type. With both null the request is the token
             * followed by 0 and 0.
             */
            public void deleteTransferFile(CalraDexFile file, CloudDataType dataType) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (file != null) {
                        dataParcel.writeInt(1);
                        file.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (this.mRemote.transact(33, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().deleteTransferFile(file, dataType);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * A single string after the token, under code 34.
             */
            public void deleteTransferFilesByModule(String module) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    if (this.mRemote.transact(34, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().deleteTransferFilesByModule(module);
                        return;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * module then zone, under code 35.
             */
            public void deleteTransferFilesByModuleZone(String module, String zone) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    if (this.mRemote.transact(35, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().deleteTransferFilesByModuleZone(module, zone);
                        return;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Only the framed dataType, under code 36.
             */
            public void deleteTransferFilesByDataType(CloudDataType dataType) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (this.mRemote.transact(36, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().deleteTransferFilesByDataType(dataType);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * No arguments beyond the token, under code 37.
             */
            public void deleteAllTransferFiles() throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(37, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().deleteAllTransferFiles();
                        return;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The doubles are written in parameter order, and the service reads them back
             * positionally under code 38.
             */
            public void setIOSpeedLimiter(double firstLimit, double secondLimit, double thirdLimit) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeDouble(firstLimit);
                    dataParcel.writeDouble(secondLimit);
                    dataParcel.writeDouble(thirdLimit);
                    if (this.mRemote.transact(38, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().setIOSpeedLimiter(firstLimit, secondLimit, thirdLimit);
                        return;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The request is the token alone. The service tells this apart from setIOSpeedLimiter
             * only by code 39.
             */
            public void cancelIOSpeedLimiter() throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(39, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().cancelIOSpeedLimiter();
                        return;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The count goes out as a plain int under code 40, with no validation on this side.
             */
            public void setParallelFileCount(int count) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeInt(count);
                    if (this.mRemote.transact(40, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().setParallelFileCount(count);
                        return;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Same shape as setParallelFileCount, under code 41.
             */
            public void setParallelSliceCount(int count) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeInt(count);
                    if (this.mRemote.transact(41, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().setParallelSliceCount(count);
                        return;
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * Only the framed dataType, under code 42.
             */
            public void deleteRepeatRecords(CloudDataType dataType) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (this.mRemote.transact(42, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().deleteRepeatRecords(dataType);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The frame is module, zone, framed dataType, framed request, callback binder.
             * dataType and request are each optional and carry their own marker, so either can be
             * null independently.
             */
            public void applySpace(String module, String zone, CloudDataType dataType, CloudApplySpaceRequest request, ICloudApplySpaceInterface cb) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    if (request != null) {
                        dataParcel.writeInt(1);
                        request.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    IBinder binder;
                    if (cb != null) {
                        binder = cb.asBinder();
                    } else {
                        binder = null;
                    }
                    dataParcel.writeStrongBinder(binder);
                    if (this.mRemote.transact(43, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().applySpace(module, zone, dataType, request, cb);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            /**
             * The frame is module, zone, framed dataType, callback binder. The result is delivered
             * later through cb, not in this reply.
             */
            public void queryTransferFilesLimited(String module, String zone, CloudDataType dataType, ICloudQueryIOInterface cb) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    dataParcel.writeString(module);
                    dataParcel.writeString(zone);
                    if (dataType != null) {
                        dataParcel.writeInt(1);
                        dataType.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    IBinder binder = null;
                    if (cb != null) {
                        binder = cb.asBinder();
                    }
                    dataParcel.writeStrongBinder(binder);
                    if (this.mRemote.transact(44, dataParcel, replyParcel, 0) || Stub.getDefaultImpl() == null) {
                        replyParcel.readException();
                    } else {
                        Stub.getDefaultImpl().queryTransferFilesLimited(module, zone, dataType, cb);
                    }
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }
        }
    }

    /**
     * Implements every method as a no-op. The two value-returning methods give 0 and null, and
     * asBinder gives null because no binder backs the object.
     */
    public static class Default implements ICloudSyncInterface {
        public void applySpace(String module, String zone, CloudDataType dataType, CloudApplySpaceRequest request, ICloudApplySpaceInterface cb) {
        }

        public IBinder asBinder() {
            return null;
        }

        public void cancelIOSpeedLimiter() {
        }

        public void clearSysVersion(String module, String zone, CloudDataType dataType) {
        }

        public void clearSysVersionByDataType(CloudDataType dataType) {
        }

        public void clearSysVersionByModule(String module, CloudDataType dataType) {
        }

        public void clearUserStatus() {
        }

        public void completeRecoveryMetaData(String module, String zone, boolean flag, CloudDataType dataType, long value) {
        }

        public void deleteAllTransferFiles() {
        }

        public void deleteMetaDataBackupResponseFile(CloudDataType dataType, String module, String zone) {
        }

        public void deleteMetaDataRecoveryResponseFile(CloudDataType dataType, String module, String zone) {
        }

        public void deleteRepeatRecords(CloudDataType dataType) {
        }

        public void deleteTransferFile(CalraDexFile file, CloudDataType dataType) {
        }

        public void deleteTransferFilesByDataType(CloudDataType dataType) {
        }

        public void deleteTransferFilesByModule(String module) {
        }

        public void deleteTransferFilesByModuleZone(String module, String zone) {
        }

        public void getCloudSpaceInfo(ICloudSpaceInfoInterface cb) {
        }

        public CloudMetaDataServerCount getMetaDataServerCount(String module, String zone, String id, CloudDataType dataType, int ownerShip) {
            return null;
        }

        public int getProcessId() {
            return 0;
        }

        public void initCloud(String config, String extra) {
        }

        public void queryTransferFilesLimited(String module, String zone, CloudDataType dataType, ICloudQueryIOInterface cb) {
        }

        public void registerPush(String pushId) {
        }

        public void setAppLifeCycleState(int state) {
        }

        public void setEnableRequest(boolean enable) {
        }

        public void setForceSyncMark(boolean mark) {
        }

        public void setIOSpeedLimiter(double firstLimit, double secondLimit, double thirdLimit) {
        }

        public void setParallelFileCount(int count) {
        }

        public void setParallelSliceCount(int count) {
        }

        public void startBackupMetaData(String module, String zone, String metaId, CloudDataType dataType, int metaDataType, String data, ICloudBackupMetaDataInterface cb) {
        }

        public void startRecoveryMetaData(String module, String zone, String metaId, CloudDataType dataType, int metaDataType, ICloudRecoveryMetaDataInterface cb) {
        }

        public void stopAllBackupAndRecoveryMetaData(int reason, int ownerShip) {
        }

        public void stopAllBackupMetaData(int reason, int ownerShip) {
        }

        public void stopAllRecoveryMetaData(int reason, int ownerShip) {
        }

        public void stopAllTransferFiles(int reason, int ownerShip) {
        }

        public void stopBackupMetaData(CloudDataType dataType, String module, String zone, int reason, int ownerShip) {
        }

        public void stopBackupMetaDataByDataType(CloudDataType dataType, int reason, int ownerShip) {
        }

        public void stopBackupMetaDataByModule(CloudDataType dataType, String module, int reason, int ownerShip) {
        }

        public void stopRecoveryMetaData(CloudDataType dataType, String module, String zone, int reason, int ownerShip) {
        }

        public void stopRecoveryMetaDataByDataType(CloudDataType dataType, int reason, int ownerShip) {
        }

        public void stopRecoveryMetaDataByModule(CloudDataType dataType, String module, int reason, int ownerShip) {
        }

        public void stopTransferFile(CalraDexFile file, CloudDataType dataType, int code, int reason) {
        }

        public void stopTransferFilesByDataType(CloudDataType dataType, int reason, int ownerShip) {
        }

        public void stopTransferFilesByModule(String module, int reason, int ownerShip) {
        }

        public void stopTransferFilesByModuleZone(String module, String zone, int reason, int ownerShip) {
        }

        public void transferFile(String module, CalraDexFile file, CloudDataType dataType, ICalraDexFileInterface cb) {
        }
    }
}
