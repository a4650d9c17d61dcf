/*
 * Declares the storage operations for CalraDexFile transfer tasks: inserting a task, deleting
 * tasks across the whole table or by module, querying them by module or by upload state, and
 * updating individual fields of an existing task. Each update method takes the affected
 * CalraDexFile as its last argument.
 */
package com.heytap.cloudkit.libcommon.db.io;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.util.List;

/**
 * Storage operations for CalraDexFile transfer tasks.
 */
public interface ICalraDexFileDao {
    /**
     * 插入IO任务
     */
    long insertTask(CalraDexFile calraDexFile);

    int delete(CalraDexFile calraDexFile);

    /**
     * Filters by the target module alone; the two-argument overload narrows further by sub-module.
     */
    int deleteByModule(String targetModule);

    /**
     * The sub-module comes first here, unlike queryCalraDexFiles, which takes the target module
     * first; both are Strings, so swapped arguments still compile but filter on the wrong values.
     */
    int deleteByModule(String subTargetModule, String targetModule);

    int deleteAll();

    List<CalraDexFile> queryAllCalraDexFiles();

    /**
     * Takes the target module first and the sub-module second, the reverse of the two-argument
     * deleteByModule and queryUnSuccessUploadFilesByModule.
     */
    List<CalraDexFile> queryCalraDexFiles(String targetModule, String subTargetModule);

    List<CalraDexFile> queryCalraDexFiles(String targetModule);

    /**
     * 更新状态
     */
    int updateStatus(CloudIOStatus newStatus,
                     int successCount,
                     int failCount,
                     String errorCode,
                     long uploadFileSize,
                     int sliceIndex,
                     String targetCloudId,
                     String ioUrl,
                     CalraDexFile calraDexFile);

    /**
     * 更新状态
     */
    int updateStatus(CloudIOStatus newStatus,
                     int successCount,
                     int failCount,
                     String errorCode,
                     long uploadFileSize,
                     CalraDexFile calraDexFile);

    /**
     * 更新cloudId
     */
    int updateCloudId(String targetCloudId, String sourceCloudId, CalraDexFile calraDexFile);

    /**
     * 更新下载文件cacheUri
     */
    int updateDownloadCacheUri(String newCacheUri, CalraDexFile calraDexFile);

    /**
     * 更新下载文件ioUrl 以及文件大小
     */
    int updateDownloadIoUrlAndSize(String newIoUrl, long fileSize, CalraDexFile calraDexFile);

    /**
     * 更新空间ID
     */
    int updateSpaceId(String newSpaceId, CalraDexFile calraDexFile);

    /**
     * 更新切片规则ID
     */
    int updateSliceRuleId(String sliceRuleId, CalraDexFile calraDexFile);

    /**
     * ioUrl and uploadId are both Strings, so a swapped pair still compiles.
     */
    int updateUploadUrl(String ioUrl, String uploadId, CalraDexFile calraDexFile);

    int updateUploadFileSize(long uploadFileSize, CalraDexFile calraDexFile);

    /**
     * Five String values are set in one call, so the compiler cannot catch arguments given in the
     * wrong order; callers must keep ioUrl, uploadId, targetCloudId, spaceId and sliceRuleId in
     * this sequence.
     */
    int updateUploadInfo(String ioUrl,
                         String uploadId,
                         String targetCloudId,
                         String spaceId,
                         String sliceRuleId,
                         CalraDexFile calraDexFile);

    CalraDexFile queryExistCalraDexFile(CalraDexFile calraDexFile);

    List<CalraDexFile> queryUnSuccessUploadFiles();

    List<CalraDexFile> queryUnSuccessUploadFilesByModule(String targetModule);

    /**
     * The sub-module comes first, matching the two-argument deleteByModule.
     */
    List<CalraDexFile> queryUnSuccessUploadFilesByModule(String subTargetModule, String targetModule);

    List<CalraDexFile> queryExpireCalraDexFiles(long maxExpireTime);

    int queryCount();

    /**
     * Takes a list of space IDs rather than a single CalraDexFile.
     */
    int clearUploadSpaceId(List<String> spaceIds);
}
