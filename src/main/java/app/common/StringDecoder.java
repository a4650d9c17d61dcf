/*
 * Decodes Base64 strings and memoizes the results in a shared concurrent map. The static
 * initializer decodes sixteen inputs, keeps eight of them as constants and leaves the rest only in
 * the cache.
 */
package app.common;

import android.text.TextUtils;
import android.util.Base64;

import java.util.concurrent.ConcurrentHashMap;

public abstract class StringDecoder {
    public static final ConcurrentHashMap<String, String> decodeCache = new ConcurrentHashMap<>(16);
    public static final String decodedFirst;
    public static final String decodedSecond;
    public static final String decodedFourth;
    public static final String decodedSixth;
    public static final String decodedSeventh;
    public static final String decodedFourteenth;
    public static final String decodedFifteenth;
    public static final String decodedSixteenth;

    /**
     * Java runs static initializers in source order, so decodeCache already exists when this block
     * calls decodeCached. Moving the map's declaration below this block would make those calls
     * fail.
     */
    static
    {
        decodedFirst = decodeCached("");
        decodedSecond = decodeCached("");
        decodeCached("");
        decodedFourth = decodeCached("");
        decodeCached("");
        decodedSixth = decodeCached("");
        decodedSeventh = decodeCached("");
        decodeCached("");
        decodeCached("");
        decodeCached("");
        decodeCached("");
        decodeCached("");
        decodeCached("");
        decodedFourteenth = decodeCached("");
        decodedFifteenth = decodeCached("");
        decodedSixteenth = decodeCached("");
    }

    /**
     * Looks the input up first. A missing or empty cached value counts as a miss, so it is decoded
     * again with Base64 flag 0 (DEFAULT) and the platform default charset, then stored. Two
     * threads that miss at the same time both decode and store the same value.
     */
    public static String decodeCached(String str) {
        ConcurrentHashMap<String, String> concurrentHashMap = decodeCache;
        String str2 = concurrentHashMap.get(str);
        if (TextUtils.isEmpty(str2)) {
            str2 = new String(Base64.decode(str.getBytes(), 0));
            concurrentHashMap.put(str, str2);
        }
        return str2;
    }
}
