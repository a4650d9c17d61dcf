/*
 * Parsed reply to a slice upload: the CalraDexLimitRsp fields come from the superclass, and
 * bizResult adds the server's hash and partNumber for the part, both kept as strings. @Keep keeps
 * the field names through code shrinking.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.heytap.cloudkit.libsync.io.net.CalraDexLimitRsp;

@Keep
public class CloudSliceFileUploadData extends CalraDexLimitRsp {

    public BizResult bizResult;

    @Keep
    public static class BizResult {

        public String hash;

        public String partNumber;

        @NonNull
        @Override
        public String toString() {
            return "BizResult{" +
                "hash='" + hash + '\'' +
                ", partNumber='" + partNumber + '\'' +
                '}';
        }
    }
}
