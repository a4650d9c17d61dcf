/*
 * Holds process-wide cloud state in mutable companion fields, with JVM-static accessors so Java
 * callers can reach them without the companion. The server config is requested lazily under
 * double-checked locking. The process name is resolved once by reflection and cached. The request
 * public key is read from the public key/value store on first use and served from memory
 * afterwards.
 */
package app.cloud.util

import android.content.Context
import android.text.TextUtils
import app.cursor.CloudAppUtils
import app.support.AldaTorUtils
import aldator.logging.CloudLog
import com.heytap.cloudkit.libcommon.config.CloudConfig
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig
import com.heytap.cloudkit.libcommon.sp.CloudSpManager
import com.heytap.cloudkit.libsync.service.CloudDataType
import kotlinx.coroutines.sync.Mutex

abstract class CloudAppContext {

    companion object {

        var connectionState = 0
        @JvmField
        var appId: String? = null
        @JvmField
        var cloudConfig: CloudConfig? = null
        @JvmField
        var appContext: Context? = null
        var networkReady = false

        val lock = Mutex()
        var serviceProcess = false
        @JvmField
        var currentProcessName: String? = ""
        var debugEnabled = false
        var region = "CN"
        @JvmField
        var initialized = false
        @JvmField
        @Volatile
        var serverConfig: CloudServerConfig? = null

        /**
         * Hex-encoded default returned by getRsaPublicKey until a non-empty stored value replaces
         * it; volatile so other threads see the swap.
         */
        @JvmField
        @Volatile
        var rsaPublicKey =
            "30819f300d06092a864886f70d010101050003818d00308189028181009a65130c66c81177a1f26f53baebba4f261c2b3c690833d537ae1bfcccc0402125cddb6da79b20130e4ad1292fed2ed68d5e1a84f92114cd1d4ec58da13bb0cefdaa49049f46c6e3f3ce586c1729f59704380aef6a6b6988fc7e1efe21a1faae0b0ca90b6aba829cbe092de15e17a6cf6704f28d66e6bc05384a3583d238a3b50203010001"

        @JvmField
        @Volatile
        var rsaKeyLoaded = false

        @JvmStatic
        fun getAppContext(): Context? = appContext

        @JvmStatic
        fun getCloudConfig(): CloudConfig? = cloudConfig

        @JvmStatic
        fun getCloudServerConfig(): CloudServerConfig? {
            if (serverConfig == null) {
                // The monitor is the CloudServerConfig class object, not the lock Mutex, so only
                // code synchronizing on that class contends with this request.
                synchronized(CloudServerConfig::class.java) {
                    // The second check stops threads that waited on the monitor from repeating the
                    // request once an earlier thread has filled serverConfig, which the volatile
                    // marking makes visible.
                    if (serverConfig == null) {
                        CloudLog.debug(
                            "CloudAppContext",
                            "getCloudServerConfigByRequest requestConfig"
                        )
                        // This method never assigns serverConfig itself; it returns whatever the
                        // field holds after this request, so it returns null if the request leaves
                        // it unset.
                        AldaTorUtils.requestCloudServerConfig(
                            "CloudAppContext",
                            CloudAppUtils.createCommonService() as CloudCommonService,
                            ""
                        )
                    }
                }
                return serverConfig
            }
            return serverConfig
        }

        @JvmStatic
        fun getCurrentProcessName(): String? {
            // isEmpty is true for both null and the initial "", so the first call resolves the
            // name. A null result from the lookup leaves the field null, and the next call tries
            // again.
            if (TextUtils.isEmpty(currentProcessName)) {
                // An empty parameter-type array selects the no-argument overload of
                // currentProcessName.
                val typeNames = emptyArray<Class<*>>()
                val result = CloudAppUtils.invokeStaticMethod(
                    "android.app.ActivityThread",
                    "currentProcessName",
                    typeNames,
                    null
                )
                currentProcessName = result as String?
            }
            return currentProcessName
        }

        /**
         * On the first call the stored key is read from the public key/value store. An empty stored value keeps
         * the built-in key.
         */
        @JvmStatic
        @Synchronized
        fun getRsaPublicKey(): String {
            var key = ""
            // The fast path still runs under the method's monitor because the method is
            // @Synchronized.
            if (rsaKeyLoaded) {
                key = rsaPublicKey
                CloudLog.debug(
                    "Interceptor.CloudRsaUtils",
                    "getNetRequestRsaPublicKey from memory:" + Thread.currentThread()
                )
                return key
            }

            // The elvis turns a missing entry into "", which the check below treats as nothing
            // stored.
            key = CloudSpManager.getString("aldator_key_rsa_public_k", CloudDataType.PUBLIC) ?: ""
            if (!TextUtils.isEmpty(key)) {
                CloudLog.debug(
                    "Interceptor.CloudRsaUtils",
                    "refresh rsa public key:" + Thread.currentThread()
                )
                rsaPublicKey = key
            }
            // The flag is set even when nothing was stored, so later calls skip the store
            // read and return the in-memory key.
            rsaKeyLoaded = true
            CloudLog.debug(
                "Interceptor.CloudRsaUtils",
                "getNetRequestRsaPublicKey at last  " + Thread.currentThread()
            )
            return rsaPublicKey
        }

        /**
         * Compares the caller's name with the current process name and does not read or set
         * serviceProcess.
         */
        @JvmStatic
        fun isServiceProcess(processName: String?): Boolean {
            val currentProcessName = getCurrentProcessName()
            android.util.Log.i("d", "isServiceProcess:" + currentProcessName)
            // A failed lookup gives false, even if processName is also empty.
            if (TextUtils.isEmpty(currentProcessName)) {
                return false
            }
            if (TextUtils.isEmpty(processName)) {
                // Only an exact, case-sensitive match counts. With "app:sync" passed while running
                // in "app", this returns false.
                return false
            } else if (processName != currentProcessName) {
                return false
            } else {
                return true
            }
        }
    }
}
