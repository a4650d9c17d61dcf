/*
 * Immutable request holding a list of file descriptors and a context-extension string. The list is
 * stored by reference, so later changes to the caller's list show through.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.bean.CloudFileDesc;

import java.util.List;

@Keep
public class CloudFileExistRequest {

    public final String ctxExtension;
    public final List<CloudFileDesc> fileDescList;

    public CloudFileExistRequest(List<CloudFileDesc> fileDescList) {
        this.fileDescList = fileDescList;
        // The one-argument form never leaves ctxExtension null; it sets it to an empty string.
        this.ctxExtension = "";
    }

    public CloudFileExistRequest(List<CloudFileDesc> cloudFileDescList, String fileExistPl) {
        this.fileDescList = cloudFileDescList;
        this.ctxExtension = fileExistPl;
    }

    @Override
    public String toString() {
        return "CloudFileExistRequest{" +
                "fileDescList=" + fileDescList +
                ", ctxExtension='" + ctxExtension + '\'' +
                '}';
    }
}
