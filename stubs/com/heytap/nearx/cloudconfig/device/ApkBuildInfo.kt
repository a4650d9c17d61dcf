/* Stand-in for the remote-config SDK's device info: the region the configs are asked for. */
package com.heytap.nearx.cloudconfig.device

data class ApkBuildInfo(val region: String = "")
