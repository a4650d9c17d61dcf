/*
 * Holds one slice of a file transfer task: the task id, the slice size, the 1-based slice number,
 * the chunk size, the transfer status and the last error. The DAO implementation stores these
 * fields in the columns file_task_id, size, number, chunk_size, status, error_code and error_msg.
 * querySlices rebuilds each instance with the four-argument constructor and then sets the status
 * and error fields through their setters.
 */
package com.heytap.cloudkit.libcommon.db.io;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;

/**
 * 文件传输的一个分片, 记录分片大小、序号及传输状态
 */
public class CloudSliceFile {
    /**
     * 任务id
     */
    private long fileTaskId;
    /**
     * 分片大小
     */
    private long sliceSize;
    /**
     * 第几个分片, 从1开始
     */
    private int sliceNumber;

    /**
     * This is saved with the row in the chunk_size column, but getOffset depends only on
     * sliceSize.
     */
    private long chunkSize;

    /**
     * 切片状态, 取值见CloudSliceStatus
     */
    private int status = CloudSliceStatus.INIT.getStatus();

    /**
     * The error code starts at 0 and the message at "" until a failure is recorded. A row read
     * back by querySlices sets errorMsg to null when the column is NULL, so a loaded instance can
     * hold a null message.
     */
    private int errorCode = 0;
    private String errorMsg = "";

    /**
     * The status stays at CloudSliceStatus.INIT and the error fields keep their defaults until the
     * setters are called.
     */
    public CloudSliceFile(long fileTaskId, long sliceSize, int sliceNumber, long chunkSize) {
        this.fileTaskId = fileTaskId;
        this.sliceSize = sliceSize;
        this.sliceNumber = sliceNumber;
        this.chunkSize = chunkSize;
    }

    public long getSliceSize() {
        return sliceSize;
    }

    public void setSliceSize(long sliceSize) {
        this.sliceSize = sliceSize;
    }

    public int getSliceNumber() {
        return sliceNumber;
    }

    public void setSliceNumber(int sliceNumber) {
        this.sliceNumber = sliceNumber;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(long chunkSize) {
        this.chunkSize = chunkSize;
    }

    /**
     * Example: with sliceSize 4194304 and sliceNumber 3 the offset is 4194304 * 2 = 8388608. The
     * multiplication is done in long because sliceSize is long. A sliceNumber of 0 would give a
     * negative offset.
     */
    public long getOffset() {
        // 分片在文件中的起始偏移, 分片序号从1开始
        return sliceSize * (sliceNumber - 1);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }


    public long getFileTaskId() {
        return fileTaskId;
    }

    public void setFileTaskId(long fileTaskId) {
        this.fileTaskId = fileTaskId;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CloudSliceFile{" +
                "fileTaskId=" + fileTaskId +
                ", sliceSize=" + sliceSize +
                ", sliceNumber=" + sliceNumber +
                ", chunkSize=" + chunkSize +
                ", status=" + status +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    /**
     * Leaves out errorCode and errorMsg, so log lines stay shorter than toString.
     */
    public String getSimpleLog() {
        return "CloudSliceFile{" +
                "fileTaskId=" + fileTaskId +
                ", sliceSize=" + sliceSize +
                ", sliceNumber=" + sliceNumber +
                ", chunkSize=" + chunkSize +
                ", status=" + status +
                '}';
    }
}
