package idhelper;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for a part of the phone maker's device-ID SDK (the OUID, GUID and DUID of the phone). No ID
 * service runs here, so there are no ids to hand out.
 */
public final class IdHelperUtils {
    public static final ThreadPoolExecutor executor = null;

    /**
     * The id names of an id type: none here.
     */
    public static ArrayList<String> getKeys(int type) {
        return new ArrayList<>();
    }
}
