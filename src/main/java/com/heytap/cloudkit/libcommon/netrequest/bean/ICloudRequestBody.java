package com.heytap.cloudkit.libcommon.netrequest.bean;

/**
 * A request body that can write only its head (the first bytes), so a large file body can be signed
 * without reading it whole.
 */
public interface ICloudRequestBody {
    void setWriteForHead(boolean writeForHead);

    void setWriteLengthForHead(int writeLengthForHead);
}
