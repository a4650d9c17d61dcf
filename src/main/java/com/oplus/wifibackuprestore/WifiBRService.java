/*
 * Clients turn the service's IBinder into this interface with Stub.asInterface. In the same
 * process they get the Stub itself, and otherwise they get a WifiBRServiceProxy. On the service
 * side, onTransact checks the interface token, reads each call's arguments in a fixed order and
 * runs the matching method. It then replies with a no-exception marker followed by any result.
 */
package com.oplus.wifibackuprestore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface between the backup plugins and WifiBackupRestoreService. The transaction codes
 * and parcel order are those of WifiBRServiceProxy.
 */
public interface WifiBRService extends IInterface {
    /**
     * This is the interface token. The Stub registers under it, requires it on each call and
     * returns it for INTERFACE_TRANSACTION, so both ends must use the same string.
     */
    String DESCRIPTOR = "com.oplus.wifibackuprestore.WifiBRService";

    /**
     * The retrieve calls are transaction codes 1 to 5, in the order declared here.
     */
    byte[] retrieveSoftAPConfiguration() throws RemoteException;

    byte[] retrieveNewWifiConfigData() throws RemoteException;

    byte[] retrieveHostApdDenyData() throws RemoteException;

    byte[] retrieveWifiSettingsData() throws RemoteException;

    String retrieveOplusScoreCardData() throws RemoteException;

    /**
     * The restore calls are codes 6 to 11, in declared order, and their reply carries only the
     * no-exception marker.
     */
    void restoreSoftApConfiguration(byte[] data) throws RemoteException;

    void restoreNewWifiConfigData(byte[] data) throws RemoteException;

    void restoreSupplicantWifiConfigData(byte[] supplicant, byte[] ipconfig) throws RemoteException;

    void restoreHostApdDenyData(byte[] data) throws RemoteException;

    /**
     * Booleans travel as ints, and any non-zero int reads as true.
     */
    void restoreWifiSettingsData(byte[] data, boolean shouldTurnOff) throws RemoteException;

    void restoreOplusScoreCardData(String data, boolean force) throws RemoteException;

    abstract class Stub extends Binder implements WifiBRService {
        public Stub() {
            // Registering lets queryLocalInterface return this object, so callers in the same
            // process skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static WifiBRService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof WifiBRService) {
                return (WifiBRService) local;
            }
            return new WifiBRServiceProxy(binder);
        }

        public static WifiBRService getDefaultImpl() {
            return WifiBRServiceProxy.sInstance;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered before enforceInterface, because it
            // arrives without a token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any other code goes to Binder's default handler, which returns false for codes it
            // does not know.
            if (code < 1 || code > 11) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                // Retrieve cases return right after writing their result, in the order the reader
                // expects: the marker first, then the value.
                case 1:
                    byte[] softAp = retrieveSoftAPConfiguration();
                    reply.writeNoException();
                    reply.writeByteArray(softAp);
                    return true;
                case 2:
                    byte[] config = retrieveNewWifiConfigData();
                    reply.writeNoException();
                    reply.writeByteArray(config);
                    return true;
                case 3:
                    byte[] deny = retrieveHostApdDenyData();
                    reply.writeNoException();
                    reply.writeByteArray(deny);
                    return true;
                case 4:
                    byte[] settings = retrieveWifiSettingsData();
                    reply.writeNoException();
                    reply.writeByteArray(settings);
                    return true;
                case 5:
                    String scoreCard = retrieveOplusScoreCardData();
                    reply.writeNoException();
                    reply.writeString(scoreCard);
                    return true;
                case 6:
                    restoreSoftApConfiguration(data.createByteArray());
                    break;
                case 7:
                    restoreNewWifiConfigData(data.createByteArray());
                    break;
                case 8:
                    // Two arrays are read in sequence: the supplicant data first, then the IP
                    // configuration.
                    restoreSupplicantWifiConfigData(data.createByteArray(), data.createByteArray());
                    break;
                case 9:
                    restoreHostApdDenyData(data.createByteArray());
                    break;
                case 10:
                    restoreWifiSettingsData(data.createByteArray(), data.readInt() != 0);
                    break;
                // Only code 11 reaches here, because the range check above passed codes 1 to 11
                // alone.
                default:
                    restoreOplusScoreCardData(data.readString(), data.readInt() != 0);
                    break;
            }
            reply.writeNoException();
            return true;
        }
    }
}
