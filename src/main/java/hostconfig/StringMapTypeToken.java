/*
 * Captures Map<String, String> as a Gson TypeToken so createHostConfig can parse a string map.
 */
package hostconfig;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapTypeToken extends TypeToken<Map<String, String>> {
    public StringMapTypeToken() {}
}
