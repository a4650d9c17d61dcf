package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

/**
 * The cache file a download writes to, or why none could be had.
 */
public class GetDownloadCacheFileResult {
    public boolean isSuccess;
    public boolean isNoSpace;
    public boolean isContinue;
    public String errorMsg;
    public File file;
}
