package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

public final class RangeCacheFileDeleteFilter implements CloudDownloadCacheUtil.IDeleteDownloadCacheFile {
    public final int type;
    public final long startTime;
    public final long endTime;

    public RangeCacheFileDeleteFilter(int type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final boolean isDelete(File file) {
        int i = this.type;
        long end = this.endTime;
        long start = this.startTime;
        // The same start and end bounds go to one of three checks. Type 0 uses isExpiredFile, 1
        // uses isOlderThanThreshold, and any other value uses isStaleFile.
        switch (i) {
            case 0:
                return CloudDownloadCacheUtil.isExpiredFile(start, end, file);
            case 1:
                return CloudDownloadCacheUtil.isOlderThanThreshold(start, end, file);
            default:
                return CloudDownloadCacheUtil.isStaleFile(start, end, file);
        }
    }
}
