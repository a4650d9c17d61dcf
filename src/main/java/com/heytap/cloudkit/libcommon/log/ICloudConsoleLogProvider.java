package com.heytap.cloudkit.libcommon.log;

/**
 * Used instead of android.util.Log for console output when passed to init. Tags arrive already
 * prefixed with AldaTorLog.
 */
public interface ICloudConsoleLogProvider {

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

}
