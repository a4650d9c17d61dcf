package app.util;

import android.content.Context;

import app.cursor.CloudAppUtils;
import app.tracking.TrackDefaults;

import cloud.landevex.CtaInterceptor;

/**
 * The CTA consent switch of the cloud kit's requests, and the device-ID lookups.
 */
public abstract class DigestUtil {
    public static Context appContext;

    /**
     * Once the user accepted the CTA notice, the cloud kit's requests may go out; until then
     * CtaInterceptor answers them locally, and the event reports stay in the database.
     */
    public static void setEnableRequest(boolean enable) {
        CtaInterceptor.ctaAccepted = enable;
        TrackDefaults.defaults.setRequestNetEnabled(enable);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The device ids come from the phone maker's ID service, which only its phones (with its framework)
     * have.
     */
    public static boolean isOplusDevice() {
        try {
            Class.forName("com.oplus.os.OplusBuild");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static String getDeviceId() {
        return CloudAppUtils.getIdMapValue(4, "DUID");
    }
}
