/*
 * Reads Android system properties by reflecting once on the hidden SystemProperties class, then
 * invoking its get overloads on each call; readProperty fails with null, readPropertyOrEmpty with
 * an empty string.
 */
package app.net

import android.util.Log

abstract class SystemPropertyAccess {
    companion object {
        // Hidden framework class, reached through reflection
        @JvmField
        val systemPropertiesClass: Class<*>? = try {
            // Runs once when the companion initializes, and a failed lookup stays null for the
            // process, so every read short-circuits.
            Class.forName("android.os.SystemProperties")
        } catch (err: ClassNotFoundException) {
            Log.e("SystemProperty", err.message ?: "findClassError")
            null
        }

        // Returns null when the class is unavailable or the lookup fails
        @JvmStatic
        fun readProperty(key: String): String? {
            val cls = systemPropertiesClass ?: return null
            return try {
                // The method is looked up again on each call, and invoke gets a null receiver
                // because get is static.
                val method = cls.getMethod("get", String::class.java)
                method.invoke(null, key) as String
            } catch (err: Throwable) {
                Log.e("SystemProperty", err.message ?: "getError")
                null
            }
        }

        @JvmStatic
        fun readPropertyOrEmpty(key: String): String {
            val cls = systemPropertiesClass ?: return ""
            return try {
                val method = cls.getMethod(
                    "get",
                    String::class.java,
                    String::class.java
                )
                // Passing "" as the default means an unset key, a missing class and a reflection
                // failure all return the same empty string.
                method.invoke(null, key, "") as String
            } catch (err: Throwable) {
                Log.e("SystemProperty", err.message ?: "getError")
                ""
            }
        }
    }
}
