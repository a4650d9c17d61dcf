/*
 * Decides which tracking channels may collect data. Each channel is a single bit (1, 2, 4), and
 * its state merges switches read from Android global or system settings with per-user switches
 * kept in the track shared preferences. initTrackTypeParams must run first: it fills the default
 * mask and the binary width, and until then every channel check fails validation.
 * setTrackTypeEnable stores the user's choice for a bit and marks that bit user-initialized, after
 * which the system setting no longer affects it. isTrackTypeEnable and checkTrackType combine both
 * sides as (system AND NOT userInit) OR user and keep the result as a zero-padded binary string in
 * trackTypeBinary.
 */
package com.oplus.nearx.track.internal.utils

import android.provider.Settings
import android.text.TextUtils
import com.oplus.nearx.track.TrackTypeBean
import sdk.SdkGlobals as GlobalConfigHelper
import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper

class TrackTypeHelper {

    companion object {
        private const val TAG = "TrackTypeHelper"

        /**
         * Last computed padded binary string; both checkTrackType and getTrackTypeBinary overwrite
         * it.
         */
        @JvmField
        var trackTypeBinary = ""

        /**
         * Order matters: parasTrackTypeList maps the rightmost binary digit to index 0. Entries
         * with a system property follow that settings key; entries without one count as on and
         * user-initialized by default, so only the user side decides them.
         */
        private val trackTypesArray = arrayOf(
            TrackTypeBean(1),
            TrackTypeBean(
                2,
                "oplus_customize_cta_user_experience"
            ),
            TrackTypeBean(
                4,
                "oplus_customize_system_stable_plan_switch"
            )
        )

        /**
         * Holds the last system-side mask; -1 until first read, but the getter rereads preferences
         * and never checks this value.
         */
        @JvmField
        var systemSpTrackTypeDecimal = -1

        @JvmField
        var userSpTrackTypeDecimal = -1

        /**
         * Mask of channels the user has set explicitly; -1 means not yet loaded, and
         * getUserInitDecimal then reads it once from preferences and caches it.
         */
        @JvmField
        var userInitDecimal = -1

        /**
         * OR of every configured trackType, 7 for bits 1, 2 and 4 once initialized; also the upper
         * bound used by checkTrackTypeValid.
         */
        @JvmField
        var TRACK_TYPES_DECIMAL_DEFAULT = 0

        /**
         * Width the binary string is padded to, equal to the number of configured channels.
         */
        @JvmField
        var TRACK_TYPES_MAX_BINARY_FIGURES = 0

        private val isOsVersion11_3 by lazy {
            false
        }

        /**
         * 初始化参数
         */
        fun initTrackTypeParams() {
            initTrackTypeDefaultParams()
        }

        /**
         * 初始化配置参数
         */
        private fun initTrackTypeDefaultParams() {
            // Worked through the array, 0 or 1 or 2 or 4 gives 7, and the width becomes 3.
            var resultDecimal = 0

            val binaryFigures = StringBuffer()
            trackTypesArray.forEach {
                binaryFigures.append("1")
                resultDecimal = resultDecimal or it.trackType
            }

            TRACK_TYPES_DECIMAL_DEFAULT = resultDecimal
            TRACK_TYPES_MAX_BINARY_FIGURES = trackTypesArray.size
            logger.d(
                TAG,
                "initTrackTypeDefaultParams TRACK_TYPES_DECIMAL_DEFAULT[$TRACK_TYPES_DECIMAL_DEFAULT], " +
                        "TRACK_TYPES_MAX_BINARY_FIGURES[$TRACK_TYPES_MAX_BINARY_FIGURES]"
            )
        }

        /**
         * 由用户主动设置通道开关
         */
        @JvmStatic
        fun setTrackTypeEnable(trackType: Int, enable: Boolean) {
            logger.d(TAG, "setTrackTypeEnable trackType[$trackType], enable[$enable]")
            // Rejects values outside 1..TRACK_TYPES_DECIMAL_DEFAULT, so nothing is stored while
            // initialization has not run and the bound is still 0.
            if (!checkTrackTypeValid(trackType)) {
                logger.d(TAG, "setTrackTypeEnable types[$trackType] is invalid")
                return
            }

            val originUserSp = getUserSpTrackTypeDecimal()
            logger.d(TAG, "setTrackTypeEnable userSpTrackTypes[$originUserSp]")

            // A combined value such as 3 sets or clears both bits at once; for example user mask 5
            // with enable false for 4 gives 5 and not 4 = 1.
            val newTrackType = if (enable) {
                originUserSp or trackType
            } else {
                originUserSp and (trackType.inv())
            }

            // Persisted before the cache is set, so the next getUserSpTrackTypeDecimal, which
            // rereads preferences, sees the new mask.
            SharePreferenceHelper.getTrackSp()
                .apply("TRACK_TYPES_USER_DECIMAL", newTrackType)

            setUserSpTrackTypeDecimal(newTrackType)

            // Marks the bits as user-owned even when disabling, so the system switch can no longer
            // turn them back on.
            setTrackTypeUserHasInit(trackType)
            logger.d(TAG, "setTrackTypeEnable trackTypesUserDecimal[$newTrackType]")
        }

        /**
         * 用户是否初始化，初始化过的状态，不再参考“系统状态”
         */
        private fun setTrackTypeUserHasInit(trackType: Int) {
            // Bits only accumulate here; nothing in this class clears a user-initialized bit.
            setUserInitDecimal(trackType or getUserInitDecimal())

            SharePreferenceHelper.getTrackSp()
                .apply("TRACK_TYPES_USER_HAS_INIT", getUserInitDecimal())
            logger.d(TAG, "userInitDecimal : ${getUserInitDecimal()}")
        }

        /**
         * 当前通道是否开启
         */
        @JvmStatic
        fun isTrackTypeEnable(trackType: Int): Boolean {
            if (!checkTrackTypeValid(trackType)) {
                logger.d(TAG, "isTrackTypeEnable types[$trackType] is invalid")
                return false
            }

            // 更新绑定值
            checkTrackType()

            //当期数据类型是否允许插入
            val real = (Integer.parseInt(getLastedTrackTypeBinary(), 2) and trackType)
            // True only if every bit of trackType is set: checking 3 against "101" gives 5 and 3 =
            // 1, which differs from 3, so false. getLastedTrackTypeBinary recomputes the string
            // from live settings, replacing the one checkTrackType just wrote.
            return trackType == real
        }

        /**
         * 检查通道cta、stable实时状态，更新sp
         */
        fun checkTrackType() {
            // 系统侧变化引起的采集开关变化
            var changeTrackTypeSystem = getSystemSpTrackTypeDecimal()
            if (isOsVersion11_3) {
                changeTrackTypeSystem = getSystemTrackTypeDecimalRealTime()
                getSystemSpTrackTypeDecimal()
            }

            logger.d(TAG, "checkTrackType systemTrackType[$changeTrackTypeSystem]")

            // Writes back the value just read, so once the key exists the stored system mask is
            // used instead of the live settings that only serve as its default.
            SharePreferenceHelper.getTrackSp()
                .apply("TRACK_TYPES_SYSTEM_DECIMAL", changeTrackTypeSystem)

            setSystemSpTrackTypeDecimal(changeTrackTypeSystem)

            val changeTrackTypeUser = getUserSpTrackTypeDecimal()

            // 去掉用户已初始化的bit位，更新系统bit位
            val trackTypeNew = ((changeTrackTypeSystem and getUserInitDecimal().inv()) or
                    changeTrackTypeUser)
            // Example: system 6, init mask 1 and user 1 give (6 and not 1) or 1 = 7, "111"; after
            // the user disables 2, init becomes 3 and user stays 1, giving (6 and not 3) or 1 = 5,
            // "101".
            setTrackTypeBinary(appendBinaryToMaxFigures(Integer.toBinaryString(trackTypeNew)))

            logger.d(TAG, "checkTrackType trackTypeBinary[$trackTypeBinary]")
        }

        private fun checkTrackTypeValid(types: Int): Boolean {
            // Multi-bit values such as 3 or 7 pass as well as single bits; 0, negatives and
            // anything above the default mask fail.
            return types in 1..TRACK_TYPES_DECIMAL_DEFAULT
        }

        /**
         * 根据2进制最高位数追加0，如1000，最高是4位，容错处理，此时需要更新为0100
         */
        private fun appendBinaryToMaxFigures(trackType: String): String {
            // Shorter strings are left-padded with zeros, e.g. 1 becomes "001" and 0 becomes "000"
            // with width 3; strings at or above the width are returned untouched.
            if (trackType.length >= TRACK_TYPES_MAX_BINARY_FIGURES) {
                return trackType
            }

            val resultTrackTypeBinary = StringBuffer(trackType)
            while (resultTrackTypeBinary.length < TRACK_TYPES_MAX_BINARY_FIGURES) {
                resultTrackTypeBinary.insert(0, "0")
            }

            logger.d(TAG, "appendTrackTypeToMaxFigures : $resultTrackTypeBinary")
            return resultTrackTypeBinary.toString()
        }

        /**
         * 获取最新的通道标志位，更新到本地内存
         */
        fun getLastedTrackTypeBinary(): String {
            return getTrackTypeBinary()
        }

        /**
         * 将sp中二进制通道标志位值，转成int类型的通道列表
         */
        internal fun parasTrackTypeList(base: String): List<Int> {
            val trackTypes = ArrayList<Int>()

            //校验二进制位数和通道配置是否匹配
            if (base.length != trackTypesArray.size) {
                // Returns an empty list when the length differs from the channel count, for
                // instance an unpadded string.
                logger.d(TAG, "parasTrackTypeList() sp binary length not match trackTypeArray size")
                return trackTypes
            }

            // Reads right to left so the last character maps to trackTypesArray[0]; "101" yields
            // [1, 4].
            for (index in base.length - 1 downTo 0) {
                val info = trackTypesArray[base.length - 1 - index]
                if (base[index].toString() == "1") {
                    trackTypes.add(info.trackType)
                }
            }

            logger.d(TAG, "parasTrackTypeList() trackTypes=$trackTypes")
            return trackTypes
        }

        private fun getUserInitDecimal(): Int {
            if (userInitDecimal == -1) {
                // The default for a missing key marks channels without a system property as
                // already user-initialized, so the system mask never decides them.
                var default = 0
                trackTypesArray.forEach {
                    if (it.systemProperty.isEmpty()) {
                        default = default or it.trackType
                    }
                }
                userInitDecimal = SharePreferenceHelper.getTrackSp()
                    .getInt("TRACK_TYPES_USER_HAS_INIT", default)
            }
            return userInitDecimal
        }

        private fun setUserInitDecimal(value: Int) {
            userInitDecimal = value
        }

        /**
         * 从sp 获取用户侧开关状态
         */
        private fun getUserSpTrackTypeDecimal(): Int {
            // 没有系统开关的通道，用户侧默认为1
            var default = 0
            trackTypesArray.forEach { bean ->
                if (bean.systemProperty.isEmpty()) {
                    default = (default or bean.trackType)
                }
            }
            // Read from preferences on every call; the cached field is overwritten rather than
            // consulted.
            userSpTrackTypeDecimal = SharePreferenceHelper
                .getTrackSp().getInt("TRACK_TYPES_USER_DECIMAL", default)
            return userSpTrackTypeDecimal
        }

        private fun setUserSpTrackTypeDecimal(value: Int) {
            userSpTrackTypeDecimal = value
        }

        /**
         * 根据实时系统开关和用户开关计算通道标志二进制串
         */
        private fun getTrackTypeBinary(): String {
            // Unlike checkTrackType, this uses live settings rather than the stored system mask,
            // and it also updates the shared trackTypeBinary.
            val systemTrackType = getSystemTrackTypeDecimalRealTime()
            val userTrackType = getUserSpTrackTypeDecimal()

            // 去掉用户侧已初始化的采集开关，用户开关信息完全根据用户
            val trackTypeNew =
                (systemTrackType and getUserInitDecimal().inv()) or userTrackType

            // 转为2进制、格式化二进值格式
            trackTypeBinary = appendBinaryToMaxFigures(Integer.toBinaryString(trackTypeNew))

            logger.d(TAG, "getTrackTypeBinary trackTypeBinary[$trackTypeBinary]")
            return trackTypeBinary
        }

        private fun setTrackTypeBinary(value: String) {
            trackTypeBinary = value
        }

        /**
         * 从sp 获取系统侧开关状态
         */
        private fun getSystemSpTrackTypeDecimal(): Int {
            // 获取系统开关的状态
            var default = 0
            // Live settings only supply the default; a value already stored under
            // TRACK_TYPES_SYSTEM_DECIMAL is returned instead.
            trackTypesArray.forEach { info ->
                if (info.systemProperty.isNotEmpty()) {
                    val property = getSettingSystemValue(info.systemProperty)
                    logger.d(
                        TAG,
                        "getSystemSpTrackTypeDecimal systemProperty=[${info.systemProperty}] " +
                                "trackType=[${info.trackType}] property=[$property]"
                    )
                    default = addTrackTypeDecimal(property, default, info.trackType)
                }
                logger.d(
                    TAG,
                    "getSystemSpTrackTypeDecimal trackTypeDecimal=[$default]"
                )
            }

            systemSpTrackTypeDecimal = SharePreferenceHelper.getTrackSp()
                .getInt("TRACK_TYPES_SYSTEM_DECIMAL", default)
            return systemSpTrackTypeDecimal
        }

        private fun setSystemSpTrackTypeDecimal(value: Int) {
            systemSpTrackTypeDecimal = value
        }

        /**
         * 获取实时系统侧所有开关状态
         */
        private fun getSystemTrackTypeDecimalRealTime(): Int {
            // 获取系统开关的状态
            var trackTypeDecimal = 0
            // Starts from 0, so channels whose settings key reads -3 or 1 set their bit and those
            // reading 0 stay clear.
            trackTypesArray.forEach { bean ->
                if (bean.systemProperty.isNotEmpty()) {
                    val property: Int = getSettingSystemValue(bean.systemProperty)
                    logger.d(
                        TAG,
                        "getSystemTrackTypeDecimalRealTime systemProperty=[${bean.systemProperty}] " +
                                "trackType=[${bean.trackType}] property=[$property]"
                    )
                    trackTypeDecimal =
                        addTrackTypeDecimal(property, trackTypeDecimal, bean.trackType)
                }
                logger.d(
                    TAG,
                    "getSystemTrackTypeDecimalRealTime trackTypeDecimal=[$trackTypeDecimal]"
                )
            }

            logger.d(TAG, "getSystemTrackTypeDecimalRealTime trackTypeDecimal is $trackTypeDecimal")
            return trackTypeDecimal
        }

        private fun getSettingSystemValue(property: String): Int {
            if (TextUtils.isEmpty(property)) {
                return -3
            }
            // Looks in Settings.Global first and falls back to Settings.System only when the
            // global lookup returns the -3 default; an empty key gives -3 without any lookup.
            var result = Settings.Global.getInt(GlobalConfigHelper.appContext.contentResolver, property, -3)
            if (result == -3) {
                result = Settings.System.getInt(GlobalConfigHelper.appContext.contentResolver, property, -3)
            }
            return result
        }

        /**
         * 获取给定的通道/类型相应的是否打开 1-打开 0-关闭
         *
         * 1表示color OS系统开关开启
         * 0表示color OS系统开关关闭
         * -3:未获取到当前需要查询对应系统开关的状态值
         */
        private fun addTrackTypeDecimal(status: Int, trackType: Int, addType: Int): Int {
            // -3, meaning the key was found in neither table, is treated like 1 and turns the bit
            // on; 0 clears it, and any other status discards the whole accumulated mask by
            // returning 0.
            return when (status) {
                -3, 1 -> trackType or addType
                0 -> addType.inv() and trackType
                else -> 0
            }
        }
    }
}
