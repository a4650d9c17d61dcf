package com.heytap.cloudkit.libsync.cloudswitch.bean;

/**
 * Value of the sync switch as kept in the settings table.
 */
public enum SwitchState {
    CLOSE(0),
    OPEN_ALL(1);

    public final int state;

    SwitchState(int state) {
        this.state = state;
    }

    /**
     * The constant stored as {@code state}, or null for a value no constant has.
     */
    public static SwitchState getSwitchState(int state) {
        for (SwitchState switchState : values()) {
            if (switchState.state == state) {
                return switchState;
            }
        }
        return null;
    }
}
