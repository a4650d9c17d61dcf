/*
 * Manages the on-device cache files that downloads are written into, and cleans them up.
 * newDownloadCacheFile checks free space and picks a per-module directory, in external app files
 * or internal files depending on the configured data-dir module set. It names the file from the
 * MD5 of the cloud file path (else the file's MD5, else a random UUID) and creates it under a
 * class lock. getDownloadCacheFile first reuses an existing cache URI so a download can resume.
 * Cleanup walks root/module/file two levels deep with a predicate, used for age-based expiry or
 * for deleting everything.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import app.cloud.util.CloudAppContext;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libsync.io.CalraDexLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CloudDownloadCacheUtil {

    private static final String TAG = "CloudDownloadCacheUtil";
    private static final int MAX_FILE_NAME_LEN = 155;

    /**
     * Predicate handed to the directory walk; returning true marks a file for deletion. Callers
     * here pass an age check or an always-true lambda.
     */
    public interface IDeleteDownloadCacheFile {
        boolean isDelete(File file);
    }

    public static void deleteDownloadCacheFile(final Context context, final CalraDexFile cloudFile) {
        // Only download-type records are removed; for any other type this method does nothing.
        if (cloudFile.getType() == CloudIOType.DOWNLOAD.getType()) {
            //只要是下载缓存统一删除
            boolean result = CloudFileIOUtil.deleteFile(context, cloudFile);
            CalraDexLogger.d(TAG, "deleteDownloadCacheFile deleteFile result:" + result + " " + CalraDexLogger.getPrintLog(cloudFile));
        }
    }

    private static int deleteDownloadCacheFile(final Context context, IDeleteDownloadCacheFile deleteDownloadCacheFile) {
        // Covers the current external download root only; the internal per-module directories are
        // handled by deleteAldaTorDownloadInternalDir.
        File rootDir = getCurrentAldaTorDownloadDir(context);
        return deleteDownloadCacheFile(context, rootDir, deleteDownloadCacheFile);
    }

    //遍历根目录下各模块目录中的缓存文件，删除满足条件的文件，返回删除的文件数
    private static int deleteDownloadCacheFile(final Context context, final File rootDir,
                                               IDeleteDownloadCacheFile deleteDownloadCacheFile) {
        // A null root (external files dir unavailable) or a missing one yields 0 without touching
        // the disk.
        if (rootDir == null || !rootDir.exists()) {
            return 0;
        }
        File[] childCacheDir = rootDir.listFiles();
        if (childCacheDir == null || childCacheDir.length == 0) {
            return 0;
        }

        int needDeleteFileCount = 0;
        for (File cacheDir : childCacheDir) {
            // Each child is treated as a module directory; a plain file returns null from
            // listFiles and is skipped, so loose files directly under the root are never deleted.
            File[] cacheFiles = cacheDir.listFiles();
            if (cacheFiles == null || cacheFiles.length == 0) {
                continue;
            }
            for (File file : cacheFiles) {
                if (!file.exists()) {
                    continue;
                }
                if (deleteDownloadCacheFile.isDelete(file)) {
                    // The count grows for every file the predicate selects, even when delete()
                    // returns false, so the result counts matched files rather than confirmed
                    // deletions.
                    boolean result = file.delete();
                    needDeleteFileCount++;
                    CalraDexLogger.i(TAG, "deleteDownloadCacheFile delete result:" + result + ", file:" + file);
                }
            }
        }
        return needDeleteFileCount;
    }

    private static int deleteAldaTorDownloadInternalDir(Context context, IDeleteDownloadCacheFile deleteDownloadCacheFile) {
        int needDeleteFileCount = 0;
        // With no config or an empty data-dir module set there are no internal module directories
        // to visit, so 0 is returned.
        if (CloudAppContext.cloudConfig == null || CloudAppContext.cloudConfig.getModuleDownloadStorageInDataDirSet().isEmpty()) {
            return needDeleteFileCount;
        }
        for (String moduleName : CloudAppContext.cloudConfig.getModuleDownloadStorageInDataDirSet()) {
            // Each module directory under filesDir/aldator_file/download is walked as its own
            // root, and the running total is what gets logged.
            String cacheParentDir = getAldaTorCacheParentDir(context, false) + File.separator + moduleName;
            File cacheParentFile = new File(cacheParentDir);
            needDeleteFileCount = needDeleteFileCount + deleteDownloadCacheFile(context,cacheParentFile, deleteDownloadCacheFile);
            CalraDexLogger.w(TAG, "deleteExpiredDownloadCacheFile downloadDir:" + cacheParentDir
                    + ", result:" + needDeleteFileCount);
        }

        return needDeleteFileCount;
    }

    //按照文件最后修改时间清理过期的下载缓存文件
    public static int deleteExpiredDownloadCacheFile(Context context, long now, int hour) {
        //首先：删除旧版的下载缓存目录文件
        File oldRootDir = getOldAldaTorCacheDir(context);
        // Age limit in milliseconds: hour is multiplied by 24*60*60*1000, so hour = 2 gives
        // 172,800,000 ms, and a file qualifies when now minus its lastModified exceeds that.
        long timeThreshold = hour * 24 * 60 * 60 * 1000L;
        int retOld = deleteDownloadCacheFile(context, oldRootDir,
                file -> now - file.lastModified() > timeThreshold);
        CalraDexLogger.w(TAG, "deleteExpiredDownloadCacheFile oldAldaTorCacheDir:" + oldRootDir
                + ", result:" + retOld);

        File rootDir = getCurrentAldaTorDownloadDir(context);
        int ret = deleteDownloadCacheFile(context,rootDir,
                file -> now - file.lastModified() > timeThreshold);
        CalraDexLogger.w(TAG, "deleteExpiredDownloadCacheFile downloadDir:" + rootDir
                + ", result:" + ret);
        // The returned count sums the current external root and the internal module directories;
        // retOld from the old location is only logged.
        ret = ret + deleteAldaTorDownloadInternalDir(context,
                file -> now - file.lastModified() > timeThreshold);
        return ret;
    }


    //删除全部下载缓存文件
    public static void deleteAllDownloadCacheFile(Context context) {
        // Clears the external root first, then every internal module directory listed in the
        // config.
        deleteDownloadCacheFile(context, file -> true);
        deleteAldaTorDownloadInternalDir(context, file -> true);
    }

    /**
     * 查询可用的本地存储空间
     */
    public static long availableStorage() {

        // Distinct negative codes tell the causes apart: -3 for unmounted external storage, -2 for
        // no directory, -1 for a StatFs failure.
        if (!isExternalStorageAvailable()) {
            CalraDexLogger.e(TAG, "availableStorage not isExternalStorageAvailable,"
                    + " getExternalStorageState:" + Environment.getExternalStorageState());
            return -3;
        }
        File rootDir = Environment.getExternalStorageDirectory();
        if (rootDir == null) {
            CalraDexLogger.e(TAG, "availableStorage getExternalCacheDir is null");
            return -2;
        }

        long total = -1;
        try {
            StatFs stat = new StatFs(rootDir.getPath());
            // 单位为byte
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free bytes are block size times available blocks, e.g. 4096 * 1,000,000 =
            // 4,096,000,000.
            total = blockSize * availableBlocks;
        } catch (Exception e) {
            CalraDexLogger.e(TAG, "availableStorage e= " + e);
            return -1;
        }
        CalraDexLogger.d(TAG, "availableStorage total= " + total);
        return total;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static String getAldaTorCacheParentDir(Context context, boolean external) {
        if (external) {
            // An empty string, not null, signals that external storage is unavailable, and callers
            // test for it with TextUtils.isEmpty.
            File externalCacheDir = context.getExternalFilesDir("aldator_file");
            if (externalCacheDir == null) {
                CalraDexLogger.e(TAG, "getAldaTorCacheParentDir externalCacheDir is null");
                return "";
            }
            return externalCacheDir + File.separator + "download";
        } else {
            // The internal path lives under the app's private files directory and is built without
            // any existence check.
            return context.getFilesDir() + File.separator + "aldator_file" + File.separator + "download";
        }
    }

    private static File getCurrentAldaTorDownloadDir(final Context context) {
        String cacheParentDir = getAldaTorCacheParentDir(context, true);
        if (TextUtils.isEmpty(cacheParentDir)) {
            CalraDexLogger.e(TAG, "getCurrentAldaTorDownloadDir getAldaTorCacheParentDir is null");
            return null;
        }
        return new File(cacheParentDir);
    }

    private static File getOldAldaTorCacheDir(final Context context) {
        String oldAldaTorCacheParentDir = getOldAldaTorCacheParentDir(context);
        if (oldAldaTorCacheParentDir == null) {
            return null;
        }
        return new File(oldAldaTorCacheParentDir);
    }

    private static String getOldAldaTorCacheParentDir(Context context) {
        File externalCacheDir =  context.getExternalCacheDir();
        if (externalCacheDir == null) {
            CalraDexLogger.e(TAG, "getAldaTorCacheParentDir externalCacheDir is null");
            return "";
        }
        // The old layout sits in the external cache directory as aldator/file and is only read by
        // the expiry sweep.
        return externalCacheDir + File.separator + "aldator" + File.separator + "file";
    }


    /**
     * Builds <storage root>/<module> and creates it if missing; a mkdirs failure is only logged,
     * so the later createNewFile surfaces it as an IOException or a false result.
     */
    private static String getCacheParentDir(Context context, CalraDexFile cloudFile) {
        String aldaTorCacheParentDir = getAldaTorCacheParentDir(context, isExternalByModule(cloudFile));
        if (TextUtils.isEmpty(aldaTorCacheParentDir)) {
            return "";
        }
        String moduleCachePath = aldaTorCacheParentDir + File.separator + cloudFile.getModule();
        File moduleFile = new File(moduleCachePath);
        if (!moduleFile.exists()) {
            boolean result = moduleFile.mkdirs();
            CalraDexLogger.w(TAG, "getCachePath mkdirs moduleCachePath:"
                    + moduleCachePath + " result:" + result);
        }
        return moduleFile.getAbsolutePath();
    }

    private static boolean isExternalByModule(CalraDexFile cloudFile) {
        if (CloudAppContext.cloudConfig == null) {
            return true;
        }

        // A module listed in the data-dir set stores into internal files; every other module, and
        // every module when no config is loaded, uses external storage.
        return !CloudAppContext.cloudConfig.getModuleDownloadStorageInDataDirSet()
                .contains(cloudFile.getModule());
    }

    public static GetDownloadCacheFileResult newDownloadCacheFile(Context context, CalraDexFile cloudFile) {
        long availableLocalSpace = availableStorage();
        // Any negative code from availableStorage also fails this check against a non-negative
        // size, so an unmounted card is reported as no space.
        if (availableLocalSpace < cloudFile.getFileSize()) {
            GetDownloadCacheFileResult ret = new GetDownloadCacheFileResult();
            ret.isSuccess = false;
            ret.isNoSpace = true;
            ret.errorMsg = String.format("getDownloadCacheFile local space not enough %s, "
                    + "fileSize:%s, maxLocalSpace %s", availableLocalSpace, cloudFile.getFileSize(),
                    CloudAppContext.cloudConfig.getMinAvailableLocalSpace());
            CalraDexLogger.e(TAG, "getDownloadCacheFile fail " + ret.errorMsg);
            return ret;
        }

        String cacheParentDir = getCacheParentDir(context, cloudFile);
        if (TextUtils.isEmpty(cacheParentDir)) {
            GetDownloadCacheFileResult ret = new GetDownloadCacheFileResult();
            ret.isSuccess = false;
            ret.errorMsg = "getCacheParentDir is empty";
            return ret;
        }

        String fileSimpleName = "";
        String filePath = "";
        // The base name is the MD5 of the cloud file path in UTF-8, so the same path always maps
        // to the same name; the cloud MD5 and then a random UUID are the fallbacks when no path is
        // set.
        if (!TextUtils.isEmpty(cloudFile.getFilePath())) {
            filePath = cloudFile.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                fileSimpleName = CloudMD5Utils.calcMd5(filePath.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            CalraDexLogger.e(TAG, "getFilePath is null ");
        }

        String cacheFilePath;
        if (!TextUtils.isEmpty(fileSimpleName)) {
            CalraDexLogger.i(TAG, "getDownloadCacheFile fileSimpleName: " + fileSimpleName
                    + CalraDexLogger.getPrintLog(cloudFile));
            cacheFilePath = cacheParentDir + File.separator + fileSimpleName;
        } else if (!TextUtils.isEmpty(cloudFile.getMd5())) {
            CalraDexLogger.w(TAG, "getDownloadCacheFile FileName is empty, user md5 set save FileName "
                    + CalraDexLogger.getPrintLog(cloudFile));
            fileSimpleName = cloudFile.getMd5();
            cacheFilePath = cacheParentDir + File.separator + fileSimpleName;
        } else {
            CalraDexLogger.w(TAG, "getDownloadCacheFile md5 and fileName is empty,"
                    + " user random uuid set save FileName "
                    + CalraDexLogger.getPrintLog(cloudFile));
            fileSimpleName = UUID.randomUUID().toString();
            cacheFilePath = cacheParentDir + File.separator + fileSimpleName;
        }

        //加锁，避免并发生成同名缓存文件
        synchronized (CloudDownloadCacheUtil.class) {
            File cacheFile = new File(cacheFilePath);
            // Collisions get a numeric suffix, tried in order: if abc exists the loop tries
            // abc(1), then abc(2), and so on until a free name turns up.
            if (cacheFile.exists()) {
                int count = 1;
                //同名文件已存在时追加序号
                do {
                    cacheFilePath = cacheParentDir + File.separator + fileSimpleName + "(" + count + ")";
                    cacheFile = new File(cacheFilePath);
                    count++;
                } while (cacheFile.exists());
            }

            try {
                // createNewFile returns false when the name appears between the exists check and
                // creation; the result then still carries the file but is marked unsuccessful.
                boolean createNewFile = cacheFile.createNewFile();
                GetDownloadCacheFileResult ret = new GetDownloadCacheFileResult();
                ret.isSuccess = createNewFile;
                if (!createNewFile) {
                    ret.errorMsg = "file is exist";
                }
                ret.file = cacheFile.getAbsoluteFile();
                CalraDexLogger.i(TAG, "getDownloadCacheFile createNewFile "
                        + cacheFile.getAbsolutePath() + ", success:" + createNewFile);
                return ret;
            } catch (IOException e) {
                GetDownloadCacheFileResult ret = new GetDownloadCacheFileResult();
                ret.isSuccess = false;
                ret.errorMsg = "getDownloadCacheFile createNewFile exception " + e.getMessage();
                CalraDexLogger.e(TAG, "getDownloadCacheFile createNewFile exception "
                        + e.getMessage() + ", " + cacheFile.getAbsolutePath());
                return ret;
            }
        }
    }

    public static GetDownloadCacheFileResult getDownloadCacheFile(Context context, CalraDexFile cloudFile) {
        String cacheUri = cloudFile.getCacheUri();
        // An existing cache URI that still points at a file is reused with isContinue set, so the
        // caller can resume into it instead of starting a new cache file.
        if (!TextUtils.isEmpty(cacheUri) && CloudFileIOUtil.isExist(context, Uri.parse(cacheUri))) {
            CalraDexLogger.i(TAG, "getDownloadCacheFile exists " + CalraDexLogger.getPrintLog(cloudFile));
            GetDownloadCacheFileResult ret = new GetDownloadCacheFileResult();
            // The URI's path component is used directly as the local file path.
            ret.file = new File(Uri.parse(cloudFile.getCacheUri()).getPath());
            ret.isSuccess = true;
            ret.isContinue = true;
            return ret;
        }
        GetDownloadCacheFileResult ret = CloudDownloadCacheUtil.newDownloadCacheFile(context,
                cloudFile);
        CalraDexLogger.i(TAG, "newDownloadCacheFile cacheFile:"
                + ret.file + " " + CalraDexLogger.getPrintLog(cloudFile));
        return ret;
    }


}
