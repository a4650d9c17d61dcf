/*
 * Static helpers that write to android.util.Log under the tag "Cloud." plus the caller's tag;
 * debug and error pass the fixed levels 2 and 5 into log, which picks the Log method.
 */
package app.cloud;

import android.os.SystemProperties;
import android.util.Log;

public abstract class CloudLog {
    static {
        if (!SystemProperties.getBoolean("persist.sys.assert.panic", false)) {
            SystemProperties.getBoolean("persist.sys.assert.enable", false);
        }
    }

    public static void debug(String tag, String msg) {
        log(2, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(5, tag, msg);
    }

    /**
     * Levels 1 to 5 map to verbose, debug, info, warn and error, and any other level logs nothing.
     * For example, tag "Sync" at level 4 writes a warning under "Cloud.Sync".
     */
    public static void log(int level, String tag, String msg) {
        String prefixedTag = "Cloud.".concat(tag);
        if (1 == level) {
            Log.v(prefixedTag, msg);
        } else if (2 == level) {
            Log.d(prefixedTag, msg);
        } else if (3 == level) {
            Log.i(prefixedTag, msg);
        } else if (4 == level) {
            Log.w(prefixedTag, msg);
        } else if (5 == level) {
            Log.e(prefixedTag, msg);
        }
    }
}
