package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

/**
 * Body of the cloud kit's init request: the push registration id, empty when there is none.
 */
@Keep
public class CloudInitRequest {
    public String pushRegId;
}
