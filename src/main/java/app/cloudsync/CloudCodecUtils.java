/*
 * Helpers for URL encoding, parsing and rebuilding query strings, masking SSIDs for logs and
 * guessing text direction, in one class that also implements several small callback interfaces.
 * canonicalize and percentDecode work in two phases. First they scan without allocating, and they
 * return a plain substring when nothing needs to change. On the first character that does need
 * work they copy the untouched prefix into a Buffer2 and finish the rest there. parseQuery
 * produces a flat name/value list and toQueryString writes such a list back. The interface methods
 * hold no instance state: they forward to LoggerHolder.logger, ValueParsers or simple defaults.
 */
package app.cloudsync;

import android.text.TextUtils;

import androidx.lifecycle.x0_2;
import androidx.lifecycle.z0_2;

import app.cloud.CloudLog;
import app.common.CoreUtils;
import app.cursor.CloudUtils;
import app.net.LoggerHolder;
import app.net.Logger2;
import app.network.NetworkLogger;

import buffer.Buffer2;

import cancel.Cancellable;

import com.oplus.log.uploader.UploadManager;

import escape.EscapeException;
import escape.EscapeTable;

import headers.HeaderFormatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.z_2;

import org.json.JSONObject;

import parser.ValueParsers;
import parser.ValueReader;

import ranges.IndexProgression;

import strings.StringSearch;

import textdirection.DirectionAlgorithm;
import textdirection.DirectionHeuristic;
import textdirection.DirectionHeuristics;

import textutil.StringUtils;

import timing.Clock;

import viewmodel.DefaultViewModel;

public final class CloudCodecUtils implements NetworkLogger, DirectionAlgorithm, ValueReader, okhttp3.b_2, z0_2, UploadManager.UploaderListener, Cancellable {
    /**
     * Lazily created by WifiCloudSync.setSwitchEnabled using double-checked locking, which is why
     * the field is volatile.
     */
    public static volatile CloudCodecUtils instance;
    /**
     * The level-named constants are separate instances, but the log methods read no instance
     * fields. Whichever instance is used, each method forwards to the LoggerHolder.logger call for
     * its own level.
     */
    public static final CloudCodecUtils verboseLogger = new CloudCodecUtils();
    public static final CloudCodecUtils debugLogger = new CloudCodecUtils();
    public static final CloudCodecUtils infoLogger = new CloudCodecUtils();
    public static final CloudCodecUtils warnLogger = new CloudCodecUtils();
    public static final Clock clock = new Clock();
    public static final CloudCodecUtils errorLogger = new CloudCodecUtils();
    /**
     * Mirrors the last value passed to WifiCloudSync.setSwitchEnabled; written only there in the
     * shown code.
     */
    public static boolean switchStateForWifiSettings;

    public CloudCodecUtils() {
    }

    /**
     * Percent-encodes input[start, end) and keeps characters that are already acceptable. Each set
     * bit of defaultsMask replaces one argument with its default before the work starts: 1 sets
     * start to 0, 2 sets end to the input length, 8 clears alreadyEncoded, 16 clears
     * strictEscapes, 32 clears plusIsSpace and 64 clears unicodeAllowed.
     */
    public static String canonicalize(String input, int start, int end, String charsToEncode, boolean alreadyEncoded, boolean strictEscapes, boolean plusIsSpace, boolean unicodeAllowed, int defaultsMask) {
        if ((defaultsMask & 1) != 0) {
            start = 0;
        }
        if ((defaultsMask & 2) != 0) {
            end = input.length();
        }
        if ((defaultsMask & 8) != 0) {
            alreadyEncoded = false;
        }
        if ((defaultsMask & 16) != 0) {
            strictEscapes = false;
        }
        if ((defaultsMask & 32) != 0) {
            plusIsSpace = false;
        }
        if ((defaultsMask & 64) != 0) {
            unicodeAllowed = false;
        }
        CloudUtils.requireNonNullParam(input, "$this$canonicalize");
        int index = start;
        // A fast scan that stops at the first code point needing work. A code point can pass
        // unchanged only if it is printable, is ASCII or unicodeAllowed is set, and is not in
        // charsToEncode. It must also not be a '%' that counts as raw, and not a '+' while
        // plusIsSpace is set.
        while (index < end) {
            int codePoint = input.codePointAt(index);
            // A '%' passes only when alreadyEncoded is set, and, if strictEscapes is also set,
            // only when two hex digits follow it. So "%zz" under strict mode is encoded to
            // "%25zz".
            if (codePoint >= 32 && codePoint != 127 && (codePoint < 128 || unicodeAllowed)
                    && StringSearch.indexOf(charsToEncode, (char) codePoint, 0, false, 2) < 0
                    && (codePoint != 37 || alreadyEncoded && (!strictEscapes || isPercentEncodedAt(index, end, input)))
                    && (codePoint != 43 || !plusIsSpace)) {
                index += Character.charCount(codePoint);
                continue;
            }
            // first char that needs encoding: copy the prefix and encode the rest
            Buffer2 out = new Buffer2();
            // Everything before index already passed the same test, so it is copied verbatim and
            // only the tail is examined again.
            out.writeUtf8Range(start, index, input);
            Buffer2 encodeBuffer = null;
            int current;
            for (; index < end; index += Character.charCount(current)) {
                current = input.codePointAt(index);
                // With alreadyEncoded set, tab, line feed, form feed and carriage return are
                // dropped silently instead of being encoded.
                if (!alreadyEncoded || current != 9 && current != 10 && current != 12 && current != 13) {
                    if (current == 43 && plusIsSpace) {
                        // A literal '+' in a plusIsSpace context stays "+" if the input is treated
                        // as already encoded. Otherwise it becomes "%2B", so it is not read back
                        // as a space.
                        out.writeUtf8(alreadyEncoded ? "+" : "%2B");
                    } else if (current >= 32 && current != 127 && (current < 128 || unicodeAllowed)
                            && StringSearch.indexOf(charsToEncode, (char) current, 0, false, 2) < 0
                            && (current != 37 || alreadyEncoded && (!strictEscapes || isPercentEncodedAt(index, end, input)))) {
                        out.writeCodePoint(current);
                    } else {
                        // Created only on the first character that needs escaping and reused
                        // afterwards, because each code point drains it fully.
                        if (encodeBuffer == null) {
                            encodeBuffer = new Buffer2();
                        }
                        encodeBuffer.writeCodePoint(current);
                        // The code point is written as UTF-8, and each byte is emitted as '%' plus
                        // two entries of z_2.k picked by its high and low nibble. For example,
                        // U+00E9 gives the bytes 0xC3 and 0xA9, so the entries used are 12, 3, 10
                        // and 9.
                        while (!encodeBuffer.exhausted()) {
                            int b = encodeBuffer.readByte() & 0xff;
                            out.writeByte(37);
                            char[] hexDigits = z_2.k;
                            out.writeByte(hexDigits[b >> 4 & 0xf]);
                            out.writeByte(hexDigits[b & 0xf]);
                        }
                    }
                }
            }
            return out.readUtf8();
        }
        // Reached only when the fast scan found nothing to change, so no buffer is allocated.
        String result = input.substring(start, end);
        CloudUtils.requireNonNullMessage(result, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        return result;
    }

    /**
     * Returns 80 for "http", 443 for "https" and -1 for any other scheme. The equals checks guard
     * against another string that has the same hash code.
     */
    public static int defaultPort(String scheme) {
        CloudUtils.requireNonNullParam(scheme, "scheme");
        switch (scheme.hashCode()) {
            case 3213448:
                if (scheme.equals("http")) {
                    return 80;
                }
            case 99617003:
                if (scheme.equals("https")) {
                    return 443;
                }
        }
        return -1;
    }

    /**
     * Shortens a value for logging after stripping one pair of surrounding double quotes. One or
     * two characters give the first character plus "*". Three or four give first + "**" + last.
     * Five or more give the first two + "***" + the last two, so "HomeNet" becomes "Ho***et" and
     * "\"ab\"" becomes "a*".
     */
    public static String maskValue(String s) {
        int length = s.length();
        if (length > 1 && s.charAt(0) == '\"' && s.charAt(length - 1) == '\"') {
            s = s.substring(1, length - 1);
        }
        // This check runs after the quotes are removed, so "\"\"" also reports "EMPTY".
        if (s == null || s.isEmpty()) {
            return "EMPTY";
        }
        char[] charArray = s.toCharArray();
        if (charArray.length <= 4) {
            if (charArray.length < 3) {
                return charArray[0] + "*";
            }
            return charArray[0] + "**" + charArray[charArray.length - 1];
        }
        return "" + charArray[0] + charArray[1] + "***" + charArray[charArray.length - 2] + charArray[charArray.length - 1];
    }

    /**
     * Joins the masked "ssid" field of each JSON string in the list into "<a,b,...>". For example,
     * entries with ssids "HomeNet" and "" give "<Ho***et,unknow>". An empty list gives only the
     * closing marker.
     */
    public static String formatSsidList(ArrayList list) {
        Iterator it = list.iterator();
        String ret = "";
        while (true) {
            String ssid = "unknow";
            if (it.hasNext()) {
                String reason = (String) it.next();
                try {
                    // getString throws when the key is missing or the text is not JSON. The whole
                    // call then returns the fixed error text, and the entries gathered so far are
                    // discarded.
                    String ssidValue = new JSONObject(reason).getString("ssid");
                    if (!TextUtils.isEmpty(ssidValue)) {
                        ssid = maskValue(ssidValue);
                    }
                    // The opening '<' goes before the first entry, and every later entry is
                    // preceded by a comma.
                    String separator = TextUtils.isEmpty(ret) ? "<" : ",";
                    ret = ret + separator + ssid;
                } catch (Exception e) {
                    CloudLog.log(5, "WifiOCloudTracker", "failed to construct: " + e.toString());
                    return "getRecoverSsid attrMap error";
                }
            } else {
                return CoreUtils.concat(ret, ">");
            }
        }
    }

    /**
     * True when s[pos] is '%' and the next two characters are both hex digits inside limit. For
     * "%2F" with pos 0 and limit 3, the check 2 < 3 passes and the digits give 2 and 15, so the
     * result is true.
     */
    public static boolean isPercentEncodedAt(int pos, int limit, String s) {
        if (pos + 2 >= limit || s.charAt(pos) != '%') {
            return false;
        }
        if (HeaderFormatUtils.hexValue(s.charAt(pos + 1)) != -1 && HeaderFormatUtils.hexValue(s.charAt(pos + 2)) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Reverses percent-encoding on input[start, end). The mask bits 1, 2 and 4 reset start, end
     * and plusIsSpace to their defaults.
     */
    public static String percentDecode(String input, int start, int end, boolean plusIsSpace, int defaultsMask) {
        if ((defaultsMask & 1) != 0) {
            start = 0;
        }
        if ((defaultsMask & 2) != 0) {
            end = input.length();
        }
        if ((defaultsMask & 4) != 0) {
            plusIsSpace = false;
        }
        CloudUtils.requireNonNullParam(input, "$this$percentDecode");
        int index = start;
        while (index < end) {
            char charAt = input.charAt(index);
            // Nothing changes until a '%', or a '+' while plusIsSpace is set, so the scan stops at
            // the first of these.
            if (charAt != '%' && (charAt != '+' || !plusIsSpace)) {
                index++;
                continue;
            }
            Buffer2 out = new Buffer2();
            out.writeUtf8Range(start, index, input);
            while (index < end) {
                int codePoint = input.codePointAt(index);
                int lowIndex;
                // A valid escape becomes one byte: "%2F" gives high 2 and low 15, so (2 << 4) + 15
                // = 47. Index then moves past all three characters.
                if (codePoint == '%' && (lowIndex = index + 2) < end) {
                    int high = HeaderFormatUtils.hexValue(input.charAt(index + 1));
                    int low = HeaderFormatUtils.hexValue(input.charAt(lowIndex));
                    if (high != -1 && low != -1) {
                        out.writeByte((high << 4) + low);
                        index = Character.charCount(codePoint) + lowIndex;
                        continue;
                    }
                } else if (codePoint == '+' && plusIsSpace) {
                    out.writeByte(32);
                    index++;
                    continue;
                }
                // A '%' that has no two hex digits after it, or lies too close to end, is kept
                // literally instead of failing.
                out.writeCodePoint(codePoint);
                index += Character.charCount(codePoint);
            }
            // Bytes from consecutive escapes are decoded together, so "%C3%A9" turns into a single
            // character, not two.
            return out.readUtf8();
        }
        String result = input.substring(start, end);
        CloudUtils.requireNonNullMessage(result, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        return result;
    }

    /**
     * Splits on '&' into a flat list of name, value, name, value, and so on. A piece without '='
     * adds its name followed by null. "a=1&b" gives [a, 1, b, null]. Because the loop runs while i
     * <= length, an empty string gives ["", null] and a trailing '&' adds one more ["", null].
     */
    public static ArrayList parseQuery(String s) {
        ArrayList result = new ArrayList();
        int i2;
        for (int i = 0; i <= s.length(); i = i2 + 1) {
            i2 = StringSearch.indexOf(s, '&', i, false, 4);
            if (i2 == -1) {
                i2 = s.length();
            }
            int i3 = StringSearch.indexOf(s, '=', i, false, 4);
            // An '=' found after the next '&' belongs to a later piece, so this piece has no
            // value.
            if (i3 == -1 || i3 > i2) {
                String substring = s.substring(i, i2);
                CloudUtils.requireNonNullMessage(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                result.add(substring);
                result.add(null);
            } else {
                String substring2 = s.substring(i, i3);
                CloudUtils.requireNonNullMessage(substring2, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                result.add(substring2);
                String substring3 = s.substring(i3 + 1, i2);
                CloudUtils.requireNonNullMessage(substring3, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                result.add(substring3);
            }
        }
        return result;
    }

    /**
     * Writes a flat name/value list, such as one from parseQuery, into sb. [a, 1, b, null] gives
     * "a=1&b". The list is walked two entries at a time through the step progression.
     */
    public static void toQueryString(List list, StringBuilder sb) {
        CloudUtils.requireNonNullParam(list, "$this$toQueryString");
        IndexProgression stepProgression = CloudUtils.stepProgression(CloudUtils.rangeOrEmpty(0, list.size()), 2);
        int first = stepProgression.first;
        int last = stepProgression.last;
        int step = stepProgression.step;
        // An empty list gives an empty progression, and nothing is appended.
        if (step >= 0 ? first > last : first < last) {
            return;
        }
        while (true) {
            String str = (String) list.get(first);
            String str2 = (String) list.get(first + 1);
            // The '&' goes only between pairs. A null value writes the name alone, with no '='.
            if (first > 0) {
                sb.append('&');
            }
            sb.append(str);
            if (str2 != null) {
                sb.append('=');
                sb.append(str2);
            }
            if (first == last) {
                return;
            } else {
                first += step;
            }
        }
    }

    /**
     * Checks the arguments, then hands them to LoggerHolder.logger at the error level.
     */
    @Override
    public void logError(String tag, String format, Throwable th, Object... obj) {
        CoreUtils.checkArguments(tag, "tag", format, "format", obj, "obj");
        // The varargs array is wrapped as the single element of a new Object[], not spread out.
        // The log methods below do the same.
        LoggerHolder.logger.error(tag, format, th, new Object[]{obj});
    }

    // returns 1 for the first strong left-to-right char, 0 for right-to-left, 2 if none found
    @Override
    public int checkDirection(CharSequence charSequence, int i) {
        // Only the first i characters are examined.
        int end = i;
        int result = 2;
        // The loop stops as soon as result leaves 2, so the first strong character decides the
        // result and neutral characters are skipped.
        for (int i2 = 0; i2 < end && result == 2; i2++) {
            byte directionality = Character.getDirectionality(charSequence.charAt(i2));
            DirectionHeuristic heuristic = DirectionHeuristics.DEFAULT;
            // Uses the standard Character directionality codes. 0 (left-to-right) and 14/15
            // (left-to-right embedding and override) give 1. 1/2 (right-to-left) and 16/17
            // (right-to-left embedding and override) give 0.
            if (directionality != 0) {
                if (directionality == 1 || directionality == 2) {
                    result = 0;
                    continue;
                }
                switch (directionality) {
                    case 14:
                    case 15:
                        break;
                    case 16:
                    case 17:
                        result = 0;
                        continue;
                    default:
                        result = 2;
                        continue;
                }
            }
            result = 1;
        }
        return result;
    }

    @Override
    public Object convert(Object obj) {
        return obj.toString();
    }

    /**
     * Returns a new DefaultViewModel whatever class is requested.
     */
    @Override
    public x0_2 create(Class cls) {
        return new DefaultViewModel();
    }

    @Override
    public Object read(EscapeTable escapeTable, float f) throws EscapeException {
        return ValueParsers.parseValue(escapeTable, f);
    }

    @Override
    public void logWarning(String tag, String format, Throwable th, Object... obj) {
        CoreUtils.checkArguments(tag, "tag", format, "format", obj, "obj");
        LoggerHolder.logger.warn(tag, format, th, new Object[]{obj});
    }

    @Override
    public void logInfo(String tag, String format, Throwable th, Object... obj) {
        CoreUtils.checkArguments(tag, "tag", format, "format", obj, "obj");
        LoggerHolder.logger.info(tag, format, th, new Object[]{obj});
    }

    @Override
    public void logDebug(String tag, String format, Throwable th, Object... obj) {
        CoreUtils.checkArguments(tag, "tag", format, "format", obj, "obj");
        LoggerHolder.logger.debug(tag, format, th, new Object[]{obj});
    }

    @Override
    public void logVerbose(String tag, String format, Throwable th, Object... obj) {
        CoreUtils.checkArguments(tag, "tag", format, "format", obj, "obj");
        LoggerHolder.logger.verbose(tag, format, th, new Object[]{obj});
    }

    /**
     * Both uploader callbacks only write a log entry under the "HLog" tag. No other state changes.
     */
    @Override
    public void onUploaderFailed(String reason) {
        Logger2.logDefault(LoggerHolder.logger, "HLog", StringUtils.prefixed("HLog upload Failed. reason:", reason), null, 12);
    }

    @Override
    public void onUploaderSuccess() {
        Logger2.logDefault(LoggerHolder.logger, "HLog", "HLog upload Success!!!", null, 12);
    }
}
