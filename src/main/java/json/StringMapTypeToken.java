/*
 * Supplies the generic Map<String, String> type to Gson, which erasure would otherwise hide.
 */
package json;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapTypeToken extends TypeToken<Map<String, String>> {
    public StringMapTypeToken() {
    }
}
