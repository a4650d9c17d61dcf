/*
 * Keeps the per-slice records of one file in the slice table of the database picked by the data
 * type. getAllCloudSliceFileList loads the stored slices for the file id and drops them when their
 * count differs from the expected slice count. When nothing usable is stored, it creates and
 * inserts one record per slice. updateCloudSliceFileList writes records only for the slice numbers
 * it is given. Both size each slice with CloudSliceRuleController.getChunkSize.
 */
package com.heytap.cloudkit.libsync.io.slicerule;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import calradex.dao.CloudSliceFile;
import calradex.dao.CloudSliceFileDao;

import java.util.ArrayList;
import java.util.List;

public class CloudSliceHelper {
    private static final String TAG = "CloudSliceHelper";

    private CloudSliceHelper() {
    }

    public static List<CloudSliceFile> getAllCloudSliceFileList(
            long fileSize,
            long sliceSize,
            int sliceCount,
            CalraDexFile calraDexFile,
            CloudDataType cloudDataType) {
        CloudSliceFileDao sliceDaoHelper = (CloudSliceFileDao) CloudDataBase.getDatabase(cloudDataType).getSliceFileDao();
        // Slices stored under this file id are reused, so an interrupted transfer continues with
        // its earlier slice set.
        List<CloudSliceFile> resumeList = sliceDaoHelper.getAllFileSlices(calraDexFile.getId());
        // A resumed slice list that no longer matches the slice count is discarded
        if (!resumeList.isEmpty() && resumeList.size() != sliceCount) {
            int resumeSize = resumeList.size();
            resumeList.clear();
            // Deleting the stored rows, not only clearing the list, stops the stale slices from
            // loading again on the next call and makes room for the fresh set inserted below.
            int resultCount = sliceDaoHelper.deleteByTaskId(calraDexFile.getId());
            CalraDexLogger.e(
                    TAG,
                    "getAllCloudSliceFileList resume not same file "
                            + "resumeCloudSliceFileListSize:"
                            + resumeSize
                            + " != sliceCount:"
                            + sliceCount
                            + ", deleteResult:"
                            + resultCount);
        }

        //First Creation
        if (resumeList.isEmpty()) {
            // Example: fileSize 10, sliceSize 4 and sliceCount 3 give slices 1, 2 and 3 with chunk
            // sizes 4, 4 and 2.
            for (int i = 0; i < sliceCount; i++) {
                long chunkSize = CloudSliceRuleController.getChunkSize(
                        i == sliceCount - 1, sliceSize, sliceCount, fileSize);
                CloudSliceFile cloudSliceFile = new CloudSliceFile(
                        calraDexFile.getId(),
                        sliceSize,
                        i + 1,// slice numbers start from 1
                        chunkSize);
                resumeList.add(cloudSliceFile);
            }
            // A new list is passed to the DAO, so the returned list is a separate object from the
            // one inserted.
            sliceDaoHelper.insertSlices(new ArrayList<>(resumeList));
        }
        return resumeList;
    }

    public static void updateCloudSliceFileList(List<Integer> successIndexList,
            CalraDexFile calraDexFile,
            long fileSize,
            long sliceSize,
            int sliceCount,
            CloudDataType cloudDataType) {
        ArrayList<CloudSliceFile> cloudSliceFileList = new ArrayList<>();
        // The chunk size is computed the same way as in getAllCloudSliceFileList, so a rewritten
        // record matches the one first created for that slice number.
        for (Integer index : successIndexList) {
            // slice numbers start from 1, so the last one equals sliceCount
            long chunkSize = CloudSliceRuleController.getChunkSize(
                    index == sliceCount, sliceSize, sliceCount, fileSize);
            CloudSliceFile cloudSliceFile =
                    new CloudSliceFile(calraDexFile.getId(), sliceSize, index, chunkSize);
            cloudSliceFileList.add(cloudSliceFile);
        }
        CloudDataBase database = CloudDataBase.getDatabase(cloudDataType);
        // Only the slice numbers in successIndexList are written, and any other stored slices are
        // left unchanged.
        database.getSliceFileDao().insertSlices(cloudSliceFileList);
    }
}
