/*
 * Talks to the system Wi-Fi manager service: it fetches pending Wi-Fi change entries as JSON
 * strings and reports back which networks were backed up or restored.
 * processBackupResultForNetworks sorts the change entries by action into add, update and delete
 * lists. It reduces each entry to a small JSON object holding the converted config key and a
 * placeholder globalId, and sends each non-empty list in one call. Remote exceptions from the
 * manager are printed and swallowed, so callers get no failure signal.
 */
package com.oplus.ocloud.metadata.repository;

import android.net.wifi.OplusWifiManager;
import android.os.RemoteException;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.oplus.WifiBackupRestoreApplication;
import com.oplus.ocloud.metadata.MetaDataConstants;
import com.oplus.ocloud.metadata.bean.WifiMetaData;
import com.oplus.ocloud.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudWifiServiceRespository {
    private static final String TAG = "CloudWifiServiceRespository";
    private static volatile CloudWifiServiceRespository sInstance;
    public static final String CONFIG_KEY_TAG = "configKey";
    public static final String GLOBAL_ID_TAG = "globalId";
    private final OplusWifiManager mOplusWifiManager;

    public static CloudWifiServiceRespository getInstance() {
        if (sInstance == null) {
            synchronized (CloudWifiServiceRespository.class) {
                if (sInstance == null) {
                    sInstance = new CloudWifiServiceRespository();
                }
            }
        }

        return sInstance;
    }

    private CloudWifiServiceRespository() {
        mOplusWifiManager = new OplusWifiManager(WifiBackupRestoreApplication.instance);
    }

    public List<String> getDirtyData() {
        // Falls back to an empty list when the remote call throws; otherwise the manager's own
        // list is returned as it is.
        List<String> dirtyData = new ArrayList<>();
        try {
            dirtyData = mOplusWifiManager.getWifiOCloudData(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return dirtyData;
    }

    public void processBackupResultForNetworks(List<String> datas) {
        // Null input sends nothing. Each entry must parse as a JSON object; entries that do not
        // parse are skipped, and unknown actions are dropped.
        if (datas == null) {
            return;
        }

        LogUtil.d(TAG, "Update data, data size is " + datas.size());

        // Each list is sent afterwards in the order add, update, delete, and only when it is
        // non-empty.
        List<String> addConfig = new ArrayList<>();
        List<String> updateConfig = new ArrayList<>();
        List<String> deleteConfig = new ArrayList<>();
        for (String data : datas) {
            try {
                JsonObject jsonObject = JsonParser.parseString(data).getAsJsonObject();
                // An entry lacking action or configKey is skipped.
                if (!jsonObject.has("action") || !jsonObject.has(CONFIG_KEY_TAG)) {
                    continue;
                }

                String action = jsonObject.get("action").getAsString();
                String configKey = jsonObject.get(CONFIG_KEY_TAG).getAsString();

                configKey = WifiMetaData.convertConfigKey(configKey);

                switch (action) {
                    case MetaDataConstants.WIFI_OPERATOR_TYPE_ADD:
                        addConfig.add(generateBackupData(configKey));
                        break;
                    case MetaDataConstants.WIFI_OPERATOR_TYPE_UPDATE:
                        updateConfig.add(generateBackupData(configKey));
                        break;
                    case MetaDataConstants.WIFI_OPERATOR_TYPE_DELETE:
                        deleteConfig.add(generateBackupData(configKey));
                        break;
                    default:
                        break;
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (addConfig.size() != 0) {
            processBackupResultFromServer(addConfig, MetaDataConstants.WIFI_OPERATOR_TYPE_ADD);
        }

        if (updateConfig.size() != 0) {
            processBackupResultFromServer(updateConfig, MetaDataConstants.WIFI_OPERATOR_TYPE_UPDATE);
        }

        if (deleteConfig.size() != 0) {
            processBackupResultFromServer(deleteConfig, MetaDataConstants.WIFI_OPERATOR_TYPE_DELETE);
        }
    }

    public void processBackupResultForInitBackup(List<WifiMetaData> datas) {
        // Reports every row of an initial backup as an update in a single call; null or empty
        // input sends nothing.
        if (datas == null || datas.size() == 0) {
            return;
        }

        List<String> updateConfig = new ArrayList<>();
        for (WifiMetaData data : datas) {
            updateConfig.add(generateBackupData(WifiMetaData.convertConfigKey(data.getConfigKey())));
        }
        processBackupResultFromServer(updateConfig, MetaDataConstants.WIFI_OPERATOR_TYPE_UPDATE);
    }

    public String generateBackupData(String configKey) {
        // Builds a JSON object with globalId set to the literal string "null" plus the given
        // configKey. A JSONException is only printed, and the object is still returned.
        JSONObject object = new JSONObject();

        try {
            object.put(GLOBAL_ID_TAG, "null");
            object.put(CONFIG_KEY_TAG, configKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public void processBackupResultFromServer(List<String> configData, String action) {
        // Remote failures are printed only and not retried.
        try {
            mOplusWifiManager.dealWithCloudBackupResult(configData, action);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void processRecoveryFromServer(List<String> configData, String action) {
        try {
            // An empty list makes no remote call.
            if (configData.size() == 0) {
                return;
            }
            mOplusWifiManager.dealWithCloudRecoveryData(configData, action);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
