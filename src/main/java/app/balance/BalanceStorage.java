/*
 * Declares the store for balance counts: adding create and upload counts per event time, reading
 * the three completeness tables, deleting rows that were read, and purging old rows.
 */
package app.balance;

import java.util.List;

/**
 * 数据完整性存储
 */
public interface BalanceStorage {


    void cleanOverdue();

    /**
     * 获取事件量和本地缓存量表（实时日志）
     */
    List getRealtimeCompletenessList();

    /**
     * 获取事件量和本地缓存量表
     */
    List getCompletenessList();

    /**
     * 基于上传量和日志量表
     */
    void insertUploadCompleteness(int nameType, long eventTime, long uploadNum);

    /**
     * 删除本地数据
     */
    void removeRecords(List dbBalanceTable);

    /**
     * 获取事件量和本地缓存量表（Hash）
     */
    List getHashCompletenessList();

    /**
     * Fills the create count, where insertUploadCompleteness fills the upload count; the first
     * argument picks the table.
     */
    void insertCreateCompleteness(int eventType, long eventTime, long completeness);
}
