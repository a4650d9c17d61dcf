package idhelper;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for a part of the phone maker's device-ID SDK (the OUID, GUID and DUID of the phone). No ID
 * service runs here, so there are no ids to hand out.
 */
public final class IdMapHolder {
    public static final IdMapHolder INSTANCE = new IdMapHolder();

    public HashMap<String, String> getIds(Context context, List<String> keys) {
        return new HashMap<>();
    }
}
