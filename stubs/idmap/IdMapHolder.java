package idmap;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for a part of the phone maker's device-ID SDK (the OUID, GUID and DUID of the phone). No ID
 * service runs here, so there are no ids to hand out.
 */
public final class IdMapHolder {
    public static final ThreadPoolExecutor executor = null;

    public static ArrayList<String> getIdList(int id) {
        return new ArrayList<>();
    }
}
