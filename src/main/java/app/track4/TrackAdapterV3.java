package app.track4;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import app.track3.TrackSdk;

import app.cursor.CloudUtils;

import app.network.Logger2;

import tracking.TrackerRegistry;

public final class TrackAdapterV3 extends TrackAdapter {
    public final Logger2 logger;

    public TrackAdapterV3(Logger2 log) {
        this.logger = log;
    }

    @Override
    public void track() {
        try {
            String value;
            LinkedHashMap<String, String> params = getParams();
            Logger2.b(logger, "TrackAdapter", "V3TrackAdapter.track " + params, null, 12);
            CloudUtils.requireNonNullParam(params, "params");
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value2 = entry.getValue();
                // JSONObject.put removes the key when the value is null, so null becomes "" to
                // keep the key in the event.
                if (value2 == null) {
                    value = "";
                } else {
                    value = entry.getValue();
                }
                jsonObject.put(entry.getKey(), value);
            }
            TrackSdk.Companion.getClass();
            TrackerRegistry.get(20214L).track("10000", "10012", jsonObject);
        } catch (Throwable t) {
            // Any failure, checked ones included, reaches the caller of track() unchanged.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
