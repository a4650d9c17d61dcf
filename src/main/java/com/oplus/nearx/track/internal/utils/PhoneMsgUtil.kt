package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import android.os.UserManager
import android.telephony.TelephonyManager
import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper
import java.util.UUID
import sdk.SdkGlobals

/**
 * The device and app facts an event head carries.
 */
object PhoneMsgUtil {
    private const val TAG = "PhoneMsgUtil"

    private val context: Context get() = SdkGlobals.getAppContext()

    private val packageInfo get() = context.packageManager.getPackageInfo(context.packageName, 0)

    fun getClientId(): String = SdkGlobals.getApkBuildInfo().clientId

    fun getDUID(): String = SdkGlobals.getApkBuildInfo().stdId?.duid ?: ""

    fun getOUID(): String = SdkGlobals.getApkBuildInfo().stdId?.ouid ?: ""

    /** 2 on a tablet-sized screen, else 1 (phone). */
    fun clientType(): Int =
        if (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) 2 else 1

    fun getPhoneBrand(): String = Build.BRAND

    fun getModel(): String = Build.MODEL

    /** 1 is Android. */
    fun getPlatForm(): Int = 1

    fun getOsVersion(): String = Build.VERSION.INCREMENTAL

    fun getRomVersion(): String = SystemProperty.get("ro.rom.version", Build.DISPLAY)

    fun getAndroidVersion(): String = Build.VERSION.RELEASE

    fun getRegionCode(): String = RegionUtil.getRegionCode()

    fun getRegionMark(): String = RegionUtil.getRegionMark()

    /** The SIM's operator (MCC and MNC, for example "46000"), or "" without one. */
    fun getOperation(): String =
        runCatching { (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperator }.getOrNull() ?: ""

    /** The SIM operator as a number, 0 without one. */
    fun getOperatorId(context: Context): Int = getOperation().toIntOrNull() ?: 0

    /** The current user's serial number, "" when the user service can't tell. */
    fun getMultiDeviceSn(): String = runCatching {
        (context.getSystemService(Context.USER_SERVICE) as UserManager).getSerialNumberForUser(Process.myUserHandle()).toString()
    }.getOrDefault("")

    /** Made on first use and kept for the install. */
    fun getAppUuid(): String = SharePreferenceHelper.getTrackSp().getString("app_uuid", null)
        ?: UUID.randomUUID().toString().also { SharePreferenceHelper.getTrackSp().apply("app_uuid", it) }

    fun getAppName(): String = runCatching { context.applicationInfo.loadLabel(context.packageManager).toString() }
        .onFailure { logger.d(TAG, it.getStackMsg()) }.getOrDefault("")

    fun getVersionName(): String = runCatching { packageInfo.versionName ?: "" }
        .onFailure { logger.d(TAG, it.getStackMsg()) }.getOrDefault("")

    fun getVersionCode(): Int = runCatching { packageInfo.longVersionCode.toInt() }
        .onFailure { logger.d(TAG, it.getStackMsg()) }.getOrDefault(0)
}
