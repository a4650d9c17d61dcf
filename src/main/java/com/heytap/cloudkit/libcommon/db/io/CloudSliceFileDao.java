/*
 * Declares the operations on stored slices, keyed by task id and slice number: batch
 * insert-or-replace, status updates for one slice or for a whole task, deletes, and reads. In the
 * implementation, each int returned by an update or delete is the number of rows affected.
 */
package com.heytap.cloudkit.libcommon.db.io;

import java.util.List;

public interface CloudSliceFileDao {
    void insertOrReplace(List<CloudSliceFile> triples);

    int updateStatus(int setStatus, int setErrorCode, String setErrorMsg, long fileTaskId, int sliceNumber);

    int updateStatus(int setStatus, long fileTaskId, int sliceNumber);

    int updateFailToInit(int setStatus, int setErrorCode, String setErrorMsg, long fileTaskId, int failStatus);

    int updateRunningFailToInit(int setStatus, int setErrorCode, String setErrorMsg, long fileTaskId, int failStatus, int runningStatus);

    int updateStatus(int setStatus, int setErrorCode, String setErrorMsg, long fileTaskId);

    /**
     * The implementation matches uid against the file_task_id column.
     */
    int delete(long uid, int sliceNumber);

    int delete(long uid);

    int deleteAll();

    List<CloudSliceFile> querySlices(long fileTaskId);

    int queryCount();

    int queryStatus(long fileTaskId, int sliceNumber);
}
