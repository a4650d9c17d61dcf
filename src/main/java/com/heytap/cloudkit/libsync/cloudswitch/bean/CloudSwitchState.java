/*
 * Mutable holder of one switch's name, numeric state and update time; callers fill it through
 * setters, and only the name and state can be read back through getters.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

/**
 * One switch as stored (Gson JSON) under its name in the settings table.
 */
public class CloudSwitchState {
    private String switchName;
    private int switchState;
    private long switchUpdateTime;

    public String getSwitchName() {
        return switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    /**
     * This int reads as a SwitchState through SwitchState.getSwitchState, so 0 gives CLOSE, 1
     * gives OPEN_ALL and any other value gives null.
     */
    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public void setSwitchUpdateTime(long switchUpdateTime) {
        this.switchUpdateTime = switchUpdateTime;
    }

    @Override
    public String toString() {
        return "CloudSwitchState{switchName='" + switchName + "', switchState=" + switchState
                + ", switchUpdateTime=" + switchUpdateTime + '}';
    }
}
