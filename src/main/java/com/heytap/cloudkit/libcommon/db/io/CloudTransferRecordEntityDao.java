/*
 * Declares the Room DAO for CloudTransferRecord: a replace-on-conflict insert, reading one
 * trackId's records oldest first by create_time, deleting expired or all records, and updating one
 * record's status and error by id.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CloudTransferRecordEntityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CloudTransferRecordEntity record);

    @Query("SELECT * FROM `CloudTransferRecord` where trackId= :recordId order by create_time asc")
    List<CloudTransferRecordEntity> queryRecords(String recordId);

    /**
     * Rows with create_time 0 are never deleted here. With expireTime 100, rows at 50 or 100 are
     * removed, while rows at 0 or 101 stay.
     */
    @Query("DELETE FROM `CloudTransferRecord` WHERE create_time != 0 AND create_time <= :expireTime ")
    int deleteExpiredRecords(long expireTime);

    @Query("DELETE FROM `CloudTransferRecord` ")
    int deleteRecords();

    @Query("UPDATE `CloudTransferRecord` SET status= :status, errorCode = :errorCode, errorMsg = :errorMsg  WHERE id = :recordId")
    int updateRecord(long recordId, int status, int errorCode, String errorMsg);

}
