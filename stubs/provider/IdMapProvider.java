package provider;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for a part of the phone maker's device-ID SDK (the OUID, GUID and DUID of the phone). No ID
 * service runs here, so there are no ids to hand out.
 */
public final class IdMapProvider {
    public static final IdMapProvider instance = new IdMapProvider();

    public HashMap<String, String> resolveIds(Context context, List<String> ids) {
        return new HashMap<>();
    }
}
