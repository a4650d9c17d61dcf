/*
 * Keeps a per-file daily tally of successful and failed transfers in the data type's database, and
 * blocks a file once either tally reaches its configured cap for the same day.
 * recordTransferResult runs after a transfer and inserts or updates the row for the file's key;
 * intercept runs before one and decides whether to skip it. A row from an earlier calendar day
 * counts as stale: intercept zeroes it, updateRecord restarts its counts from the current result,
 * and removeExpiredRecord deletes rows older than local midnight. Database exceptions are logged
 * and swallowed, so a failed query reads as no record and does not block.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import calradex.dao.CloudTransferRecordEntity;
import calradex.dao.DbHandle;
import app.cloud.util.CloudAppContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 重复传输拦截器
 * 相同文件重复传输达到阈值，不再传输该文件，次日重置
 */
public class CloudRepeatTransferInterceptor {
    private static final String TAG = "CloudTransferInterceptor";

    private CloudRepeatTransferInterceptor(){}

    /**
     * Reads CloudAppContext.cloudConfig with no null check, so the config must be set before
     * intercept or recording runs.
     */
    private static int getMaxFailCount() {
        return CloudAppContext.cloudConfig.getCloudRepeatFileConfig().getMaxFailCount();
    }

    private static int getMaxSuccessCount() {
        return CloudAppContext.cloudConfig.getCloudRepeatFileConfig().getMaxSuccessCount();
    }

    /**
     * Local midnight of today in the default time zone, used as the cut-off for expired records.
     */
    public static long getTodayStartTime() {
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A new row starts with one count taken from this result: a success gives 1/0 and a failure
     * gives 0/1.
     */
    private static void insert(CloudDataType cloudDataType, CalraDexFile calraDexFile, CloudKitError aldaTorError) {
        long currentTime = System.currentTimeMillis();
        int successCount = 0;
        int failCount = 0;
        if (aldaTorError.isSuccess()) {
            successCount = 1;
        } else {
            failCount = 1;
        }
        // The key is derived per data type; query uses the same derivation, so later lookups find
        // this row.
        String key = calraDexFile.getKey(cloudDataType);
        int calraDexType = calraDexFile.getType();
        long itemSize = calraDexFile.getFileSize();
        CloudTransferRecordEntity cloudTransferRecordEntity = new CloudTransferRecordEntity(key, itemSize, calraDexType, successCount, failCount, currentTime);
        CalraDexLogger.d(TAG, "insert " + cloudTransferRecordEntity);

        try {
            DbHandle keyValueDao = CloudDataBase.getDatabase(cloudDataType).getKeyValueDao();
            keyValueDao.insert(cloudTransferRecordEntity);
        } catch (Exception e) {
            CalraDexLogger.e(TAG, "insert exception " + e.getMessage());
        }
    }

    /**
     * Returns true only when a row for this file exists, is from today, and has reached a cap.
     * Only the first row returned is checked.
     */
    public static boolean intercept(CloudDataType cloudDataType, CalraDexFile calraDexFile) {
        long currentTime = System.currentTimeMillis();
        List<CloudTransferRecordEntity> cloudTransferRecordEntities = query(cloudDataType, calraDexFile);
        // The list is also empty when the query threw, so database errors never block a transfer.
        if (cloudTransferRecordEntities.isEmpty()) {
            return false;
        }

        CloudTransferRecordEntity dbRecord = cloudTransferRecordEntities.get(0);
        if (!isSameDay(currentTime, dbRecord.transferData)) {

            CalraDexLogger.e(TAG, "not intercept currentData:" + currentTime + ", dbRecord" + dbRecord);

            try {
                DbHandle keyValueDao = CloudDataBase.getDatabase(cloudDataType).getKeyValueDao();
                // Arguments are success count, fail count, transfer time and key. The time of 0
                // lies before any midnight, so removeExpiredRecord will delete the row, and
                // updateRecord treats it as another day and restarts the counts.
                keyValueDao.updateRecord(0,0,0,dbRecord.key);
            } catch (Exception e) {
                CalraDexLogger.e(TAG, "updateRecord exception " + e.getMessage());
            }
            return false;
        }

        if (isExceedMaxCount(dbRecord)) {
            CalraDexLogger.e(TAG, "intercept true " + CalraDexLogger.getPrintLog(cloudDataType, calraDexFile));
            return true;
        }

        return false;

    }

    private static boolean isExceedMaxCount(CloudTransferRecordEntity dbRecord) {
        int maxSuccessCount = getMaxSuccessCount();
        int maxFailCount = getMaxFailCount();

        CalraDexLogger.d(TAG, "isExceedMaxCount " + dbRecord + ", maxSuccessCount:" + maxSuccessCount + ", maxFailCount:" + maxFailCount);

        // Either cap alone is enough to block. With maxSuccessCount 3, a third success today
        // blocks the file. A cap of 0 blocks any row from today.
        if (dbRecord.successCount >= maxSuccessCount) {
            CalraDexLogger.e(TAG, "isExceedMaxCount true successCount:" + dbRecord.successCount + ">=" + maxSuccessCount);
            return true;
        }


        if (dbRecord.failCount >= maxFailCount) {
            CalraDexLogger.e(TAG, "isExceedMaxCount true failCount:" + dbRecord.failCount + ">=" + maxFailCount);
            return true;
        }

        return false;
    }

    /**
     * Compares year, month and day in the default time zone, so 23:59 and 00:01 on the next day
     * count as different days.
     */
    private static boolean isSameDay(long currentData, long transferData) {

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(currentData);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(transferData);

        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Any exception gives an empty list, which callers treat as no record.
     */
    private static List<CloudTransferRecordEntity> query(CloudDataType cloudDataType, CalraDexFile calraDexFile) {
        try {
            DbHandle keyValueDao = CloudDataBase.getDatabase(cloudDataType).getKeyValueDao();
            return keyValueDao.queryRecordsByKey(calraDexFile.getKey(cloudDataType));
        } catch (Exception e) {
            CalraDexLogger.e(TAG, "query exception:" + e.getMessage());
        }

        return new ArrayList<>();
    }

    public static void recordTransferResult(CloudDataType cloudDataType, CalraDexFile calraDexFile, CloudKitError aldaTorError) {
        // Limit stops and manual stops are not counted as either a success or a failure.
        if (aldaTorError.getBizErrorCode() == CloudBizError.LIMIT_STOP.getCode() ||
                aldaTorError.getBizErrorCode() == CloudBizError.MANUAL_STOP.getCode()) {
            return;
        }

        // For uploads, only successes are counted. Download results are counted either way.
        if(calraDexFile.getType() == CloudIOType.UPLOAD.getType() && !aldaTorError.isSuccess()){
            // 上传失败的时候不记录失败次数，不计算次数拦截问题
            return;
        }

        // Inserts when no row exists, otherwise updates only the first row.
        List<CloudTransferRecordEntity> cloudTransferRecordEntities = query(cloudDataType, calraDexFile);
        if (cloudTransferRecordEntities.isEmpty()) {
            insert(cloudDataType, calraDexFile, aldaTorError);
        } else {
            CloudTransferRecordEntity dbRecord = cloudTransferRecordEntities.get(0);
            updateRecord(dbRecord, cloudDataType, aldaTorError);
        }
    }

    public static void removeExpiredRecord(CloudDataType cloudDataType) {
        long zeroData = getTodayStartTime();
        try {
            DbHandle keyValueDao = CloudDataBase.getDatabase(cloudDataType).getKeyValueDao();
            // Deletes every row whose transfer time is before today's midnight, including rows
            // zeroed by intercept.
            int delData = keyValueDao.deleteDataBefore(zeroData);
            CalraDexLogger.i(TAG, "removeExpiredRecord todayStartTime:" + zeroData + ", count:" + delData);
        }catch (Exception e){
            CalraDexLogger.i(TAG, "removeExpiredRecord cloudDataType:" + cloudDataType +", msg:"+e.getMessage());
        }

    }

    public static void removeRecords(CloudDataType cloudDataType) {
        try {
            DbHandle keyValueDao = CloudDataBase.getDatabase(cloudDataType).getKeyValueDao();
            int delData = keyValueDao.deleteAll();
            CalraDexLogger.i(TAG, "removeRecords count:" + delData);
        }catch (Exception e){
            CalraDexLogger.e(TAG, "removeRecords exception cloudDataType:" + cloudDataType +", "+e.getMessage());
        }
    }

    private static void updateRecord(CloudTransferRecordEntity dbRecord, CloudDataType cloudDataType, CloudKitError aldaTorError) {
        long currentData = System.currentTimeMillis();
        // On the same day the counts grow: 2 failures plus another failure gives 3.
        if (isSameDay(currentData, dbRecord.transferData)) {
            if (aldaTorError.isSuccess()) {
                dbRecord.successCount++;
            } else {
                dbRecord.failCount++;
            }
            dbRecord.transferData = currentData;
            CalraDexLogger.d(TAG, "updateRecord same day " + dbRecord);
        } else {
            // On a new day the counts restart from this result alone, so the previous day's tally
            // is dropped.
            dbRecord.successCount = aldaTorError.isSuccess() ? 1 : 0;
            dbRecord.failCount = aldaTorError.isSuccess() ? 0 : 1;
            dbRecord.transferData = currentData;
            CalraDexLogger.d(TAG, "updateRecord not same day dbRecord" + dbRecord);
        }

        try {
            DbHandle keyValueDao = CloudDataBase.getDatabase(cloudDataType).getKeyValueDao();
            // Writes the in-memory counts back by key; if the write fails, the row keeps its old
            // values.
            int upData = keyValueDao.updateRecord(dbRecord.successCount, dbRecord.failCount, dbRecord.transferData, dbRecord.key);
            CalraDexLogger.d(TAG, "result:" + upData + ", update:"+dbRecord);
        } catch (Exception e) {
            CalraDexLogger.e(TAG, "updateRecord exception:" + e.getMessage());
        }

    }
}
