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
        // The three lambdas of deleteExpiredDownloadCacheFile make the same check: a file is deleted
        // when it was last modified more than end ms before start.
        switch (i) {
            case 0:
                return start - file.lastModified() > end;
            case 1:
                return start - file.lastModified() > end;
            default:
                return start - file.lastModified() > end;
        }
    }
}
