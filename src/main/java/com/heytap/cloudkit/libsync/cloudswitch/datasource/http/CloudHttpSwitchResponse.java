package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

/**
 * Data of the switch report's answer; the SDK reads only the envelope's code.
 */
public class CloudHttpSwitchResponse {
}
