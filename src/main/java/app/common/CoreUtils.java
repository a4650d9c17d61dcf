/*
 * Small static helpers: code-to-name lookups, arithmetic and hash mixing, string building,
 * null-argument checks and exception throwers. The lookups take 1-based codes.
 */
package app.common;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import kotlin.jvm.internal.Intrinsics;
import aldator.logging.CloudLog;

public abstract class CoreUtils {
    /**
     * Codes 1 to 4 map to area names. Any other code runs throw null, which raises a
     * NullPointerException.
     */
    public static String areaCodeName(int i10) {
        switch (i10) {
            case 1:
                return "AreaCode_CN";
            case 2:
                return "AreaCode_EU";
            case 3:
                return "AreaCode_SA";
            case 4:
                return "AreaCode_SEA";
            default:
                throw null;
        }
    }

    /**
     * Computes (value - mean) * std + base; for example value 5, mean 3, std 2 and base 1 give 5.
     */
    public static float scaleValue(float value, float mean, float std, float base) {
        return ((value - mean) * std) + base;
    }

    /**
     * Int arithmetic that wraps on overflow: "a" has hashCode 97, so hashMix("a", 1, 31) gives (97
     * + 1) * 31 = 3038.
     */
    public static int hashMix(String str, int i10, int i11) {
        return (str.hashCode() + i10) * i11;
    }

    public static String appendInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String appendLong(String prefix, long value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    /**
     * Appends to the caller's builder and leaves it changed, so reusing that builder keeps the
     * added text.
     */
    public static String appendIntAndString(StringBuilder sb, int value, String str2) {
        sb.append(value);
        sb.append(str2);
        return sb.toString();
    }

    public static StringBuilder newBuilderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderWithTwo(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    /**
     * Returns a fixed one-element iterator holding an AndroidDispatcherFactory. A failure while
     * building it is rethrown as ServiceConfigurationError, as ServiceLoader reports provider
     * errors.
     */
    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(
              new MainDispatcherFactory[] { new AndroidDispatcherFactory() })
                .iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Adds the message to the caller's builder, or "null" if the message is null, and logs the
     * combined text through CloudLog.error.
     */
    public static void logError(Exception e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        CloudLog.error(tag, builder.toString());
    }

    /**
     * Always throws ClassCastException and ignores obj.
     */
    public static void throwClassCast(Object obj) {
        throw new ClassCastException();
    }

    public static void throwIfNonNull(String str) {
        if (str != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Arguments form (value, name) pairs: str is checked under the name str2, str3 under str4 and
     * objArr under str5. The first null value throws.
     */
    public static void checkArguments(String str, String str2, String str3, String str4, Object[] objArr, String str5) {
        Intrinsics.checkNotNullParameter(str, str2);
        Intrinsics.checkNotNullParameter(str3, str4);
        Intrinsics.checkNotNullParameter(objArr, str5);
    }

    /**
     * Codes 1 to 10 map to JSON token names. Any other code returns the four-letter string "null",
     * not a null reference.
     */
    public static String jsonTokenName(int i10) {
        switch (i10) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            default:
                return "null";
        }
    }

    /**
     * Codes 1 to 8 map to layout anchor names, and other codes return the string "null".
     */
    public static String layoutAnchorName(int i10) {
        switch (i10) {
            case 1:
                return "UNKNOWN";
            case 2:
                return "HORIZONTAL_DIMENSION";
            case 3:
                return "VERTICAL_DIMENSION";
            case 4:
                return "LEFT";
            case 5:
                return "RIGHT";
            case 6:
                return "TOP";
            case 7:
                return "BOTTOM";
            case 8:
                return "BASELINE";
            default:
                return "null";
        }
    }
}
