package com.oplus.nearx.track.internal.common

object Constants {
    /**
     * Names of the system properties that hold the device's region. They are hidden in this source and stay blank.
     */
    object ThreeBrandBase64Code {
        const val REGION_MASK_PROPERTIES_PIPELINE_R = ""
        const val REGION_MASK_PROPERTIES_R = ""
        const val REGION_MASK_PROPERTIES_Q = ""
        const val REGION_OEM_PROPERTIES = ""
        const val REGION_OPLUS_PROPERTIES = ""
        const val REGION_PROPERTIES = ""
    }
}
