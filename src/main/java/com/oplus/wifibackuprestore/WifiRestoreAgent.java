/*
 * Applies restored Wi-Fi data. Blobs for networks, supplicant and soft AP go straight to
 * WifiManager, and the settings text is applied one "key=value" line at a time. The hostapd deny
 * list is first written to a file, then parsed into HotspotClient entries and merged with the
 * currently blocked clients. The merged list is pushed both to OplusWifiManager and to the soft AP
 * configuration's blocked list. blockedClients is shared between the two soft AP methods:
 * restoreSoftApConfig fills it, and convertHostApdDenyData uses or fetches it and then resets it
 * to null.
 */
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

	/**
	 * List of HotspotClient cached between restoreSoftApConfig and convertHostApdDenyData; null
	 * means it is fetched anew.
	 */
	public List blockedClients;
	public final Context context;
	public final WifiManager wifiManager;
	/**
	 * When true, a restored "wifi_on=1" does not turn Wi-Fi on. The binder's score-card restore
	 * and applyWifiSettingsData both set it.
	 */
	public boolean skipWifiToggle = false;
	public OplusWifiManager oplusWifiManager;

	public WifiRestoreAgent(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService("wifi");
		oplusWifiManager = new OplusWifiManager(context);
	}

	/**
	 * True only for a six-pair, colon-separated hex MAC that matches a client address ignoring
	 * case. For example, "aa:bb:cc:dd:ee:ff" matches "AA:BB:CC:DD:EE:FF". A null list or a
	 * malformed address gives false.
	 */
	public static boolean isHotspotListContains(String macAddress, List<HotspotClient> clients) {
		if (clients == null) {
			return false;
		}
		if (!macAddress.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")) {
			WifiBackupLog.debug("isHotspotListContains dev mac: " + macAddress);
			return false;
		}
		for (HotspotClient hotspotClient : clients) {
			if (macAddress.equalsIgnoreCase(hotspotClient.deviceAddress)) {
				WifiBackupLog.debug("isHotspotListContains dev mac: " + hotspotClient.deviceAddress);
				return true;
			}
		}
		return false;
	}

	/**
	 * Only four keys are acted on; any other key, such as config_version or the auto-change keys,
	 * is ignored. For "wifi_on" a value of 0 does nothing, so this can only enable Wi-Fi, never
	 * disable it.
	 */
	public final void handleSettingsByCase(int value, String key) {
		WifiBackupLog.debug("handleSettingsByCase key: " + key + "  value:" + value);
		ContentResolver contentResolver = this.context.getContentResolver();
		if (key.equals("wifi_on")) {
			if (!this.skipWifiToggle && value == 1) {
				this.wifiManager.setWifiEnabled(true);
			}
		} else if (key.equals("wifi_sleep_policy")) {
			Settings.Global.putInt(contentResolver, "wifi_sleep_policy", value);
		} else if (key.equals("wifi_networks_available_notification_on")) {
			Settings.Global.putInt(contentResolver, "wifi_networks_available_notification_on", value);
		} else if (key.equals("wifi_scan_always_enabled")) {
			Settings.Global.putInt(contentResolver, "wifi_scan_always_enabled", value);
		}
	}


	public final void convertHostApdDenyData(byte[] data) throws RemoteException {
			String separator = File.separator;
			
				// The bytes are saved to /data/backup/hostapd.deny and then read back from that
				// same path below, so parsing sees exactly what was written.
				BackupFileUtils.writeBytesToFile("/data/backup" + separator + "hostapd.deny", data);
				if (data != null) {
					WifiBackupLog.debug("restoreHostApdDenyData" + data.length);
				}


			String path = "/data/backup" + separator + "hostapd.deny";
			// Reuses the list cached by restoreSoftApConfig if that ran first; otherwise it
			// fetches the currently blocked clients.
			if (blockedClients == null) {
				blockedClients = oplusWifiManager.getBlockedHotspotClients();
			}
			// The name carries forward: a "#name-" line applies to every following MAC until the
			// next such line. substring(6) drops the six-character prefix, so "#name-Phone" gives
			// "Phone".
			String deviceName = "";
        	ArrayList newClients = new ArrayList();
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
						newClients.add(hotspotClient);
					}
				}
			} catch (IOException e) {
				// A read error stops parsing, but the clients collected before it are still
				// applied below.
				e.printStackTrace();
			} finally {
			   IoUtils.closeQuietly(bufferedReader);
			}
			if (newClients.size() > 0) {
				blockedClients.addAll(newClients);
			}
			List list = blockedClients;
			// With nothing to block, both updates are skipped and the cache is cleared.
			if (list.size() == 0) {
				WifiBackupLog.debug("restoreHostApdDenyData deniedClients.size is zero.");
				blockedClients = null;
				return;
			}
			ArrayList blockedMacs = new ArrayList();
			for (HotspotClient hotspotClient2 : (List<HotspotClient>) list) {
				// Builds the soft AP blocked list from the same merged clients.
				blockedMacs.add(MacAddress.fromString(hotspotClient2.deviceAddress));
			}
			oplusWifiManager.setBlockedHotspotClients(list);
	
			SoftApConfiguration softApConfiguration = wifiManager.getSoftApConfiguration();
			// Copies the current soft AP configuration and replaces only its blocked-client list.
			wifiManager.setSoftApConfiguration(new SoftApConfiguration.Builder(softApConfiguration).setBlockedClientList(blockedMacs).build());
			// Cleared so the next restore fetches the blocked clients again rather than reusing
			// this merged list.
			blockedClients = null;
	}

	public final void restoreWifiBackupData(byte[] data) {
		WifiBackupLog.debug("Applying restored wifi data" + data.length);
		this.wifiManager.restoreBackupData(data);
	}


	public final void restoreSoftApConfig(byte[] data) throws RemoteException {
			// Refreshes the cache that a later convertHostApdDenyData merges into. The
			// configuration returned by restoreSoftApBackupData is only compared with the current
			// one and logged.
			blockedClients = oplusWifiManager.getBlockedHotspotClients();
			SoftApConfiguration restoreSoftApBackupData = wifiManager.restoreSoftApBackupData(data);
			if (restoreSoftApBackupData != null) {
				WifiBackupLog.debug("Successfully unMarshaled SoftApConfiguration ");
				if (!wifiManager.getSoftApConfiguration().equals(restoreSoftApBackupData)) {
					WifiBackupLog.debug("restored ap configuration requires a conversion, notify the user");
					return;
				}
				return;
			}
	}

	public final void restoreSupplicantData(byte[] supplicantData, byte[] ipConfigData) {
		if (supplicantData != null) {
			WifiBackupLog.debug("Applying restored Supplicant wifi supplicantData :" + supplicantData.length);
		}
		if (ipConfigData != null) {
			WifiBackupLog.debug("Applying restored Supplicant wifi ipConfigData:" + ipConfigData.length);
		}
		// Either array may be null; only the logging above checks for it.
		this.wifiManager.restoreSupplicantBackupData(supplicantData, ipConfigData);
	}

	public final void applyWifiSettingsData(byte[] data, boolean shouldTurnOff) {
		// Stored before parsing so that a "wifi_on" line in this data sees the new value.
		this.skipWifiToggle = shouldTurnOff;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), StandardCharsets.UTF_8));
			while (true) {
				String readLine = bufferedReader.readLine();
				if (readLine == null) {
					break;
				}
				// Only lines with exactly one "=" are used. For example, "wifi_on=1" splits into
				// ["wifi_on", "1"] and calls handleSettingsByCase(1, "wifi_on"). A non-numeric
				// value makes parseInt throw NumberFormatException, which is not caught here.
				String[] split = readLine.split("=");
				if (split.length == 2) {
					String key = split[0];
					if (key != null) {
						handleSettingsByCase(Integer.parseInt(split[1]), key);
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
