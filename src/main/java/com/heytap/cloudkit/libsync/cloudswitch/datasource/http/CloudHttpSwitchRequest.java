/*
 * Write-only request body: callers set the post time and the switch entries through setters, and
 * no getter reads them back.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

import java.util.List;

/**
 * Body of the switch report: {postTime, switchList}.
 */
public class CloudHttpSwitchRequest {
    private long postTime;
    private List<CloudHttpSwitchState> switchList;

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setSwitchList(List<CloudHttpSwitchState> switchList) {
        this.switchList = switchList;
    }
}
