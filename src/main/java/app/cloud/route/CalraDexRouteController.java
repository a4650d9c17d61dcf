package app.cloud.route;

import android.text.TextUtils;

import aldator.logging.CloudLog;

import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Static, process-wide state shared by every caller; routes are cached per module and data type.
 */
public abstract class CalraDexRouteController {
    // key:moduleID_cloudDataType / value:CalraDexRoute
    public static final ConcurrentHashMap routeCache = new ConcurrentHashMap();
    /**
     * Keyed by CloudDataType; a type with no entry reads as "".
     */
    public static final ConcurrentHashMap mgcByType = new ConcurrentHashMap();

    /**
     * A missing value is logged and returned as "", never thrown, so callers must check for empty.
     */
    public static String getMgc(CloudDataType cloudDataType) {
        String str = (String) mgcByType.getOrDefault(cloudDataType, "");
        if (TextUtils.isEmpty(str)) {
            CloudLog.error("CalraDexRouteController", "getMgc is empty");
        }
        return str;
    }

    /**
     * Keeps the mgc a successful response carried for its data type; the I/O headers send it back.
     */
    public static void setMgc(CloudDataType cloudDataType, String mgc) {
        mgcByType.put(cloudDataType, mgc);
    }
}
