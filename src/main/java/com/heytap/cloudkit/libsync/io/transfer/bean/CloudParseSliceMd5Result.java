package com.heytap.cloudkit.libsync.io.transfer.bean;

import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;

/**
 * What a slice download response says: the slice result, and the range MD5 to check the saved slice against.
 */
public class CloudParseSliceMd5Result {
    private final CloudSliceFileResult sliceFileResult;
    private final boolean needCheckSliceMd5;
    private final String rangeMd5;

    public CloudParseSliceMd5Result(CloudSliceFileResult sliceFileResult, boolean needCheckSliceMd5, String rangeMd5) {
        this.sliceFileResult = sliceFileResult;
        this.needCheckSliceMd5 = needCheckSliceMd5;
        this.rangeMd5 = rangeMd5;
    }

    public CloudSliceFileResult getSliceFileResult() {
        return sliceFileResult;
    }

    public boolean isNeedCheckSliceMd5() {
        return needCheckSliceMd5;
    }

    public String getRangeMd5() {
        return rangeMd5;
    }
}
