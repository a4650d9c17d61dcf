/*
 * Holds the parsed reply to a download-link request: bizResult carries the file's userId, ocloudId
 * and fileId, its size, its md5 and the downloadUrl to fetch. @Keep keeps these fields and their
 * names through code shrinking.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 获取下载链接rsp
 */
@Keep
public class GetFileInfoRspData {

    public BizResult bizResult;

    @Keep
    public static class BizResult {

        public String userId;

        public String ocloudId;

        public String fileId;

        public long size;

        public String md5;

        public String downloadUrl;

        @NonNull
        @Override
        public String toString() {
            return "BizResult{" +
                "userId='" + userId + '\'' +
                ", ocloudId='" + ocloudId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", size=" + size +
                ", md5='" + md5 + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
        }
    }
}
