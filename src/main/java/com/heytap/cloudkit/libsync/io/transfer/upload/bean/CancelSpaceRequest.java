package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Body of cancelApplySpace: the space applications to release.
 */
@Keep
public class CancelSpaceRequest {
    private List<String> applyIds;

    public void setApplyIds(List<String> applyIds) {
        this.applyIds = applyIds;
    }
}
