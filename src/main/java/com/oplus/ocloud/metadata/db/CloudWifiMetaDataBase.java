package com.oplus.ocloud.metadata.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.oplus.ocloud.metadata.MetaDataConstants;
import com.oplus.ocloud.metadata.bean.WifiMetaData;

/**
 * The cloud agent's database, wifi_metadata_config.db: one row of table wifi_metadata per network
 * version that the agent keeps in step with the cloud.
 */
@Database(entities = {WifiMetaData.class}, version = MetaDataConstants.WIFI_METADATA_DB_VERSION, exportSchema = false)
public abstract class CloudWifiMetaDataBase extends RoomDatabase {
    public abstract WifiMetaDataDao getWifiMetaDataDao();
}
