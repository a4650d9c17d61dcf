/*
 * Client-side proxy that marshals each WifiBRService call into a Parcel and sends it through one
 * remote IBinder. Every method writes the interface token, then its arguments in order, and makes
 * a synchronous transact with a fixed code. If transact returns false and Stub has a default
 * implementation, the call is repeated on that implementation instead. Otherwise the method
 * rethrows any exception the remote side reported and then reads the result. Both parcels are
 * always recycled in the finally block, including on that early return.
 */
package com.oplus.wifibackuprestore;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class WifiBRServiceProxy
    implements WifiBRService
{

    /**
     * Binder that carries all transactions; asBinder returns it.
     */
    public final IBinder remote;
    public static WifiBRService sInstance;


	@Override
	public final IBinder asBinder() {
	   return remote;
	}


	@Override
    public final void restoreHostApdDenyData(byte[] data) throws RemoteException {
	   // Parcels come from a shared pool, so they must not be used after the recycle calls below.
	   Parcel _data = Parcel.obtain();
	   Parcel _reply = Parcel.obtain();

	   try {
		 // The receiving stub checks this descriptor before reading arguments, so it must match
		 // the string the stub uses exactly.
		 _data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");
		 _data.writeByteArray(data);

		 // The codes must match the stub's dispatch: 1 soft AP, 2 new config, 3 hostapd deny, 4
		 // settings and 5 score card for retrieval; 6 soft AP, 7 new config, 8 supplicant, 9
		 // hostapd deny, 10 settings and 11 score card for restore. Flag 0 makes this a two-way
		 // call that blocks until the reply arrives. A false result means the remote did not
		 // handle the code.
		 if (!remote.transact(9, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		   com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().restoreHostApdDenyData(data);
		   return;
		 }

		 // Rethrows an exception that the remote side wrote into the reply header; with none, the
		 // call simply returns.
		 _reply.readException();
	   } finally {
		 _reply.recycle();
		 _data.recycle();
	   }
	}


   @Override
   public final void restoreNewWifiConfigData(byte[] data) throws RemoteException {
	  Parcel _data = Parcel.obtain();
	  Parcel _reply = Parcel.obtain();

	  try {
		_data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");
		_data.writeByteArray(data);

		if (!remote.transact(7, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		  com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().restoreNewWifiConfigData(data);
		  return;
		}

		_reply.readException();
	  } finally {
		_reply.recycle();
		_data.recycle();
	  }
   }


	@Override
	public final void restoreOplusScoreCardData(String data, boolean force) throws RemoteException {
	   Parcel _data = Parcel.obtain();
	   Parcel _reply = Parcel.obtain();

	   try {
		 _data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");
		 _data.writeString(data);
		 // A boolean travels as an int, 1 or 0, so the reader must take an int at this same
		 // position.
		 _data.writeInt(force ? 1 : 0);

		 if (!remote.transact(11, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		   com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().restoreOplusScoreCardData(data, force);
		   return;
		 }

		 _reply.readException();
	   } finally {
		 _reply.recycle();
		 _data.recycle();
	   }
	}


	@Override
	public final void restoreSoftApConfiguration(byte[] data) throws RemoteException {
	   Parcel _data = Parcel.obtain();
	   Parcel _reply = Parcel.obtain();

	   try {
		 _data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");
		 _data.writeByteArray(data);

		 if (!remote.transact(6, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		   com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().restoreSoftApConfiguration(data);
		   return;
		 }

		 _reply.readException();
	   } finally {
		 _reply.recycle();
		 _data.recycle();
	   }
	}


	@Override
	public final void restoreSupplicantWifiConfigData(byte[] supplicant, byte[] ipconfig) throws RemoteException {
	   Parcel _data = Parcel.obtain();
	   Parcel _reply = Parcel.obtain();

	   try {
		 _data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");
		 _data.writeByteArray(supplicant);
		 // The two arrays are read back in this order, so swapping them would restore supplicant
		 // data as IP config and vice versa.
		 _data.writeByteArray(ipconfig);

		 if (!remote.transact(8, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		   com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().restoreSupplicantWifiConfigData(supplicant, ipconfig);
		   return;
		 }

		 _reply.readException();
	   } finally {
		 _reply.recycle();
		 _data.recycle();
	   }
	}


	@Override
	public final void restoreWifiSettingsData(byte[] data, boolean shouldTurnOff) throws RemoteException {
	   Parcel _data = Parcel.obtain();
	   Parcel _reply = Parcel.obtain();

	   try {
		 _data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");
		 _data.writeByteArray(data);
		 // Written after the byte array because the reader consumes the fields in this order.
		 _data.writeInt(shouldTurnOff ? 1 : 0);

		 if (!remote.transact(10, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		   com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().restoreWifiSettingsData(data, shouldTurnOff);
		   return;
		 }

		 _reply.readException();
	   } finally {
		 _reply.recycle();
		 _data.recycle();
	   }
	}


	@Override
	public final byte[] retrieveHostApdDenyData() throws RemoteException {
	   Parcel _data = Parcel.obtain();
	   Parcel _reply = Parcel.obtain();

	   try {
		 _data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");

		 // Retrieval calls send only the token; the answer is read from the reply.
		 if (!remote.transact(3, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		   return com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().retrieveHostApdDenyData();
		 }

		 _reply.readException();
		 // readException must come first because the reply begins with the exception header. A
		 // null array sent by the remote side comes back as null.
		 return _reply.createByteArray();
	   } finally {
		 _reply.recycle();
		 _data.recycle();
	   }
	}

	
	@Override
	public final byte[] retrieveNewWifiConfigData() throws RemoteException {
	   Parcel _data = Parcel.obtain();
	   Parcel _reply = Parcel.obtain();

	   try {
		 _data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");

		 if (!remote.transact(2, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		   return com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().retrieveNewWifiConfigData();
		 }

		 _reply.readException();
		 return _reply.createByteArray();
	   } finally {
		 _reply.recycle();
		 _data.recycle();
	   }
	}


	@Override
	public final String retrieveOplusScoreCardData() throws RemoteException {
	   Parcel _data = Parcel.obtain();
	   Parcel _reply = Parcel.obtain();

	   try {
		 _data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");

		 if (!remote.transact(5, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		   return com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().retrieveOplusScoreCardData();
		 }

		 _reply.readException();
		 // Returns null if the remote side wrote a null string.
		 return _reply.readString();
	   } finally {
		 _reply.recycle();
		 _data.recycle();
	   }
	}


	@Override
	public final byte[] retrieveSoftAPConfiguration() throws RemoteException {
	   Parcel _data = Parcel.obtain();
	   Parcel _reply = Parcel.obtain();

	   try {
		 _data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");

		 if (!remote.transact(1, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		   return com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().retrieveSoftAPConfiguration();
		 }

		 _reply.readException();
		 return _reply.createByteArray();
	   } finally {
		 _reply.recycle();
		 _data.recycle();
	   }
	}


	@Override
	public final byte[] retrieveWifiSettingsData() throws RemoteException {
	   Parcel _data = Parcel.obtain();
	   Parcel _reply = Parcel.obtain();

	   try {
		 _data.writeInterfaceToken("com.oplus.wifibackuprestore.WifiBRService");

		 if (!remote.transact(4, _data, _reply, 0) && com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl() != null) {
		   return com.oplus.wifibackuprestore.WifiBRService.Stub.getDefaultImpl().retrieveWifiSettingsData();
		 }

		 _reply.readException();
		 return _reply.createByteArray();
	   } finally {
		 _reply.recycle();
		 _data.recycle();
	   }
	}


	/**
	 * No check is made on the binder here; a null remote fails only when a method calls transact.
	 */
	public WifiBRServiceProxy(IBinder remote) {
       this.remote = remote;
    }

}
