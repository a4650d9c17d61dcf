package com.oplus.nearx.track.internal.utils

import android.util.Log
import org.json.JSONObject
import sdk.SdkGlobals

/** The SDK's logger. */
val logger = TrackLogger()

fun Throwable.getStackMsg(): String = Log.getStackTraceString(this)

/** Runs [block] on the SDK's shared pool. */
fun executeIO(block: () -> Unit) = SdkGlobals.executor.execute(block)

/** The properties as the event stores them. */
fun JSONObject.toStringFormat(): String = toString()
