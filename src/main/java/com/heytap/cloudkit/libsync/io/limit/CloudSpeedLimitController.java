package com.heytap.cloudkit.libsync.io.limit;

/**
 * Keeps the minimum transfer speed the server last gave in an I/O answer (CalraDexHttpProxy).
 */
public class CloudSpeedLimitController {
    private static final CloudSpeedLimitController INSTANCE = new CloudSpeedLimitController();

    private volatile long serverLimitSpeedMin;

    public static CloudSpeedLimitController getInstance() {
        return INSTANCE;
    }

    public void setServerLimitConfig(long limitSpeedMin) {
        this.serverLimitSpeedMin = limitSpeedMin;
    }
}
