package com.oplus.wifibackuprestore;

import android.content.ContentResolver;
import android.content.Context;
import android.net.MacAddress;
import android.net.wifi.OplusWifiManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import libcore.io.IoUtils;

import oplus.net.wifi.HotspotClient;

import app.backup.BackupFileUtils;

import app.wifi.WifiBackupLog;

public final  class WifiRestoreAgent {

	public List blockedClients;
	public final Context context;
	public final WifiManager wifiManager;
	public boolean skipWifiToggle = false;
	public OplusWifiManager oplusWifiManager;

	public WifiRestoreAgent(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService("wifi");
		oplusWifiManager = new OplusWifiManager(context);
	}

	public static boolean isHotspotListContains(String str, List<HotspotClient> list) {
		if (list == null) {
			return false;
		}
		if (!str.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")) {
			WifiBackupLog.debug("isHotspotListContains dev mac: " + str);
			return false;
		}
		for (HotspotClient hotspotClient : list) {
			if (str.equalsIgnoreCase(hotspotClient.deviceAddress)) {
				WifiBackupLog.debug("isHotspotListContains dev mac: " + hotspotClient.deviceAddress);
				return true;
			}
		}
		return false;
	}

	public final void handleSettingsByCase(int i, String str) {
		WifiBackupLog.debug("handleSettingsByCase key: " + str + "  value:" + i);
		ContentResolver contentResolver = this.context.getContentResolver();
		if (str.equals("wifi_on")) {
			if (!this.skipWifiToggle && i == 1) {
				this.wifiManager.setWifiEnabled(true);
			}
		} else if (str.equals("wifi_sleep_policy")) {
			Settings.Global.putInt(contentResolver, "wifi_sleep_policy", i);
		} else if (str.equals("wifi_networks_available_notification_on")) {
			Settings.Global.putInt(contentResolver, "wifi_networks_available_notification_on", i);
		} else if (str.equals("wifi_scan_always_enabled")) {
			Settings.Global.putInt(contentResolver, "wifi_scan_always_enabled", i);
		}
	}


	public final void convertHostApdDenyData(byte[] bArr) throws RemoteException {
			String separator = File.separator;
			
				BackupFileUtils.writeBytesToFile("/data/backup" + separator + "hostapd.deny", bArr);
				if (bArr != null) {
					WifiBackupLog.debug("restoreHostApdDenyData" + bArr.length);
				}


			String path = "/data/backup" + separator + "hostapd.deny";
			if (blockedClients == null) {
				blockedClients = oplusWifiManager.getBlockedHotspotClients();
			}
			String deviceName = "";
        	ArrayList arrayList = new ArrayList();
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
				while (true) {
					String readLine = bufferedReader.readLine();
					WifiBackupLog.debug("Reach hostapd.deny! line = " + readLine);
					if (readLine == null) {
						WifiBackupLog.info("Reach end of hostapd.deny!");
						break;
					} else if (readLine.startsWith("#")) {
						if (readLine.startsWith("#name-")) {
							deviceName = readLine.substring(6);
							WifiBackupLog.info("Device name: " + deviceName);
						} else {
							WifiBackupLog.info("Skip comment: " + readLine);
						}
					} else if (!readLine.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")) {
						WifiBackupLog.info("Invalid dev mac: " + readLine);
					} else if (!isHotspotListContains(readLine, blockedClients)) {
						HotspotClient hotspotClient = new HotspotClient(readLine, deviceName);
						WifiBackupLog.debug("convertHostApdDenyData dev mac: " + deviceName);
						arrayList.add(hotspotClient);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
			   IoUtils.closeQuietly(bufferedReader);
			}
			if (arrayList.size() > 0) {
				blockedClients.addAll(arrayList);
			}
			List list = blockedClients;
			if (list.size() == 0) {
				WifiBackupLog.debug("restoreHostApdDenyData deniedClients.size is zero.");
				blockedClients = null;
				return;
			}
			ArrayList arrayList2 = new ArrayList();
			for (HotspotClient hotspotClient2 : (List<HotspotClient>) list) {
				arrayList2.add(MacAddress.fromString(hotspotClient2.deviceAddress));
			}
			oplusWifiManager.setBlockedHotspotClients(list);
	
			WifiManager wifiManager = this.wifiManager;
			SoftApConfiguration softApConfiguration = wifiManager.getSoftApConfiguration();
			wifiManager.setSoftApConfiguration(new SoftApConfiguration.Builder(softApConfiguration).setBlockedClientList(arrayList2).build());
			blockedClients = null;
	}

	public final void restoreWifiBackupData(byte[] bArr) {
		WifiBackupLog.debug("Applying restored wifi data" + bArr.length);
		this.wifiManager.restoreBackupData(bArr);
	}


	public final void restoreSoftApConfig(byte[] bArr) throws RemoteException {
			blockedClients = oplusWifiManager.getBlockedHotspotClients();
			WifiManager wifiManager = this.wifiManager;
			SoftApConfiguration restoreSoftApBackupData = wifiManager.restoreSoftApBackupData(bArr);
			if (restoreSoftApBackupData != null) {
				WifiBackupLog.debug("Successfully unMarshaled SoftApConfiguration ");
				if (!wifiManager.getSoftApConfiguration().equals(restoreSoftApBackupData)) {
					WifiBackupLog.debug("restored ap configuration requires a conversion, notify the user");
					return;
				}
				return;
			}
	}

	public final void restoreSupplicantData(byte[] bArr, byte[] bArr2) {
		if (bArr != null) {
			WifiBackupLog.debug("Applying restored Supplicant wifi supplicantData :" + bArr.length);
		}
		if (bArr2 != null) {
			WifiBackupLog.debug("Applying restored Supplicant wifi ipConfigData:" + bArr2.length);
		}
		this.wifiManager.restoreSupplicantBackupData(bArr, bArr2);
	}

	public final void applyWifiSettingsData(byte[] bArr, boolean z) {
		this.skipWifiToggle = z;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bArr), StandardCharsets.UTF_8));
			while (true) {
				String readLine = bufferedReader.readLine();
				if (readLine == null) {
					break;
				}
				String[] split = readLine.split("=");
				if (split.length == 2) {
					String str = split[0];
					if (str != null) {
						handleSettingsByCase(Integer.parseInt(split[1]), str);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(bufferedReader);
		}
	}

}
