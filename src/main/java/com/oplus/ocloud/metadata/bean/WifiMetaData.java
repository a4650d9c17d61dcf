/*
 * Room entity for the wifi_metadata table: one saved Wi-Fi network plus its cloud-sync state
 * (modify time, server version, deleted and needs-backup flags). Network details move in and out
 * as a JSON string: setWifiConfig parses one into the fields, getWifiConfig serialises them, and
 * getTrueWifiConfig does the same but rewrites the config key through convertConfigKey. Whether a
 * password is taken from incoming JSON depends on allowedKeyMgmt and, in one case, on a platform
 * API level read from system properties.
 */
package com.oplus.ocloud.metadata.bean;

import android.os.SystemProperties;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.cloud.CloudLog;

import app.common.CoreUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "wifi_metadata")
public class WifiMetaData {
    /**
     * isAndroidVApiLevel returns true only when the system property is at least this value.
     */
    private static final int MIN_V_API_LEVEL = 34;
    public static final int VERSION = 0;
    private String action;
    private String allowedKeyMgmt;
    private int androidVer;
    /**
     * Must be non-null whenever getTrueWifiConfig runs, because convertConfigKey calls lastIndexOf
     * on it.
     */
    @ColumnInfo(name = "config_key")
    @NonNull
    private String configKey;
    @PrimaryKey
    @NonNull
    private String id;
    @ColumnInfo(name = "is_deleted")
    private boolean isDeleted = false;
    private int itemId;
    private boolean hiddenSSID;
    @ColumnInfo(name = "operator_type")
    private String operatorType;
    private String password;
    private long lastConnectedMillIs;
    @ColumnInfo(name = "modify_time")
    private long modifyTime;
    @ColumnInfo(name = "need_backup")
    private boolean needBackup = false;
    @ColumnInfo(name = "server_version")
    private long serverVersion = 0;
    private String ssid;

    /**
     * Removes the hyphen from the last quote-hyphen pair and keeps the quote: "Home"-WPA_PSK has
     * the pair at index 5, so substring(0, 6) + substring(7) gives "Home"WPA_PSK; keys without the
     * pair come back unchanged.
     */
    public static String convertConfigKey(String configKey) {
        int index = configKey.lastIndexOf("\"-");
        if (index >= 0 && index <= configKey.length()) {
            return CoreUtils.concat(configKey.substring(0, index + 1), configKey.substring(index + 2, configKey.length()));
        }
        return configKey;
    }

    public static boolean isAndroidVApiLevel() {
        // Devices without this property read 0, so the method returns false there.
        int oplusApiLevel = SystemProperties.getInt("ro.build.version.oplus.api", 0);
        CloudLog.debug("wifi_metadata", "oplusApiLevel: " + oplusApiLevel);
        return oplusApiLevel >= MIN_V_API_LEVEL;
    }

    public WifiMetaData() {
    }

    /**
     * Copies every field, including id, so the copy maps to the same database row and carries the
     * same sync state.
     */
    public WifiMetaData(WifiMetaData wifiMetaData) {
        this.id = wifiMetaData.getId();
        this.modifyTime = wifiMetaData.getModifyTime();
        this.configKey = wifiMetaData.getConfigKey();
        this.serverVersion = wifiMetaData.getServerVersion();
        this.isDeleted = wifiMetaData.isDeleted();
        this.needBackup = wifiMetaData.isNeedBackup();
        this.operatorType = wifiMetaData.getOperatorType();
        this.operatorType = wifiMetaData.getOperatorType();
        this.ssid = wifiMetaData.getSsid();
        this.password = wifiMetaData.getPassword();
        this.itemId = wifiMetaData.getItemId();
        this.action = wifiMetaData.getAction();
        this.hiddenSSID = wifiMetaData.getHiddenSSID();
        this.allowedKeyMgmt = wifiMetaData.getAllowedKeyMgmt();
        this.lastConnectedMillIs = wifiMetaData.getLastConnectedMillIs();
        this.androidVer = wifiMetaData.getAndroidVer();
    }

    public String getOperatorType() {
        return this.operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getConfigKey() {
        return this.configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getServerVersion() {
        return this.serverVersion;
    }

    public void setServerVersion(long serverVersion) {
        this.serverVersion = serverVersion;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public boolean isNeedBackup() {
        return this.needBackup;
    }

    public void setNeedBackup(boolean needBackup) {
        this.needBackup = needBackup;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getItemId() {
        return this.itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean getHiddenSSID() {
        return this.hiddenSSID;
    }

    public void setHiddenSSID(boolean hiddenSSID) {
        this.hiddenSSID = hiddenSSID;
    }

    public String getAllowedKeyMgmt() {
        return this.allowedKeyMgmt;
    }

    public void setAllowedKeyMgmt(String allowedKeyMgmt) {
        this.allowedKeyMgmt = allowedKeyMgmt;
    }

    public long getLastConnectedMillIs() {
        return this.lastConnectedMillIs;
    }

    public void setLastConnectedMillIs(long lastConnectedMillIs) {
        this.lastConnectedMillIs = lastConnectedMillIs;
    }

    public int getAndroidVer() {
        return this.androidVer;
    }

    public void setAndroidVer(int androidVer) {
        this.androidVer = androidVer;
    }

    /**
     * Missing required keys (all but action and password) make get* throw; the exception is only
     * printed, and fields assigned before the failing key keep their new values while the rest
     * keep their old ones.
     */
    public void setWifiConfig(String wifiConfig) {
        try {
            JSONObject configInfo = new JSONObject(wifiConfig);
            this.configKey = configInfo.getString("configKey");
            this.ssid = configInfo.getString("ssid");
            this.itemId = configInfo.getInt("itemId");
            this.action = configInfo.optString("action", null);
            this.hiddenSSID = configInfo.getBoolean("hiddenSSID");
            this.allowedKeyMgmt = configInfo.getString("allowedKeyMgmt");
            this.lastConnectedMillIs = configInfo.getLong("lastConnectedMillIs");
            this.androidVer = configInfo.getInt("androidVer");
            // The checks look for the characters anywhere in the string, so "10" counts as
            // containing "0"; with neither "0" nor "9" the password is optional and becomes null
            // when absent.
            if (this.allowedKeyMgmt != null && this.allowedKeyMgmt.indexOf("0") == -1 && this.allowedKeyMgmt.indexOf("9") == -1) {
                this.password = configInfo.optString("password", null);
            } else if (this.allowedKeyMgmt != null && this.allowedKeyMgmt.indexOf("0") != -1 && !configInfo.isNull("password") && isAndroidVApiLevel()) {
                this.password = configInfo.getString("password");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Key order mirrors setWifiConfig, so the output can be parsed back by it; a null action drops
     * that key, because org.json's put removes a mapping whose value is null.
     */
    public String getWifiConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put("configKey", this.configKey);
            config.put("ssid", this.ssid);
            config.put("itemId", this.itemId);
            config.put("action", this.action);
            config.put("hiddenSSID", this.hiddenSSID);
            config.put("allowedKeyMgmt", this.allowedKeyMgmt);
            config.put("lastConnectedMillIs", this.lastConnectedMillIs);
            config.put("androidVer", this.androidVer);
            // Omitting the key when there is no password lets setWifiConfig's optString fallback
            // give null on the way back in.
            if (this.password != null) {
                config.put("password", this.password);
            }

            return config.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the JSON output is rewritten; the stored configKey field keeps its original form.
     */
    public String getTrueWifiConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put("configKey", convertConfigKey(this.configKey));
            config.put("ssid", this.ssid);
            config.put("itemId", this.itemId);
            config.put("action", this.action);
            config.put("hiddenSSID", this.hiddenSSID);
            config.put("allowedKeyMgmt", this.allowedKeyMgmt);
            config.put("lastConnectedMillIs", this.lastConnectedMillIs);
            config.put("androidVer", this.androidVer);
            if (this.password != null) {
                config.put("password", this.password);
            }
            return config.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "WifiMetaData{" +
                "id='" + this.id + ", " +
                "configKey=" + this.configKey + ", " +
                "ssid=" + this.ssid + ", " +
                "itemId=" + this.itemId +", " +
                "action=" + this.action + ", " +
                "hiddenSSID=" + this.hiddenSSID + ", " +
                "allowedKeyMgmt=" + this.allowedKeyMgmt + ", " +
                "lastConnectedMillIs=" + this.lastConnectedMillIs + ", " +
                "androidVer=" + this.androidVer + ", " +
                "password='" + this.password + ", " +
                "modifyTime=" + this.modifyTime + ", " +
                "serverVersion=" + this.serverVersion + ", " +
                "isDeleted=" + this.isDeleted + ", " +
                "needBackup=" + this.needBackup + ", " +
                "operatorType='" + this.operatorType + '}';
    }
}
