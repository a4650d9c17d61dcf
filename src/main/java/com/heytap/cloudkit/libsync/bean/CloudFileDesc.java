/*
 * Plain value that describes a file by MD5 digest, size and ocloudId, with getters and a toString
 * that prints all three.
 */
package com.heytap.cloudkit.libsync.bean;

import androidx.annotation.Keep;

@Keep
public class CloudFileDesc {

    private String md5;
    private long size;
    private String ocloudId;

    public CloudFileDesc(final String md5, final long size, final String ocloudId) {
        this.md5 = md5;
        this.size = size;
        this.ocloudId = ocloudId;
    }

    /**
     * The two-argument form leaves ocloudId null, so getOcloudId returns null and toString prints
     * ocloudId='null'.
     */
    public CloudFileDesc(final String md5, final long size) {
        this.md5 = md5;
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public String getOcloudId() {
        return ocloudId;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "{" +
                "md5='" + md5 + '\'' +
                ", size=" + size +
                ", ocloudId='" + ocloudId + '\'' +
                '}';
    }
}
