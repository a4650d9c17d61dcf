/*
 * Formats transfer-file details for logs and forwards messages to CloudLog under an "IO." tag
 * prefix at the error, warn, debug and info levels. The two getPrintLog overloads build one line
 * of key:value fields, and the second places the data type before the fields produced by the
 * first.
 */
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import aldator.logging.CloudLog;

public class CalraDexLogger {

    /**
     * Every tag gets this prefix. For example, "CalraDexConfig" becomes "IO.CalraDexConfig".
     */
    private static final String PRE_TAG = "IO.";

    /**
     * @param ioFile ioFile
     */
    public static String getPrintLog(CalraDexFile ioFile) {
        // A null file yields an empty string rather than a row of null fields, so callers can
        // concatenate the result without checking it.
        if (ioFile == null) {
            return "";
        }

        // The leading space separates the first field from any text before it, such as the data
        // type in the two-argument overload.
        StringBuilder builder = new StringBuilder(" ");
        builder.append("recordId:").append(ioFile.getRecordId()).append(" ");
        builder.append("cloudId:").append(ioFile.getCloudId()).append(" ");
        builder.append("module:").append(ioFile.getModule()).append(" ");
        builder.append("zone:").append(ioFile.getZone()).append(" ");
        builder.append("type:").append(ioFile.getType()).append(" ");
        builder.append("size:").append(ioFile.getFileSize()).append(" ");
        builder.append("fileUri:").append(ioFile.getFileUri()).append(" ");
        builder.append("filePath:").append(ioFile.getFilePath()).append(" ");
        builder.append("md5:").append(ioFile.getMd5()).append(" ");
        builder.append("shareInfo:").append(ioFile.getShareInfo()).append(" ");
        builder.append("thumbInfo:").append(ioFile.getCloudThumbInfo()).append(" ");
        // The last field has no trailing space, unlike the fields before it.
        builder.append("cacheUri:").append(ioFile.getCacheUri());

        return builder.toString();
    }

    /**
     * @param dataType dataType
     * @param ioFile   ioFile
     */
    public static String getPrintLog(CloudDataType dataType, CalraDexFile ioFile) {
        // A null file returns "" even when a data type is given, so the data type is dropped too.
        if (ioFile == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(dataType);

        builder.append(getPrintLog(ioFile));

        return builder.toString();
    }

    /**
     * @param moduleName moduleName
     * @param log        log
     */
    public static void e(String moduleName, String log) {
        // Each of the four level methods only prefixes the tag and passes the message to the
        // matching CloudLog level.
        CloudLog.error(PRE_TAG + moduleName, log);
    }

    /**
     * @param moduleName moduleName
     * @param log        log
     */
    public static void w(String moduleName, String log) {
        CloudLog.warn(PRE_TAG + moduleName, log);
    }

    /**
     * @param moduleName moduleName
     * @param log        log
     */
    public static void d(String moduleName, String log) {
        CloudLog.debug(PRE_TAG + moduleName, log);
    }

    /**
     * @param moduleName moduleName
     * @param log        log
     */
    public static void i(String moduleName, String log) {
        CloudLog.info(PRE_TAG + moduleName, log);
    }
}
