/* Stand-in for the log SDK's settings: where a logger gets the device ids it tags uploads with. */
package com.oplus.log

class Settings {
    interface IImeiProvider {
        fun getImei(): String?
    }

    interface IOpenIdProvider {
        fun getGuid(): String?
        fun getOuid(): String?
        fun getDuid(): String?
    }
}
