/*
 * Holds one slice of a file task: the constructor fixes task id, slice size, slice number and
 * chunk size, and starts status at CloudSliceStatus.INIT with error code 0 and an empty message.
 * Status and error fields stay mutable so they can be overwritten with stored values after
 * construction.
 */
package calradex.dao;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;

public final class CloudSliceFile {
    public final long chunkSize;
    public final long fileTaskId;
    public int status;
    public final int sliceNumber;
    public final long sliceSize;
    public int errorCode;
    public String errorMsg;

    /**
     * Arguments arrive as fileTaskId, sliceSize, sliceNumber, chunkSize, an order different from
     * the field declarations, so callers must pass them by position with care.
     */
    public CloudSliceFile(
            long fileTaskId,
            long sliceSize,
            int sliceNumber,
            long chunkSize
    ) {
        status = CloudSliceStatus.INIT.getStatus();
        errorCode = 0;
        errorMsg = "";
        this.fileTaskId = fileTaskId;
        this.sliceSize = sliceSize;
        this.sliceNumber = sliceNumber;
        this.chunkSize = chunkSize;
    }

    // Same as toString() but without the error fields.
    public final String toShortString() {
        return "CloudSliceFile{fileTaskId=" + this.fileTaskId + ", sliceSize=" + this.sliceSize + ", sliceNumber=" + this.sliceNumber + ", chunkSize=" + this.chunkSize + ", status=" + this.status + "}";
    }

    @Override
    public final String toString() {
        return "CloudSliceFile{fileTaskId=" + this.fileTaskId + ", sliceSize=" + this.sliceSize + ", sliceNumber=" + this.sliceNumber + ", chunkSize=" + this.chunkSize + ", status=" + this.status + ", errorCode=" + this.errorCode + ", errorMsg='" + this.errorMsg + '\'' + '}';
    }
}
