/*
 * Declares the Room queries over the wifi_metadata table that track one cloud record per Wi-Fi
 * config key. Each row holds a deleted flag, a need_backup flag for changes the server has not yet
 * confirmed, and the server version. Room generates the implementation, and every method runs
 * synchronously on the calling thread.
 */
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
    @Query("SELECT * FROM wifi_metadata where is_deleted = 0")
    List<WifiMetaData> getAllWifiMetaDataExceptDeleted();

    @Query("SELECT * FROM wifi_metadata where config_key=:configKey")
    List<WifiMetaData> getALLWifiMetaDataByConfigKey(String configKey);

    /**
     * The row with the largest id among the key's rows that are live or still to be backed up (a
     * deletion not yet sent). The result is null when there is none.
     */
    @Query("SELECT * from wifi_metadata where id = (SELECT max(id) from wifi_metadata where (NOT is_deleted or need_backup) and config_key = :configKey)")
    WifiMetaData getMaxIdWifiMetaDataByConfigKey(String configKey);

    @Query("SELECT * FROM wifi_metadata where need_backup = 1")
    List<WifiMetaData> getAllUnCommitWifiMetaData();

    @Query("SELECT * FROM wifi_metadata where need_backup = 0")
    List<WifiMetaData> getAllBackupedWifiMetaData();

    @Query("SELECT * FROM wifi_metadata WHERE id = :id ")
    WifiMetaData getWifiMetaData(String id);

    /**
     * With REPLACE, inserting a row whose id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert (WifiMetaData wifiMetaData);

    /**
     * Matches the row by its primary key and returns the number of rows changed, which is zero
     * when no row matches.
     */
    @Update
    int update(WifiMetaData wifiMetaData);

    @Query("DELETE FROM wifi_metadata")
    void deleteAll();

    @Query("DELETE FROM wifi_metadata WHERE id = :id")
    void delete(String id);

    /**
     * Used after a successful upload to store the server's version on the row and clear
     * need_backup.
     */
    @Query("UPDATE wifi_metadata SET server_version = :serverVersion, need_backup = :needBackup " +
            "WHERE id = :id")
    int updateById(long serverVersion, boolean needBackup, String id);
}
