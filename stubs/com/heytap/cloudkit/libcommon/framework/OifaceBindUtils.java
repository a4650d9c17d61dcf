package com.heytap.cloudkit.libcommon.framework;

/**
 * Stand-in for the cloud kit's binding of its worker threads to the phone maker's performance service
 * (Oiface). No such service runs here, so there is nothing to bind to.
 */
public final class OifaceBindUtils {
    private static final OifaceBindUtils INSTANCE = new OifaceBindUtils();

    public static OifaceBindUtils getInstance() {
        return INSTANCE;
    }

    public void bindTaskWithOiface() {
    }
}
