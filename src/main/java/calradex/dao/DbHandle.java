package calradex.dao;

import java.util.List;

/**
 * The transfer record DAO of a cloud database, as CloudDataBase.getKeyValueDao() hands it out.
 */
public interface DbHandle {

    void insert(CloudTransferRecordEntity record);

    int updateRecord(int successCount, int failCount, long transferData, String key);

    List<CloudTransferRecordEntity> queryRecordsByKey(String key);

    /**
     * Deletes the records whose day (transferData) is before the given one.
     */
    int deleteDataBefore(long transferData);

    int deleteAll();
}
