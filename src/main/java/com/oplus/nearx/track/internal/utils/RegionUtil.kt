/*
 * Reads region and country values. Two methods return the first non-empty value from a fixed order
 * of system properties, each read through SystemProperty.get with an empty default, and the third
 * takes the country of the default locale.
 */
package com.oplus.nearx.track.internal.utils

import android.os.Build
import android.os.LocaleList
import com.oplus.nearx.track.internal.common.Constants
import java.util.Locale

object RegionUtil {


    private var TAG = "Track.RegionUtil"

    /**
     * Checks the three mask properties in order and returns the first non-empty one; otherwise it
     * returns the OEM property's value, which may itself be empty.
     */
    internal fun getRegionMark(): String {
        val regionMark =
            SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_MASK_PROPERTIES_PIPELINE_R, "")
        if (regionMark.isNotEmpty()) {
            return regionMark
        }
        val regionMarkR =
            SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_MASK_PROPERTIES_R, "")
        if (regionMarkR.isNotEmpty()) {
            return regionMarkR
        }
        val regionMarkQ =
            SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_MASK_PROPERTIES_Q, "")
        if (regionMarkQ.isNotEmpty()) {
            return regionMarkQ
        }
        return SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_OEM_PROPERTIES, "")
    }

    internal fun getRegionCode(): String {
        val registSuffix =
            SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_OPLUS_PROPERTIES, "")
        return if (registSuffix.isEmpty()) {
            SystemProperty.get(Constants.ThreeBrandBase64Code.REGION_PROPERTIES, "")
        } else {
            registSuffix
        }
    }


    /**
     * From Android N the first entry of the default locale list is used, and before that
     * Locale.getDefault(). Any exception is logged and yields an empty string.
     */
    internal fun getCountryCode(): String = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault().get(0).country
        } else {
            Locale.getDefault().country
        }
    } catch (e: Exception) {
        logger.d("Region", "system getRegionCode false , ${e.message}")
        ""
    }

}
