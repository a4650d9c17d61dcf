/*
 * Supplies the URL-specific steps of a slice download to CloudBaseSliceFileDownloadTask: the
 * request headers, the HTTP call built by createDownloadSliceCall, the status-code test in
 * isDownloadSliceRspSuccess and the body check in parseSliceMd5. The call targets the file's io
 * URL and adds no headers of its own. No checksum is read from the response.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseSliceMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import calradex.dao.CloudSliceFile;

import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;

import retrofit2.Response;
import retrofit2.Call;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 下载url分片内容
 */
class CloudUrlSliceDownloadTask extends CloudBaseSliceFileDownloadTask {

    public CloudUrlSliceDownloadTask(TransferContext transferContext, @NonNull CloudSliceFile sliceFile,
        @NonNull CalraDexFile calraDexFile, @NonNull CloudDataType dataType,
        CloudSliceFileListener cloudSliceFileListener) {
        super(transferContext, sliceFile, calraDexFile, dataType, cloudSliceFileListener);
    }

    /**
     * Downloads from the file's io URL through the I/O host service, sending the headers exactly as
     * given.
     */
    @Override
    public Call<ResponseBody> createDownloadSliceCall(CalraDexFile calraDexFile, Map<String, String> headers) {
        return CloudHostMgr.getCalraDexHostService(CloudHostService.class)
            .downloadFileForUrl(calraDexFile.getIoUrl(), headers);
    }

    @Override
    public Map<String, String> getHeaders(CalraDexFile calraDexFile) {
        // A new empty map is returned on each call, so a caller can add to it without sharing
        // state between slices.
        Map<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    public boolean isDownloadSliceRspSuccess(int httpStatusCode) {
        // Both 200 (whole body) and 206 (Partial Content, the HTTP answer to a Range request)
        // count as success; every other code, redirects included, is a failure.
        return httpStatusCode == 200 || httpStatusCode == 206;
    }

    @Override
    public CloudParseSliceMd5Result parseSliceMd5(Response<ResponseBody> response, CalraDexFile calraDexFile,
        String downLoadMd5) {
        // Reports success without reading the response or downLoadMd5, with false and an empty
        // string as the remaining result values.
        return new CloudParseSliceMd5Result(new CloudSliceFileResult(CloudKitError.NO_ERROR), false, "");
    }
}
