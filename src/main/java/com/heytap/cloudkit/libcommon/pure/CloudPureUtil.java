package com.heytap.cloudkit.libcommon.pure;

import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.utils.CloudReflectUtil;

import java.nio.charset.Charset;

/**
 * The type Pure util.
 *
 */
public class CloudPureUtil {

    /**
     * 判断是否为纯净版系统的版本字段.
     */
    private static final String PHONE_FIELD_PURE_VERSION = "OplusOS_11_3";

    /**
     * The Phone method oplus version.<br>
     * <span>动态调口方法, 获取osver</span>
     */
    private static final String PHONE_METHOD_OPLUS_VERSION = "getOplusOSVERSION";

    private static final String PHONE_CLASS_OPLUS_BUILD = "com.oplus.os.OplusBuild";

    private static final String IOIFACE_SERVICE_OPLUS = "com.oplus.oiface.IOIfaceService";

    private static final String OIFACE_PARAM_VALUE_OPLUS = "oplusoiface";

    private static final String PHONE_MARKET_REGION_OPLUS = "ro.vendor.oplus.regionmark";

    private static final String PHONE_PERSIS_SYS_REGION_OPLUS = "persist.sys.oplus.region";

    private static final String PHONE_AFTER_SAL_REGION_OPLUS = "ro.vendor.oplus.aftersale.region";

    private static final String PHONE_ROM_VERSION_OPLUS = "ro.build.version.oplusrom";

    /**
     * 动态机型，market name.
     */
    private static final String PHONE_MARKET_NAME_OPLUS = "ro.vendor.oplus.market.name";

    /**
     * 12.1s 动态机型，market region.
     */
    private static final String PHONE_MARKET_REGION_121_S = "ro.oplus.pipeline.region";

    /**
     * The constant PHONE_ROM_DISPLAY_ID.<br>
     * <span>系统版本号</span>
     */
    private static final String PHONE_ROM_DISPLAY_ID = "ro.build.display.id";

    /**
     * The constant PHONE_ROM_DISPLAY_OTA.<br>
     * <span>ota号</span>
     */
    private static final String PHONE_ROM_DISPLAY_OTA = "ro.build.display.ota";

    /**
     * The constant PHONE_OTA_VERSION.
     */
    private static final String PHONE_OTA_VERSION = "ro.build.version.ota";

    private static final String IOIFACE_SERVICE_OLD = "com.%s.oiface.IOIfaceService";

    private static final String OIFACE_PARAM_VALUE_OLD = "oiface";

    private static final String PHONE_MARKET_REGION_OLD = "ro.%s.regionmark";

    private static final String PHONE_PERSIS_SYS_REGION_OLD = "persist.sys.%s.region";

    private static final String PHONE_AFTER_SALE_REGION_OLD = "ro.%s.aftersale.region";

    private static final String PHONE_ROM_VERSION_OLD = "ro.build.version.%srom";

    /**
     * 动态机型，market name.
     */
    private static final String PHONE_MARKET_NAME_OLD = "ro.%s.market.name";

    /**
     * 是否已检查纯净版本.
     */
    private static volatile boolean HAS_CHECKED_OS_IS_PURE = false;

    private static volatile boolean IS_OS_PURE = false;

    /**
     * 机型动态支持.
     */
    public static String shouldReplaceStr;

    /**
     * Builds a key from a format pattern by filling %s with four characters taken from the Base64
     * text in shouldReplaceStr. If the decoded text starts "ab", the filler is "abba", so
     * "ro.%s.regionmark" becomes "ro.abba.regionmark". The decoded text must have at least two
     * characters.
     */
    private static String getRealString(String source) {
        // When shouldReplaceStr is unset or empty, every non-pure key comes back as an empty
        // string.
        if (TextUtils.isEmpty(shouldReplaceStr)) {
            return "";
        }
        byte[] decodeBytes = Base64.decode(shouldReplaceStr, Base64.NO_WRAP);
        String realStr = new String(decodeBytes, Charset.forName("UTF-8"));

        Character firstChar = realStr.charAt(0);
        Character lastChar = realStr.charAt(1);

        // The empty string between the chars forces string concatenation instead of char
        // arithmetic.
        realStr = firstChar + "" + lastChar + lastChar + firstChar;
        String result = String.format(source, realStr);
        return result;
    }

    /**
     * 判断是否为纯净版系统.
     *
     * @return the boolean
     */
    public static boolean isOsPure() {
        // The result is cached after the first full check, so later changes to the reflected
        // values are never seen.
        if (HAS_CHECKED_OS_IS_PURE) {
            return IS_OS_PURE;
        }
        Object oplusOSVerObj = CloudReflectUtil.getFieldValue(PHONE_CLASS_OPLUS_BUILD, PHONE_FIELD_PURE_VERSION);
        // When the field cannot be read, the system counts as not pure, and that answer is cached
        // too.
        if (oplusOSVerObj == null) {
            HAS_CHECKED_OS_IS_PURE = true;
            IS_OS_PURE = false;
            return IS_OS_PURE;
        }
        int oplusOSVer = (int) oplusOSVerObj;
        Integer currentVersion = (Integer) CloudReflectUtil
                .invokeMethod(PHONE_CLASS_OPLUS_BUILD, PHONE_METHOD_OPLUS_VERSION, null, null);
        // Pure means the reported current version is at or above the version held in the reflected
        // field.
        if (currentVersion >= oplusOSVer) {
            IS_OS_PURE = true;
        }

        HAS_CHECKED_OS_IS_PURE = true;
        return IS_OS_PURE;
    }

    /**
     * Gets phone market region.
     *
     * @param pure the pure
     * @return the phone market region
     */
    public static String getPhoneRegionMark(boolean pure) {
        // The non-pure branch depends on shouldReplaceStr and returns an empty string when it is
        // unset. The same holds for the key getters below.
        return pure ? PHONE_MARKET_REGION_OPLUS : getRealString(PHONE_MARKET_REGION_OLD);
    }

    /**
     * Gets persist region.
     *
     * @param pure the pure
     * @return the persist region
     */
    public static String getPersistRegion(boolean pure) {
        return pure ? PHONE_PERSIS_SYS_REGION_OPLUS : getRealString(PHONE_PERSIS_SYS_REGION_OLD);
    }

    /**
     * Gets phone aftersale region.
     *
     * @param pure the pure
     * @return the phone aftersale region
     */
    public static String getPhoneAfterSaleRegion(boolean pure) {
        return pure ? PHONE_AFTER_SAL_REGION_OPLUS : getRealString(PHONE_AFTER_SALE_REGION_OLD);
    }

    /**
     * Gets phone rom version.
     *
     * @param pure the pure
     * @return the phone rom version
     */
    public static String getPhoneRomVersionKey(boolean pure) {
        return pure ? PHONE_ROM_VERSION_OPLUS : getRealString(PHONE_ROM_VERSION_OLD);
    }

    /**
     * Gets phome market name key.
     *
     * @param pure the pure
     * @return the phome market name key
     */
    public static String getPhomeMarketNameKey(boolean pure) {
        return pure ? PHONE_MARKET_NAME_OPLUS : getRealString(PHONE_MARKET_NAME_OLD);
    }

    public static String getIoIfaceServiceName() {
        // Unlike the other getters, this one decides purity itself rather than taking a flag.
        return CloudPureUtil.isOsPure() ? IOIFACE_SERVICE_OPLUS : getRealString(IOIFACE_SERVICE_OLD);
    }

    public static String getOifaceParamValue(boolean pure) {
        // Neither value goes through getRealString, so this result does not depend on
        // shouldReplaceStr.
        return pure ? OIFACE_PARAM_VALUE_OPLUS : OIFACE_PARAM_VALUE_OLD;
    }

    /**
     * Gets phone market region 12.1s.
     *
     * @return the phone market region 121 s
     */
    public static String getPhoneMarketRegion121S() {
        return PHONE_MARKET_REGION_121_S;
    }

    /**
     * Gets phone ota version key.
     *
     * @return the phone ota version key
     */
    public static String getPhoneOtaVersionKey() {
        return PHONE_OTA_VERSION;
    }

    /**
     * Gets phone rom display id.
     *
     * @return the phone rom display id
     */
    public static String getPhoneRomDisplayId() {
        return PHONE_ROM_DISPLAY_ID;
    }

    /**
     * Gets phone rom display ota.
     *
     * @return the phone rom display ota
     */
    public static String getPhoneRomDisplayOta() {
        return PHONE_ROM_DISPLAY_OTA;
    }

}
