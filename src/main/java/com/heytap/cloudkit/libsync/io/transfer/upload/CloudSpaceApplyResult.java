/*
 * Plain field holder for a space apply outcome; freeSpace and alert start at 0 and false.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

class CloudSpaceApplyResult {
    public String applyId;
    public long freeSpace = 0;
    public boolean applyResult;
    public boolean alert = false;
}
