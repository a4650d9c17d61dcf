/*
 * Write-only form of one switch for the report, with the same three fields as CloudSwitchState;
 * callers copy the name, int state and update time in through setters.
 */
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

/**
 * One entry of the switch report's switchList.
 */
public class CloudHttpSwitchState {
    private String switchName;
    private int switchState;
    private long switchUpdateTime;

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public void setSwitchUpdateTime(long switchUpdateTime) {
        this.switchUpdateTime = switchUpdateTime;
    }
}
