/*
 * Reports the collected parameters to the TrackApi instance for 20214 as a JSON object. track logs
 * the map, copies every entry into a JSONObject and sends it with two fixed string ids. Any
 * Throwable raised on the way is rethrown unchanged through sneakyThrow.
 */
package app.track4;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.oplus.nearx.track.TrackApi;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.common.Logger;

public final class TrackAdapterV3 extends TrackAdapter {
    public final Logger logger;

    public TrackAdapterV3(Logger log) {
        this.logger = log;
    }

    @Override
    public void track() {
        try {
            String value;
            LinkedHashMap<String, String> params = getParams();
            Logger.b(logger, "TrackAdapter", "V3TrackAdapter.track " + params, null, 12);
            Intrinsics.checkNotNullParameter(params, "params");
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value2 = entry.getValue();
                // Null values become empty strings, because JSONObject.put with a null value
                // removes the key instead of storing it.
                if (value2 == null) {
                    value = "";
                } else {
                    value = entry.getValue();
                }
                jsonObject.put(entry.getKey(), value);
            }
            TrackApi.getInstance(20214L).track("10000", "10012", jsonObject);
        } catch (Throwable t) {
            // sneakyThrow throws itself, so this throw is never reached; its return type only lets
            // the statement compile.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
