/*
 * Delete filter for CloudDownloadCacheUtil that selects every file passed to isDelete for
 * deletion, whatever type it was built with.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

public final class SimpleCacheFileDeleteFilter implements CloudDownloadCacheUtil.IDeleteDownloadCacheFile {
    public final int type;

    public SimpleCacheFileDeleteFilter(int type) {
        this.type = type;
    }

    @Override
    public final boolean isDelete(File file) {
        // Both lambdas of deleteAllDownloadCacheFile delete every file.
        switch (this.type) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
