/* Stand-in for the remote-config SDK's parser interface: names the config code and version a class is read from. */
package com.heytap.nearx.cloudconfig.api

interface ConfigParser {
    fun configInfo(service: Class<*>): Pair<String, Int>
}
