/* Stand-in for the vendor's common library helpers. */
package com.heytap.common.util

/** A missing number counts as 0. */
fun Int?.default(): Int = this ?: 0
