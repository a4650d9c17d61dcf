/* Stand-in for the remote-config SDK's retry policy: how often and how far apart a failed fetch is tried again. */
package com.heytap.nearx.cloudconfig.retry

class CustomRetryPolicy(val retryTimes: Int, val retryIntervalTime: Long)
