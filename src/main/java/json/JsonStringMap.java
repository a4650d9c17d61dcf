/*
 * Parses a JSON object into string entries held in a concurrent map, using Gson with the
 * string-map type token.
 */
package json;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JsonStringMap {
    public final ConcurrentHashMap entries = new ConcurrentHashMap<>();

    public static JsonStringMap fromJson(String str) {
        JsonStringMap result = new JsonStringMap();
        // Null or empty input yields an empty map without invoking Gson.
        if (TextUtils.isEmpty(str))
            return result;

        Gson gson = new Gson();
        Map stringMap = (Map) gson.fromJson(str, new StringMapTypeToken().getType());
        result.entries.putAll(stringMap);
        return result;
    }
}
