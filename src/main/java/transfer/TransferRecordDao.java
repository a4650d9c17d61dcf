package transfer;

import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;

/**
 * The key/value DAO of a cloud database, as CloudDataBase.getTransferRecordDao() hands it out.
 */
public interface TransferRecordDao {

    /**
     * The stored value, or null when the key is missing.
     */
    String queryCloudValue(String key);

    /**
     * Writes the pair; an existing key gets the new value.
     */
    void insertRule(CloudKeyValue cloudKeyValue);

    /**
     * Deletes every key that starts with the prefix and returns how many went.
     */
    int deleteByPrefix(String keyPrefix);
}
