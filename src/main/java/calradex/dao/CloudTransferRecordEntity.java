package calradex.dao;

/**
 * One row of the CloudTransferRecordEntity table: how often the file under key was transferred, with
 * success and failure counts, and the day (transferData) of the last count.
 */
public final class CloudTransferRecordEntity {
    public final String key;
    public final int transferType;
    public final long fileSize;
    public long transferData;
    public int successCount;
    public int failCount;

    public CloudTransferRecordEntity(String key, long fileSize, int transferType, int successCount, int failCount,
            long transferData) {
        this.key = key;
        this.transferType = transferType;
        this.fileSize = fileSize;
        this.transferData = transferData;
        this.successCount = successCount;
        this.failCount = failCount;
    }

    @Override
    public String toString() {
        return "CloudTransferRecordEntity{key='" + key + "', transferType=" + transferType + ", fileSize=" + fileSize
                + ", transferData=" + transferData + ", successCount=" + successCount + ", failCount=" + failCount + '}';
    }
}
