package com.oplus.ocloud.metadata.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.oplus.ocloud.metadata.bean.WifiMetaData;

import java.util.List;

@Dao
public interface WifiMetaDataDao {
    @Query("SELECT * FROM wifi_metadata_table where is_deleted = 0")
    List<WifiMetaData> getAllWifiMetaDataExceptDeleted();

    @Query("SELECT * FROM wifi_metadata_table where config_key=:configKey")
    List<WifiMetaData> getALLWifiMetaDataByConfigKey(String configKey);

    /**
     * There is no ORDER BY, so when several undeleted rows share a key, SQLite decides which one
     * Room returns. The result is null when every row for the key is deleted.
     */
    @Query("SELECT * FROM wifi_metadata_table where config_key=:configKey and is_deleted=0")
    WifiMetaData getMaxIdWifiMetaDataByConfigKey(String configKey);

    @Query("SELECT * FROM wifi_metadata_table where need_backup_to_server = 1")
    List<WifiMetaData> getAllUnCommitWifiMetaData();

    @Query("SELECT * FROM wifi_metadata_table where need_backup_to_server = 0")
    List<WifiMetaData> getAllBackupedWifiMetaData();

    @Query("SELECT * FROM wifi_metadata_table WHERE id = :id ")
    WifiMetaData getWifiMetaData(String id);

    /**
     * REPLACE overwrites any row with the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert (WifiMetaData wifiMetaData);

    /**
     * Returns the number of rows changed, which is 0 when no row has this id.
     */
    @Update
    int update(WifiMetaData wifiMetaData);

    @Query("DELETE FROM wifi_metadata_table")
    void deleteAll();

    @Query("DELETE FROM wifi_metadata_table WHERE id = :id")
    void delete(String id);

    /**
     * Used after a successful backup. It stores the server version and the pending flag and leaves
     * every other column as it is.
     */
    @Query("UPDATE wifi_metadata_table SET server_version = :serverVersion, need_backup_to_server = :needBackup " +
            "WHERE id = :id")
    int updateById(long serverVersion, boolean needBackup, String id);
}
