package com.heytap.cloudkit.libsync.io.net;

import androidx.annotation.Keep;

/**
 * Data of an I/O answer: the minimum transfer speed the server allows, which CalraDexHttpProxy hands to the speed limit controller.
 */
@Keep
public class CalraDexLimitRsp {
    public long limitSpeedMin;

    public long getLimitSpeedMin() {
        return limitSpeedMin;
    }
}
