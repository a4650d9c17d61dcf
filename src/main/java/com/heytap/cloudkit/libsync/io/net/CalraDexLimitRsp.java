package com.heytap.cloudkit.libsync.io.net;

import androidx.annotation.Keep;

/**
 * Data of an I/O answer that the transfer engine's speed limiter reads (io/net, io/transfer: not in this build); nothing in the build reads it.
 */
@Keep
public class CalraDexLimitRsp {
}
