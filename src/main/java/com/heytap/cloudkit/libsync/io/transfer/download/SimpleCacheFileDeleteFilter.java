package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

public final class SimpleCacheFileDeleteFilter implements CloudDownloadCacheUtil.IDeleteDownloadCacheFile {
    public final int type;

    public SimpleCacheFileDeleteFilter(int type) {
        this.type = type;
    }

    @Override
    public final boolean isDelete(File file) {
        // Type 0 uses acceptAnyFileSecondary; every other value uses acceptAnyFile.
        switch (this.type) {
            case 0:
                return CloudDownloadCacheUtil.acceptAnyFileSecondary(file);
            default:
                return CloudDownloadCacheUtil.acceptAnyFile(file);
        }
    }
}
