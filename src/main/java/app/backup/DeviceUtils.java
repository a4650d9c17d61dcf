/*
 * Collects static device and parsing helpers: brand and OS-version detection, emoji font provider
 * lookup, RSA signature checking, HTTP date parsing, metadata lookup in a mapped file, JSON
 * completeness records and small formatting helpers. Brand and version detection share mutable
 * static caches. getDeviceBrand fills brandCache, both version methods call it when that cache is
 * empty, and then they branch on which of several decoded brand strings it matches. Several
 * lookups reach hidden system APIs through reflection and swallow failures, printing stack traces
 * only when Logger.isDebug() is true. parseHttpDate relies on indexOfSeparator to cut its input
 * into tokens.
 */
package app.backup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import com.oplus.log.Logger;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness;
import com.oplus.os.OplusBuild;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import org.json.JSONObject;

import certs.CertificateEntry;
import app.cursor.CloudUtils;
import app.common.AppConfig2;
import app.common.AppContext;
import app.common.CoreUtils;
import app.common.StringDecoder;
import app.lanravex.EmojiFontConfig;
import app.wifi.cloud.WifiCloudHelper;
import app.cloud.util.CloudHttpUtils;
import internal.HeaderFormatUtils;
import app.cloudlog.CloudRequestLog;
import metadata.DexMetadata;
import network.UserAgentHeader;
import okhttp3.m_2;
import cloudconfig.PackageQueryHelper;
import common.util.FailureResult;
import services.ServiceRegistry;
import strings.StringsKt;
import app.support.SupportUtils;
import trace.TraceItem;
import utils.StringUtils;

/**
 * 设备相关工具函数
 */
public abstract class DeviceUtils {

    /**
     * 缓存的系统版本号
     */
    public static String osVersionCache = "";

    /**
     * Cached numeric OS version, where -1 means not yet computed; getOsVersion writes it only on
     * the branch for the first two brand strings.
     */
    public static int osVersionCode = -1;

    /**
     * Resolved brand, filled by getDeviceBrand; a null or empty value makes the next call resolve
     * it again.
     */
    public static String brandCache;

    public static DeviceUtils instance;

    /**
     * 获取设备的系统版本号
     */
    public static String getDeviceOsVersion() {
        String version = "UNKNOWN";
        // Reuses the cached brand when present; otherwise getDeviceBrand resolves it and caches it
        // as a side effect.
        String brand = TextUtils.isEmpty(brandCache) ? getDeviceBrand() : brandCache;
        // 品牌匹配时从系统属性读取版本号
        if (StringDecoder.decodedValueB.equalsIgnoreCase(brand) || StringDecoder.decodedValueD.equalsIgnoreCase(brand)) {
            // The property is read only while the cache is empty, so an empty result or a failed
            // reflection call is retried on the next call.
            if (TextUtils.isEmpty(osVersionCache)) {
                try {
                    Class clsSystemProperties = Class.forName("android.os.SystemProperties");
                    Method mtdSystemPropertiesGet = clsSystemProperties.getMethod("get", new Class[]{String.class, String.class});
                    // SystemProperties is reached by reflection and its get is static, so the
                    // receiver passed to invoke is ignored; the default "0" lets the next check
                    // treat a missing property like an unset one.
                    osVersionCache = (String) mtdSystemPropertiesGet.invoke(clsSystemProperties, new Object[]{"ro.build.version.oplusrom", "0"});
                    if (osVersionCache.isEmpty() || osVersionCache.equals("0")) {
                        // Falls back to a second property key, built from a decoded string, when
                        // the first key gives an empty value or "0".
                        osVersionCache = (String) mtdSystemPropertiesGet.invoke(clsSystemProperties, new Object[]{"ro.build.version." + StringDecoder.decodedValueC + "rom", "0"});
                    }
                } catch (Exception e) {
                    if (Logger.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
            // May be empty if both reads failed, since the cache keeps whatever was last stored.
            version = osVersionCache;
            Log.d("NearX-HLog_DeviceUtil", "==== getDeviceOSVersion【" + version + "】");
        } else {
            if (StringDecoder.decodedValueE.equalsIgnoreCase(brand)) {
                // For the third brand string the version comes from SupportUtils and is not cached
                // here.
                version = SupportUtils.getRomVersion();
            } else {
                version = "UNKNOWN";
            }
        }
        return version;
    }


    /**
     * Finds the first content provider answering the emoji-font intent that belongs to a system
     * app, builds a font request from it and wraps that request in an emoji config. Returns null
     * when no such provider exists or the request cannot be built.
     */
    public static FontRequestEmojiCompatConfig loadEmojiFontConfig(Context context) {
        final FontRequestEmojiCompatConfig emojiConfig;
        WifiCloudHelper fontRequestEmojiCompatConfig = new WifiCloudHelper((StringUtils) null);
        final PackageManager packageManager = context.getPackageManager();
        CloudHttpUtils.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        Iterator resolveInfos = ((PackageQueryHelper) fontRequestEmojiCompatConfig.delegate).queryIntentContentProviders(packageManager, new Intent("androidx.content.action.LOAD_EMOJI_FONT")).iterator();
        ProviderInfo providerInfo = null;
        while (true) {
            if (!resolveInfos.hasNext()) {
                break;
            }
            ProviderInfo info = ((PackageQueryHelper) fontRequestEmojiCompatConfig.delegate).getProviderInfo((ResolveInfo) resolveInfos.next());
            // 只接受系统应用提供的字体
            if (!(info == null || info.applicationInfo == null || (info.applicationInfo.flags & 1) != 1)) {
                providerInfo = info;
                break;
            }
        }
        EmojiFontConfig request = null;
        if (providerInfo != null) {
            try {
                request = fontRequestEmojiCompatConfig.buildFontRequest(providerInfo, packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }
        if (request != null) {
            emojiConfig = new FontRequestEmojiCompatConfig(context, request);
        } else {
            emojiConfig = null;
        }
        return emojiConfig;
    }

    /**
     * Scans input from startIndex up to endIndex for the first character whose token class equals
     * !invert. With invert false it returns where the next token begins; with invert true, where
     * the current token ends. Token characters are digits, ASCII letters, ':', code points 127 and
     * above, and control characters other than tab. Returns endIndex when nothing matches. Example
     * on "Sun, 06 Nov": start 0 with invert true gives 3 (the comma); start 4 with invert false
     * gives 5.
     */
    public static int indexOfSeparator(int startIndex, boolean invert, int endIndex, String input) {
        while (startIndex < endIndex) {
            char c = input.charAt(startIndex);
            boolean dateCharacter = (c < ' ' && c != '\t') || c >= 127 || ('0' <= c && '9' >= c)
                    || ('a' <= c && 'z' >= c) || ('A' <= c && 'Z' >= c) || c == ':';
            if (dateCharacter == !invert) {
                return startIndex;
            }
            startIndex++;
        }
        return endIndex;
    }

    /**
     * 使用内置公钥校验 SHA1WithRSA 签名
     */
    public static boolean verifyRsaSignature(String data, String signatureBase64) {
        // Any failure, including malformed Base64, an unknown algorithm or a bad key, is logged
        // and reported as false, so callers cannot tell a bad signature from an error.
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // X509EncodedKeySpec expects the decoded bytes in X.509 SubjectPublicKeyInfo form.
            byte[] decodedKey = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB", Base64.NO_WRAP);
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            // The data is verified as its UTF-8 bytes, so the signer must have signed the same
            // UTF-8 encoding.
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(signatureBase64, Base64.NO_WRAP));
        } catch (Exception e) {
            CloudRequestLog.logError("RsaCoder", e.toString());
            return false;
        }
    }

    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        // Starts at 0, which is the value returned, and for the first two brand strings cached,
        // when every lookup fails.
        int result = 0;
        String brand = TextUtils.isEmpty(brandCache) ? getDeviceBrand() : brandCache;
        if (StringDecoder.decodedValueB.equalsIgnoreCase(brand) || StringDecoder.decodedValueD.equalsIgnoreCase(brand)) {
            // A cached code of 0 or more short-circuits the lookup; -1 is the unset marker.
            if (osVersionCode >= 0) {
                result = osVersionCode;
            } else {
                try {
                    // The method name is assembled from a decoded string, looked up reflectively
                    // on the imported build class through NetUtils.findMethod, and invoked
                    // statically.
                    String method = "get" + StringDecoder.decodedValueG + "VERSION";
                    Object value = null;
                    Class cls = null;
                    try {
                        cls = OplusBuild.class;
                    } catch (Throwable e) {
                    }
                    if (cls != null && !TextUtils.isEmpty(method)) {
                        try {
                            Method mtd = NetUtils.findMethod(cls, method, null);
                            if (mtd != null) {
                                mtd.setAccessible(true);
                                value = mtd.invoke(null, (Object[]) null);
                            }
                        } catch (Throwable e2) {
                        }
                    }
                    // If no method was found, value is null and unboxing it throws; the catch
                    // below then leaves result at 0.
                    result = (Integer) value;
                } catch (Exception e3) {
                    if (Logger.isDebug()) {
                        e3.printStackTrace();
                    }
                }
                // A zero triggers a fallback on the version string. The prefix V1.4 gives 3, V2.0
                // gives 4 and V2.1 gives 5, and these are returned at once without touching
                // osVersionCode, so the reflection path is tried again on the next call.
                if (result == 0) {
                    try {
                        // 由版本字符串推断的结果不写入缓存
                        String version = getDeviceOsVersion();
                        if (version.startsWith("V1.4")) {
                            return String.valueOf(3);
                        } else if (version.startsWith("V2.0")) {
                            return String.valueOf(4);
                        } else if (version.startsWith("V2.1")) {
                            return String.valueOf(5);
                        }
                    } catch (Exception e22) {
                        if (Logger.isDebug()) {
                            e22.printStackTrace();
                        }
                    }
                }
                // Stores the reflected value, or 0 when neither path produced one; because 0
                // passes the >= 0 check, a failed lookup is not retried later.
                osVersionCode = result;
            }
        } else if (StringDecoder.decodedValueE.equalsIgnoreCase(brand)) {
            Log.v("BrandPBuild", " getOSVERSION " + AppConfig2.appTag);
            // Walks the version-name table from index 13 down to 0, so the array must hold at
            // least 14 entries and the highest matching index wins. A match at index i gives i + 1
            // and no match leaves 0. The app tag matches when it starts with the name alone or
            // with either of two decoded prefixes in front of it. Nothing is cached on this
            // branch.
            for (int i = 13; i >= 0; i--) {
                StringBuilder builder = CoreUtils.newBuilder(" VERSIONS[ ", i, "]");
                String[] versionNames = SupportUtils.osVersionNames;
                Log.v("BrandPBuild", builder.append(versionNames[i]).toString());
                String build = AppConfig2.appTag;
                if (!TextUtils.isEmpty(build) && !TextUtils.isEmpty(versionNames[i])
                        && (build.startsWith(versionNames[i]) || build.startsWith(StringDecoder.decodedValueH + versionNames[i]) || build.startsWith(StringDecoder.decodedValueI + versionNames[i]))) {
                    result = i + 1;
                    break;
                }
            }
        } else {
            // Unrecognized brands report -1.
            result = -1;
        }
        return String.valueOf(result);
    }

    /**
     * 获取设备的品牌
     */
    public static String getDeviceBrand() {
        // A non-empty cache is returned directly; an empty Build.BRAND leaves the cache empty, so
        // every call recomputes.
        if (!TextUtils.isEmpty(brandCache)) {
            return brandCache;
        }
        String brand = Build.BRAND;
        String resolved;
        // For the first brand string, a sub-brand property replaces it only when that property
        // equals the second brand string; otherwise Build.BRAND is kept.
        if (StringDecoder.decodedValueB.equalsIgnoreCase(brand)) {
            String sub = "";
            try {
                Class clsSystemProperties = Class.forName("android.os.SystemProperties");
                Method mtdSystemPropertiesGet = clsSystemProperties.getMethod("get", new Class[]{String.class, String.class});
                sub = (String) mtdSystemPropertiesGet.invoke(clsSystemProperties, new Object[]{"ro.product.brand.sub", ""});
            } catch (Exception e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                }
            }
            resolved = StringDecoder.decodedValueD.equalsIgnoreCase(sub) ? sub : brand;
        } else if (StringDecoder.decodedValueD.equalsIgnoreCase(brand)) {
            resolved = brand;
        } else {
            if (StringDecoder.decodedValueE.equalsIgnoreCase(brand)) {
                resolved = brand;
            } else {
                // For any other raw brand, a system feature whose name includes a decoded string
                // makes the device report the third brand string. A missing context or package
                // manager is caught as a Throwable and treated as the feature being absent.
                boolean result = false;
                try {
                    if (AppContext.context.getPackageManager().hasSystemFeature("com." + StringDecoder.decodedValueF + ".mobilephone")) {
                        result = true;
                    }
                } catch (Throwable e2) {
                    if (Logger.isDebug()) {
                        e2.printStackTrace();
                    }
                }
                if (result) {
                    resolved = StringDecoder.decodedValueE;
                } else {
                    resolved = null;
                }
            }
        }
        // A null or empty resolved value keeps the raw Build.BRAND, so unrecognized devices report
        // their own brand.
        if (!TextUtils.isEmpty(resolved)) {
            brand = resolved;
        }
        // Cached even for unrecognized brands, so later calls skip the reflection and feature
        // checks.
        brandCache = brand;
        return brand;
    }

    /**
     * 解析hash 功能是将 Json 解析成 BalanceHashCompleteness
     */
    public static BalanceHashCompleteness parseHashCompleteness(String jsonString) {
        // Missing numeric keys default to 0 through optLong, and a missing sequenceId to an empty
        // string through optString. Any Throwable, such as one from invalid JSON, is wrapped in a
        // FailureResult that the last line maps to null.
        CloudUtils.requireNonNullArgument(jsonString, "jsonString");
        Object Failure;
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            long optLong = jsonObj.optLong("_id");
            long optLong2 = jsonObj.optLong("eventTime");
            long optLong3 = jsonObj.optLong("createNum");
            long optLong4 = jsonObj.optLong("uploadNum");
            String optString = jsonObj.optString("sequenceId");
            CloudUtils.requireNonNullState(optString, "jsonObj.optString(Balanc\u2026eteness::sequenceId.name)");
            Failure = new BalanceHashCompleteness(optLong, optLong2, optLong3, optLong4, optString);
        } catch (Throwable th) {
            Failure = CloudUtils.createFailure(th);
        }
        return (BalanceHashCompleteness) (Failure instanceof FailureResult ? null : Failure);
    }

    /**
     * Same parsing as parseHashCompleteness, producing a BalanceCompleteness and returning null on
     * any failure.
     */
    public static BalanceCompleteness parseCompleteness(String jsonString) {
        CloudUtils.requireNonNullArgument(jsonString, "jsonString");
        Object Failure;
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            long optLong = jsonObj.optLong("_id");
            long optLong2 = jsonObj.optLong("eventTime");
            long optLong3 = jsonObj.optLong("createNum");
            long optLong4 = jsonObj.optLong("uploadNum");
            String optString = jsonObj.optString("sequenceId");
            CloudUtils.requireNonNullState(optString, "jsonObj.optString(Balanc\u2026eteness::sequenceId.name)");
            Failure = new BalanceCompleteness(optLong, optLong2, optLong3, optLong4, optString);
        } catch (Throwable th) {
            Failure = CloudUtils.createFailure(th);
        }
        return (BalanceCompleteness) (Failure instanceof FailureResult ? null : Failure);
    }

    /**
     * 解析实时的数据
     */
    public static BalanceRealtimeCompleteness parseRealtimeCompleteness(String jsonString) {
        // Same parsing as the two methods above, producing the realtime record and returning null
        // on any failure.
        CloudUtils.requireNonNullArgument(jsonString, "jsonString");
        Object Failure;
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            long optLong = jsonObj.optLong("_id");
            long optLong2 = jsonObj.optLong("eventTime");
            long optLong3 = jsonObj.optLong("createNum");
            long optLong4 = jsonObj.optLong("uploadNum");
            String optString = jsonObj.optString("sequenceId");
            CloudUtils.requireNonNullState(optString, "jsonObj.optString(Balanc\u2026eteness::sequenceId.name)");
            Failure = new BalanceRealtimeCompleteness(optLong, optLong2, optLong3, optLong4, optString);
        } catch (Throwable th) {
            Failure = CloudUtils.createFailure(th);
        }
        return (BalanceRealtimeCompleteness) (Failure instanceof FailureResult ? null : Failure);
    }

    public static boolean isEnabled() {
        // Reads the static enabled flag held by CallEventListener.
        return CallEventListener.enabled;
    }

    /**
     * Parses an HTTP-style date in the first endIndex characters of value into UTC epoch
     * milliseconds. Tokens are cut by indexOfSeparator, and each token is tried against the time,
     * day, month and year patterns in that order. A field is filled only by its first matching
     * token. Any field left unset or out of range throws IllegalArgumentException.
     */
    public static long parseHttpDate(int endIndex, String value) {
        // Skips leading separators to reach the start of the first token.
        int index = indexOfSeparator(0, false, endIndex, value);
        Matcher matcher = m_2.m.matcher(value);
        int year = -1;
        int hour = -1;
        int day = -1;
        int month = -1;
        int minute = -1;
        int second = -1;
        while (index < endIndex) {
            // The token runs from index up to the next separator; narrowing the matcher to that
            // region makes matches() test the whole token.
            int nextSeparator = indexOfSeparator(index + 1, true, endIndex, value);
            matcher.region(index, nextSeparator);
            // usePattern swaps patterns while keeping the region, so one Matcher serves all four
            // field tests.
            if (hour == -1 && matcher.usePattern(m_2.m).matches()) {
                String hourText = matcher.group(1);
                CloudUtils.requireNonNullMessage(hourText, "matcher.group(1)");
                hour = Integer.parseInt(hourText);
                String minuteText = matcher.group(2);
                CloudUtils.requireNonNullMessage(minuteText, "matcher.group(2)");
                minute = Integer.parseInt(minuteText);
                String secondText = matcher.group(3);
                CloudUtils.requireNonNullMessage(secondText, "matcher.group(3)");
                second = Integer.parseInt(secondText);
            } else if (day == -1 && matcher.usePattern(m_2.l).matches()) {
                String dayText = matcher.group(1);
                CloudUtils.requireNonNullMessage(dayText, "matcher.group(1)");
                day = Integer.parseInt(dayText);
            } else if (month == -1 && matcher.usePattern(m_2.k).matches()) {
                String monthText = matcher.group(1);
                CloudUtils.requireNonNullMessage(monthText, "matcher.group(1)");
                Locale locale = Locale.US;
                CloudUtils.requireNonNullMessage(locale, "Locale.US");
                String lowerCase = monthText.toLowerCase(locale);
                CloudUtils.requireNonNullMessage(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
                String pattern = m_2.k.pattern();
                CloudUtils.requireNonNullMessage(pattern, "MONTH_PATTERN.pattern()");
                // The month is found by locating the lower-cased token inside the month pattern's
                // own text. That position divided by 4 gives the month number, which is later
                // shifted to Calendar's zero-based month.
                month = StringsKt.indexOf(pattern, lowerCase, 0, false, 6) / 4;
            } else if (year == -1 && matcher.usePattern(m_2.j).matches()) {
                String yearText = matcher.group(1);
                CloudUtils.requireNonNullMessage(yearText, "matcher.group(1)");
                year = Integer.parseInt(yearText);
            }
            // Moves past the separator to the next token start; reaching endIndex ends the loop.
            index = indexOfSeparator(nextSeparator + 1, false, endIndex, value);
        }
        // Two-digit years are widened: 70–99 become 1970–1999 and 0–69 become 2000–2069, so 94
        // becomes 1994 and 12 becomes 2012. The 1900 step runs first, and its result can never
        // fall into the 2000 step. A missing year stays -1 and fails the 1601 check.
        if (70 <= year && 99 >= year) {
            year += 1900;
        }
        if (year >= 0 && 69 >= year) {
            year += 2000;
        }
        // Checks run year, month, day, hour, minute, second; each failure throws the same message,
        // so the message does not say which field was wrong.
        boolean yearValid = year >= 1601;
        if (yearValid) {
            boolean monthValid = month != -1;
            if (monthValid) {
                boolean dayValid = 1 <= day && 31 >= day;
                if (dayValid) {
                    boolean hourValid = hour >= 0 && 23 >= hour;
                    if (hourValid) {
                        boolean minuteValid = minute >= 0 && 59 >= minute;
                        if (minuteValid) {
                            boolean secondValid = second >= 0 && 59 >= second;
                            if (secondValid) {
                                Calendar calendar = new GregorianCalendar(HeaderFormatUtils.UTC);
                                // Non-lenient mode makes impossible dates such as 31 February
                                // throw instead of rolling over.
                                calendar.setLenient(false);
                                // Field numbers are Calendar.YEAR, MONTH, DAY_OF_MONTH,
                                // HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND in that order; month
                                // - 1 converts to Calendar's zero-based months, and milliseconds
                                // are cleared.
                                calendar.set(1, year);
                                calendar.set(2, month - 1);
                                calendar.set(5, day);
                                calendar.set(11, hour);
                                calendar.set(12, minute);
                                calendar.set(13, second);
                                calendar.set(14, 0);
                                return calendar.getTimeInMillis();
                            }
                            throw new IllegalArgumentException("Failed requirement.".toString());
                        }
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        throw new IllegalArgumentException("Failed requirement.".toString());
    }

    /**
     * Walks a binary header in a duplicate of the mapped buffer, so the caller's buffer keeps its
     * own position. It reads an entry count, scans 16-byte records for one tag to get a table
     * offset, then scans that table's 12-byte entries for either of two tags. The block it finds
     * is handed to DexMetadata.init. Every path that does not find both tags throws IOException.
     */
    public static DexMetadata readDexMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
        ByteBuffer duplicate = mappedByteBuffer.duplicate();
        WifiCloudHelper dataInputStream = new WifiCloudHelper(duplicate);
        dataInputStream.skipBytes(4);
        // Reads the record count as an unsigned 16-bit value; more than 100 records is rejected as
        // unreadable.
        int readUnsignedShort = ((ByteBuffer) dataInputStream.delegate).getShort() & 0xffff;
        if (readUnsignedShort <= 100) {
            // Skips the rest of the fixed header before the first 16-byte record.
            dataInputStream.skipBytes(6);
            int i = 0;
            long tableOffset = -1;
            while (true) {
                if (i >= readUnsignedShort) {
                    break;
                }
                // Each record is a tag, 4 skipped bytes, an unsigned 32-bit offset and 4 more
                // skipped bytes; the first record with the wanted tag supplies tableOffset.
                int readInt = ((ByteBuffer) dataInputStream.delegate).getInt();
                dataInputStream.skipBytes(4);
                long readUnsignedInt = dataInputStream.readUnsignedInt();
                dataInputStream.skipBytes(4);
                if (1835365473 == readInt) {
                    tableOffset = readUnsignedInt;
                    break;
                }
                i++;
            }
            if (tableOffset != -1) {
                // Skips forward by the distance from the current position to tableOffset, which
                // assumes the table lies after the records just read.
                dataInputStream.skipBytes((int) (tableOffset - ((ByteBuffer) dataInputStream.delegate).position()));
                dataInputStream.skipBytes(12);
                // Each following entry is 12 bytes: a tag, an offset relative to tableOffset, and
                // a value that is read and ignored.
                long count = dataInputStream.readUnsignedInt();
                for (long index = 0; index < count; index++) {
                    int readInt2 = ((ByteBuffer) dataInputStream.delegate).getInt();
                    long readUnsignedInt2 = dataInputStream.readUnsignedInt();
                    dataInputStream.readUnsignedInt();
                    if (1164798569 == readInt2 || 1701669481 == readInt2) {
                        ((Buffer) duplicate).position((int) (readUnsignedInt2 + tableOffset));
                        DexMetadata dexMetadata = new DexMetadata();
                        // Byte order switches to little-endian only here, for the block the
                        // metadata parser reads.
                        duplicate.order(ByteOrder.LITTLE_ENDIAN);
                        // The int at the block start is a relative offset; adding the current
                        // position gives the absolute start passed to init.
                        dexMetadata.init(duplicate.position() + duplicate.getInt(duplicate.position()), duplicate);
                        return dexMetadata;
                    }
                }
                throw new IOException("Cannot read metadata.");
            }
            throw new IOException("Cannot read metadata.");
        }
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Wraps the string in a UserAgentHeader and registers it in the given registry, keyed by the
     * UserAgentHeader class.
     */
    public static final void installUserAgent(ServiceRegistry registry, String userAgent) {
        CloudUtils.requireNonNullParam(userAgent, "userAgent");
        registry.registerService(UserAgentHeader.class, new UserAgentHeader(userAgent));
    }

    /**
     * Joins the items' toString values as "{a,b,c}"; a null or empty list gives "" rather than
     * "{}". Each element is cast to TraceItem, so any other type throws ClassCastException.
     */
    public static String listToString(List list){
        if (list==null || list.isEmpty()) return "";
        StringBuffer sb=new StringBuffer();
        sb.append("{");
        Iterator it=list.iterator();
        while(it.hasNext()){
            TraceItem diagnosticEntity =(TraceItem)it.next();
            sb.append(diagnosticEntity.toString());
            sb.append(",");
        }
        // The list is non-empty here, so there is always a trailing comma to remove.
        sb.deleteCharAt(sb.length()-1);
        sb.append("}");
        String s = sb.toString();
        CloudUtils.requireNonNullState(s, "buffer.toString()");
        return s;
    }

    /**
     * Subclasses decide whether a certificate entry is accepted; this class gives no
     * implementation.
     */
    public abstract boolean isTrusted(CertificateEntry certificateEntry);

}
