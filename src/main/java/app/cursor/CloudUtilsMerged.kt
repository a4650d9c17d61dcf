/*
 * Collects standalone helpers in four groups: null and argument checks that throw trimmed
 * exceptions, coroutine context and completion helpers, collection, range and file utilities, and
 * track-event helpers that map between event classes, numeric codes and JSON. Every check helper
 * builds its exception and then passes it through sanitizeStackTrace with the CloudUtils class
 * name, so the trace starts at the frame that called the check. The track-event helpers share one
 * set of codes: uploadType 1, 2 and 3, and netType 1 meaning all-net, with any other netType
 * meaning Wi-Fi. The companion keeps no state between calls apart from two fields set once when
 * the class loads. No method needs to be called before another.
 */
package app.cursor

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.os.UserManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.fragment.app.v
import app.cloud.util.CloudAppContext
import callbacks.AddToListCallback
import collections.ArrayAsCollection
import collections.EmptyList
import collections.LinesSequence
import com.google.gson.JsonObject
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.platform.account.net.netrequest.bean.DynamicHostRequest
import com.platform.account.net.netrequest.bean.DynamicHostResponse
import com.platform.account.net.netrequest.service.CloudInnerService
import com.platform.account.net.netrequest.uc.CoreResponse
import app.common.CoreUtils
import coroutine.ContextElement
import coroutine.ContextFolds
import coroutine.ContextKey
import coroutine.Continuation
import coroutine.CoroutineContext
import coroutine.EmptyCoroutineContext
import app.util.DigestUtil
import functions.Function1
import functions.Function2
import helpers.CoreHelpers
import http.CallResponse
import idhelper.IdHelperUtils
import idhelper.IdMapHolder
import idhelper.IdTypes
import intrinsics.CoroutineSingletons
import ioutil.HexBytes
import jobs.CompletedExceptionally
import jobs.DispatchedCoroutine
import jobs.IncompleteStateBox
import jobs.UndispatchedCoroutine
import jobs.UndispatchedMarker
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.Symbol
import common.util.FailureResult
import common.util.NullValueException
import lang.UninitializedPropertyException
import common.util.ValuePair
import aldator.logging.CloudLog
import netlog.NetLog
import netservice.ServiceFactory
import org.json.JSONException
import org.json.JSONObject
import ranges.IntProgression
import ranges.IntRange
import reflection.ObjectRef
import app.sequences.ArrayUtils
import sequences.ConstrainedOnceSequence
import app.sequences.Sequence
import stackframes.CoroutineStackFrame
import app.io.ExposedByteArrayStream
import strings.CopyElementsFold
import strings.StringsKt
import strings.TextCharsets
import support.ContinuationKt
import text.StringUtils
import track.TrackEventData
import app.net.Logger2
import app.net.LoggerHolder
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ThreadPoolExecutor

/**
 * The members of CloudUtils (an R8-merged helper bag) that the built code does not call: copies of kotlin
 * Intrinsics and kotlinx.coroutines internals, and helpers of the event-tracking SDK, the account SDK and the
 * networking extension. Kept here, out of the build; members go back into CloudUtils' companion when their
 * area is built (callers of the kotlin copies use the real kotlin classes).
 */
abstract class CloudUtilsMerged {

    companion object {

        /**
         * One shared marker instance. Code that tests for this marker has to hold this same
         * object, because another Symbol built with the same name is a separate instance.
         */
        @JvmField
        val closedEmptyMarker = Symbol("CLOSED_EMPTY")

        /**
         * Four-byte array published as a plain static field. No copy is made on access, so a write
         * through any reference changes it for every reader.
         */
        @JvmField
        val prefixBytes = byteArrayOf(111, 112, 112, 111)

        /**
         * Returns whatever ContinuationKt.convert gives for the value, including for null.
         */
        @JvmStatic
        fun transformString(value: String?): String? =
            ContinuationKt.convert(value)

        /**
         * Maps an event entity class to its uploadType code: TrackEventRealTime gives 2, the two
         * hash classes give 3, and TrackEventAllNet and TrackEventWifi give 1. These are the same
         * codes that getTrackEventClass and trackEventFromJson use to pick a class.
         */
        @JvmStatic
        fun isTrackEvent(clazz: Class<*>): Int {
            val uploadType: Int
            if (clazz == TrackEventRealTime::class.java) {
                uploadType = 2
            } else if (clazz == TrackEventHashAllNet::class.java || clazz == TrackEventHashWifi::class.java) {
                uploadType = 3
            } else {
                // Only classes outside the five known ones log a warning, and they still fall
                // through to 1, so an unexpected class never causes an exception here.
                if (clazz != TrackEventAllNet::class.java && clazz != TrackEventWifi::class.java) {
                    Logger2.warn(
                        LoggerHolder.logger,
                        "TrackExt",
                        "return TIMING when clazz=[$clazz] is wrong",
                        null,
                        12
                    )
                }
                uploadType = 1
            }
            return uploadType
        }

        /**
         * Decodes two hex digits per byte, high nibble first. Example: "1aF" has length 3, so it
         * gives one byte, 1*16+10 = 26, and the trailing "F" is ignored. An empty string returns
         * null, null input throws from !!, and a non-hex digit throws NumberFormatException from
         * parseInt.
         */
        @JvmStatic
        fun hexToBytes(hex: String?): ByteArray? {
            if (hex!!.length < 1) {
                return null
            }
            val result = ByteArray(hex.length / 2)
            var i = 0
            while (i < hex.length / 2) {
                val high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16)
                val low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16)
                // Values from 128 to 255 wrap when cast to a signed byte, so "ff" gives 255, which
                // is stored as -1.
                result[i] = (high * 16 + low).toByte()
                i++
            }
            return result
        }

        /**
         * Wraps the element with Collections.singletonList, so the list has a fixed size of one
         * and rejects adds, removes and sets.
         */
        @JvmStatic
        fun singletonListOf(element: Any?): List<Any?> {
            val list = Collections.singletonList(element)
            return list
        }

        /**
         * With no arguments this returns the shared EmptyList.INSTANCE instead of building a new
         * list. Otherwise the result is whatever ArrayUtils.asList2 builds from the vararg array.
         */
        @JvmStatic
        fun arrayOf(vararg elements: Any?): List<Any?> {
            return if (elements.size > 0) ArrayUtils.asList2(elements) else EmptyList.INSTANCE
        }

        /**
         * Hashes the UTF-8 bytes of the string and returns the digest as hex through HexBytes.
         * Null input logs an error and returns null instead of throwing.
         */
        @JvmStatic
        fun md5Hex(s: String?): String? {
            if (s == null) {
                NetLog.error("MD5Util", "md5Hex s is null")
                return null
            }
            try {
                val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(charset("UTF-8")))
                if (digest != null && digest.size > 0) {
                    return HexBytes.of(digest).hex()
                }
                return null
            } catch (e: NoSuchAlgorithmException) {
                throw AssertionError(e)
            } catch (e: UnsupportedEncodingException) {
                throw AssertionError(e)
            }
        }

        /**
         * Treats a single element as a context: removing its own key leaves the empty context, and
         * any other key returns the element unchanged.
         */
        @JvmStatic
        fun minusKey(element: ContextElement, key: ContextKey): CoroutineContext {
            return if (areEqual(element.key, key)) EmptyCoroutineContext.INSTANCE else element
        }

        @JvmStatic
        fun arrayListOfElements(vararg elements: Any?): ArrayList<Any?> {
            // With no arguments this returns a fresh, mutable, empty ArrayList instead of a shared
            // empty list, so callers can always add to the result.
            return if (elements.size == 0) ArrayList() else ArrayList(ArrayAsCollection(elements, true))
        }

        /**
         * Shrinks a list by size: 0 gives the shared EmptyList.INSTANCE, 1 gives a fixed singleton
         * list, and 2 or more returns the same instance that was passed in. Only the first two
         * cases detach the result from the caller's list.
         */
        @JvmStatic
        fun optimizeReadOnlyList(list: List<Any?>): List<Any?> {
            var result = list
            val size = list.size
            if (size != 0) {
                if (size == 1) {
                    result = singletonListOf(list[0])
                }
            } else {
                result = EmptyList.INSTANCE
            }
            return result
        }

        /**
         * Reads the whole file into one array. It sizes the buffer from the length it reads first,
         * then copes with the file shrinking or growing while it is being read. The stream is
         * closed by use on every path, including throws.
         */
        @JvmStatic
        fun readFileBytes(file: File): ByteArray {
            FileInputStream(file).use { fis ->
                val fileSize = file.length()
                // The length is a Long, but a byte array is indexed by Int, so a file over
                // Int.MAX_VALUE bytes is rejected before any memory is allocated.
                if (fileSize > Int.MAX_VALUE) {
                    throw OutOfMemoryError("File " + file + " is too big (" + fileSize + " bytes) to fit in memory.")
                }
                val fileSizeInt = fileSize.toInt()
                var result = ByteArray(fileSizeInt)
                var offset = 0
                var remaining = fileSizeInt
                // A single read may return fewer bytes than requested, so the loop keeps reading
                // until the buffer is full or read returns -1 at end of file.
                while (remaining > 0) {
                    val bytesRead = fis.read(result, offset, remaining)
                    if (bytesRead < 0) break
                    remaining -= bytesRead
                    offset += bytesRead
                }
                // Bytes are still missing, so the file shrank after its length was read. Example:
                // length 100, but only 60 bytes arrive before end of file, so the result is cut to
                // 60.
                if (remaining > 0) {
                    result = result.copyOf(offset)
                } else {
                    // The file grew after its length was read; pick up the rest.
                    val extraByte = fis.read()
                    // A byte beyond the expected length arrived. The rest of the stream is
                    // gathered in memory, and the result grows to offset plus the extra size.
                    if (extraByte != -1) {
                        val extraStream = ExposedByteArrayStream()
                        extraStream.write(extraByte)
                        CoreHelpers.copyTo(fis, extraStream)
                        val totalSize = offset + extraStream.size()
                        // The sum is an Int, so more than Int.MAX_VALUE bytes wrap to a negative
                        // total. That negative value is the overflow signal checked here.
                        if (totalSize < 0) {
                            throw OutOfMemoryError("File " + file + " is too big to fit in memory.")
                        }
                        val inBytes = extraStream.getBuffer()
                        result = result.copyOf(totalSize)
                        ArrayUtils.copyBytesInto(inBytes, offset, result, 0, extraStream.size())
                    }
                }
                return result
            }
        }

        /**
         * Decodes the file with the given charset and adds each line, without its line ending,
         * through AddToListCallback into the returned list. An empty file gives an empty list. A
         * missing file throws FileNotFoundException before the reader exists, and the reader is
         * closed by use.
         */
        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun readLines(file: File, charset: Charset): ArrayList<Any?> {
            val list = ArrayList<Any?>()
            val callback = AddToListCallback(list, 9)
            BufferedReader(InputStreamReader(FileInputStream(file), charset)).use { reader ->
                val lines = LinesSequence(reader)
                val sequence: Sequence<String> = lines
                // The lines are limited to one pass, since they come straight off the reader.
                // Wrapping happens only when the sequence is not already a
                // ConstrainedOnceSequence.
                val iterator = (if (sequence !is ConstrainedOnceSequence<*>) ConstrainedOnceSequence(lines) else sequence).iterator()
                while (iterator.hasNext()) {
                    callback.invoke(iterator.next())
                }
            }
            return list
        }

        /** Drops the stack frames up to and including the last one of [className]. */
        @JvmStatic
        fun sanitizeStackTrace(className: String, exception: RuntimeException) {
            val stackTrace = exception.stackTrace
            val length = stackTrace.size
            var lastFrame = -1
            // Scans every frame and keeps the last match, not the first, so recursive or repeated
            // calls into the class are all removed.
            for (index in 0 until length) {
                if (className == stackTrace[index].className) {
                    lastFrame = index
                }
            }
            // With no match, lastFrame moves from -1 to 0 and the trace stays whole. Example:
            // matches at 0 and 1 give 2, so frames 0 and 1 are dropped.
            lastFrame++
            exception.stackTrace = Arrays.copyOfRange(stackTrace, lastFrame, length)
        }

        /**
         * Runs block with receiver and coroutine and turns its result into the value the caller
         * returns. A suspended result comes back as COROUTINE_SUSPENDED. Otherwise the state from
         * coroutine.w decides the outcome: CloudAppUtils.completingWaitingChildren also gives
         * COROUTINE_SUSPENDED, CompletedExceptionally rethrows its cause, and an
         * IncompleteStateBox is unwrapped. Any other state is returned as it is.
         */
        @JvmStatic
        fun completeInternal(
            coroutine: ScopeCoroutine<*>,
            receiver: ScopeCoroutine<*>,
            block: Function2<Any?, Any?, Any?>
        ): Any? {
            var result: Any?
            try {
                // This call sits inside the try, so a failure here also becomes
                // CompletedExceptionally instead of escaping directly.
                ContinuationKt.checkArity(2, block)
                result = block.invoke(receiver, coroutine)
            } catch (error: Throwable) {
                result = CompletedExceptionally(error, false)
            }
            var outcome: Any? = CoroutineSingletons.COROUTINE_SUSPENDED
            if (result !== outcome) {
                val state = coroutine.w(result)
                if (state !== CloudAppUtils.completingWaitingChildren) {
                    if (state is CompletedExceptionally) {
                        throw state.cause
                    }
                    // A box whose inner state is null is not unwrapped. It falls through and is
                    // returned as the box itself.
                    val box: IncompleteStateBox? = if (state is IncompleteStateBox) state else null
                    if (box != null) {
                        val incomplete = box.state
                        if (incomplete != null) {
                            return incomplete
                        }
                    }
                    outcome = state
                }
            }
            return outcome
        }

        /**
         * Gives an existing progression a new step size while keeping its direction and first and
         * last values. The step must be positive, otherwise IllegalArgumentException is thrown.
         * Example: 10 down to 1 with step 3 becomes IntProgression(10, 1, -3).
         */
        @JvmStatic
        fun withStep(progression: IntProgression, step: Int): IntProgression {
            val isPositive = step > 0
            val stepValue: Int? = step
            if (!isPositive) {
                throw IllegalArgumentException("Step must be positive, was: " + stepValue + ".")
            }
            val newStep = if (progression.step <= 0) -step else step
            return IntProgression(progression.first, progression.last, newStep)
        }

        /**
         * The second parameter goes first: stringPlus(5, "a") gives "a5". A null on either side
         * becomes the text "null" instead of throwing.
         */
        @JvmStatic
        fun stringPlus(value: Any?, prefix: String?): String {
            return prefix + value
        }

        @JvmStatic
        fun throwIndexOverflow() {
            throw ArithmeticException("Index overflow has happened.")
        }

        @JvmStatic
        fun throwNpe() {
            // Throws NullValueException with the helper frames stripped, so the trace begins at
            // the caller that hit the null.
            val exception = NullValueException()
            sanitizeStackTrace(CloudUtils::class.java.name, exception)
            throw exception
        }

        /**
         * Rethrows the exception stored in a FailureResult. Any other value, including null,
         * passes without effect.
         */
        @JvmStatic
        fun throwOnFailure(value: Any?) {
            if (value is FailureResult) {
                throw value.exception
            }
        }

        @JvmStatic
        fun throwUninitializedProperty(propertyName: String?) {
            // The property name is placed into the message as given, so a null name shows up in
            // the message text instead of causing a throw here.
            val message = StringUtils.concat("lateinit property ", propertyName, " has not been initialized")
            val exception = UninitializedPropertyException(message)
            sanitizeStackTrace(CloudUtils::class.java.name, exception)
            throw exception
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun toJson(event: TrackEventData): JSONObject {
            val json = JSONObject()
            json.put("_id", event._id)
            json.put("data", event.data)
            json.put("eventTime", event.eventTime)
            json.put("netType", event.netType)
            json.put("isRealTime", event.isRealTime)
            json.put("uploadType", event.uploadType)
            json.put("encryptType", event.encryptType)
            json.put("dataType", event.dataType)
            return json
        }

        /**
         * Builds an X-Location header from the last location saved in preferences. It keeps only
         * latitude and longitude as strings and URL-encodes the resulting JSON. If nothing is
         * saved, the empty default fails to parse, and any other error is also caught and logged,
         * so the method then returns an empty map instead of throwing.
         */
        @JvmStatic
        fun getLocationHeaders(context: Context): HashMap<String, String> {
            val headers = HashMap<String, String>()
            try {
                val location = JSONObject(
                    context.getSharedPreferences("net_rentarex", 0)
                        .getString("last_location_info", "")
                )
                val header = JSONObject()
                // optString gives an empty string for a missing coordinate, so a partial record
                // still yields a header with that field empty.
                header.put("latitude", location.optString("latitude"))
                header.put("longitude", location.optString("longitude"))
                headers["X-Location"] = URLEncoder.encode(header.toString(), "utf-8")
            } catch (e: Exception) {
                NetLog.error("UCHeaderHelperV2", e.toString())
            }
            return headers
        }

        /**
         * Half-open range: until(0, 3) gives 0..2, and until(5, 5) gives 5..4, which is empty.
         */
        @JvmStatic
        fun until(start: Int, end: Int): IntRange {
            // For Int.MIN_VALUE, end - 1 would wrap to Int.MAX_VALUE and produce a huge range, so
            // that case returns the empty range instead.
            if (end <= Int.MIN_VALUE) {
                return IntRange.EMPTY
            }
            return IntRange(start, end - 1)
        }

        @JvmStatic
        fun areEqual(first: Any?, second: Any?): Boolean {
            // Null-safe equality: two nulls are equal, and a single null equals nothing.
            return if (first == null) second == null else first.equals(second)
        }

        /**
         * Finds the nearest UndispatchedCoroutine above the continuation and records the context
         * and oldValue in it for later restoring. It returns null unless the continuation is a
         * stack frame and the context carries UndispatchedMarker.
         */
        @JvmStatic
        fun updateUndispatchedCompletion(
            continuation: Continuation<*>,
            context: CoroutineContext,
            oldValue: Any?
        ): UndispatchedCoroutine<*>? {
            if (continuation !is CoroutineStackFrame) {
                return null
            }
            if (context.get(UndispatchedMarker.INSTANCE) == null) {
                return null
            }
            var undispatched: UndispatchedCoroutine<*>? = null
            var frame: CoroutineStackFrame = continuation
            // Walk up the caller frames until an undispatched coroutine or a dispatched boundary is found.
            while (frame !is DispatchedCoroutine<*>) {
                frame = frame.callerFrame ?: break
                if (frame is UndispatchedCoroutine<*>) {
                    undispatched = frame
                    break
                }
            }
            if (undispatched != null) {
                undispatched.threadStateToRecover.set(ValuePair(context, oldValue))
            }
            return undispatched
        }

        /**
         * Calls the handler on the element. If that throws and there is no earlier exception, or
         * the earlier one already has this error as its cause, the method returns a new v built
         * from the message and the error. Otherwise it adds the error as suppressed to the earlier
         * exception and returns that one. A handler that does not throw leaves the passed value,
         * possibly null, unchanged.
         */
        @JvmStatic
        fun callUndeliveredElementCatchingException(
            onUndeliveredElement: Function1<Any?, Any?>,
            element: Any?,
            undeliveredElementException: v?
        ): v? {
            try {
                onUndeliveredElement.invoke(element)
            } catch (error: Throwable) {
                if (undeliveredElementException == null || undeliveredElementException.cause === error) {
                    return v(stringPlus(element, "Exception in undelivered element handler for "), error)
                }
                CoreHelpers.addSuppressed(undeliveredElementException, error)
            }
            return undeliveredElementException
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeText(file: File, text: String) {
            val charset = TextCharsets.UTF_8
            // The text is encoded completely before the stream opens, and opening a
            // FileOutputStream truncates an existing file, replacing its old contents.
            val bytes = text.toByteArray(charset)
            FileOutputStream(file).use { stream ->
                stream.write(bytes)
            }
        }

        @JvmStatic
        fun checkExpressionValueIsNotNull(value: Any?, expression: String) {
            // Throws IllegalStateException, not NullPointerException, with the expression text
            // followed by "must not be null".
            if (value == null) {
                val exception = IllegalStateException(expression + " must not be null")
                sanitizeStackTrace(CloudUtils::class.java.name, exception)
                throw exception
            }
        }

        @JvmStatic
        fun checkNotNull(value: Any?) {
            // Throws a NullPointerException with no message.
            if (value == null) {
                val exception = NullPointerException()
                sanitizeStackTrace(CloudUtils::class.java.name, exception)
                throw exception
            }
        }

        @JvmStatic
        fun checkNotNullWithMessage(value: Any?, message: String?) {
            // Same check, but the caller's message is passed to the NullPointerException
            // unchanged.
            if (value == null) {
                val exception = NullPointerException(message)
                sanitizeStackTrace(CloudUtils::class.java.name, exception)
                throw exception
            }
        }

        @JvmStatic
        fun checkNotNullExpressionValue(value: Any?, expression: String) {
            // Throws NullPointerException, unlike checkExpressionValueIsNotNull, which throws
            // IllegalStateException for the same message.
            if (value == null) {
                val exception = NullPointerException(expression + " must not be null")
                sanitizeStackTrace(CloudUtils::class.java.name, exception)
                throw exception
            }
        }

        @JvmStatic
        fun checkNotNullParameter(value: Any?, paramName: String) {
            // The message names the calling method, which is found by walking the stack in
            // createParameterIsNullExceptionMessage.
            if (value == null) {
                val exception = NullPointerException(createParameterIsNullExceptionMessage(paramName))
                sanitizeStackTrace(CloudUtils::class.java.name, exception)
                throw exception
            }
        }

        @JvmStatic
        fun checkParameterIsNotNull(value: Any?, paramName: String) {
            // Same message as checkNotNullParameter, but thrown as IllegalArgumentException
            // instead of NullPointerException.
            if (value == null) {
                val exception = IllegalArgumentException(createParameterIsNullExceptionMessage(paramName))
                sanitizeStackTrace(CloudUtils::class.java.name, exception)
                throw exception
            }
        }

        @JvmStatic
        fun compare(first: Int, second: Int): Int {
            // Returns exactly -1, 0 or 1: compare(3, 7) gives -1. Unlike subtraction, this cannot
            // overflow.
            return if (first < second) -1 else if (first == second) 0 else 1
        }

        @JvmStatic
        fun compareValues(first: Comparable<Any?>?, second: Comparable<Any?>?): Int {
            // An identity match, which includes two nulls, returns 0 without calling compareTo.
            // Null sorts before any non-null value.
            if (first === second) {
                return 0
            }
            if (first == null) {
                return -1
            }
            if (second == null) {
                return 1
            }
            return first.compareTo(second)
        }

        @JvmStatic
        fun createFailure(exception: Throwable): FailureResult {
            // Wraps the exception so it can be returned as a value. trackEventFromJson relies on
            // this to turn any parse failure into null.
            return FailureResult(exception)
        }

        /** Builds the message naming the caller method whose parameter was null. */
        @JvmStatic
        fun createParameterIsNullExceptionMessage(paramName: String): String {
            val stackTrace = Thread.currentThread().stackTrace
            val name = CloudUtils::class.java.name
            var index = 0
            // Skips the frames below the first CloudUtils frame, which include
            // Thread.getStackTrace itself. If there is no CloudUtils frame on the stack, the index
            // runs past the end and throws ArrayIndexOutOfBoundsException.
            while (stackTrace[index].className != name) {
                index++
            }
            // Skips every consecutive CloudUtils frame, so the frame left is the caller outside
            // the helpers, whose class and method are named in the message.
            while (stackTrace[index].className == name) {
                index++
            }
            val element = stackTrace[index]
            return "Parameter specified as non-null is null: method " + element.className + "." +
                element.methodName + ", parameter " + paramName
        }

        /**
         * Returns true only when the entity has neither a usable operation list nor a usable black
         * key. When only a black key is set, that key is stripped from the bean's event info and
         * false is returned. A JSONException is logged and also gives false.
         */
        @JvmStatic
        fun filterBlackEvent(appId: Long, entity: EventBlackEntity, bean: TrackBean): Boolean {
            var result = false
            try {
                val blackKey = StringsKt.trim(entity.blackKey as CharSequence).toString()
                // A key that is blank or exactly "[]" after trimming counts as no key.
                val hasBlackKey = !TextUtils.isEmpty(blackKey) && !TextUtils.equals(blackKey, "[]")
                val operationBlackList = entity.operationBlackList
                // An operation list of "[]" after trimming counts as empty, the same as null or
                // "".
                if (!operationBlackList.isNullOrEmpty() &&
                    !TextUtils.equals(StringsKt.trim(entity.operationBlackList as CharSequence).toString(), "[]")
                ) {
                    Logger2.debug(
                        LoggerHolder.logger,
                        "DataFilterBlackList",
                        "appId=[" + appId + "] EventFilter: is contains operation = [" +
                            StringsKt.contains(entity.operationBlackList, "") + "]",
                        null,
                        12
                    )
                    val operation = ""
                    if (operation.isNotEmpty() && StringsKt.contains(entity.operationBlackList, operation)) {
                        if (hasBlackKey) {
                            removeBlackKeys(blackKey, bean)
                            return result
                        }
                    } else {
                        return result
                    }
                } else if (hasBlackKey) {
                    removeBlackKeys(blackKey, bean)
                    return result
                }
                result = true
            } catch (e: JSONException) {
                Logger2.error(
                    LoggerHolder.logger,
                    "DataFilterBlackList",
                    StringUtils.startBuilder("appId=[", appId, "] EventFilter: generate cacheEventRuleMap error=[")
                        .append(LoggerHolder.getStackTrace(e))
                        .append(']').toString(),
                    null,
                    12
                )
            }
            return result
        }

        /** Removes every comma-separated key of [blackKeys] from the event info of [bean]. */
        @JvmStatic
        fun removeBlackKeys(blackKeys: String, bean: TrackBean) {
            // The first and last characters are read without checking the length, so blackKeys
            // must not be empty. filterBlackEvent only calls this after that check.
            var keys = blackKeys
            if (TextUtils.equals("[", keys[0].toString()) &&
                TextUtils.equals("]", keys[keys.length - 1].toString())
            ) {
                val trimmed = StringsKt.trim(keys as CharSequence).toString()
                val end = keys.length - 1
                // Brackets are removed only when both are present: "[a,b]" becomes "a,b".
                keys = trimmed.substring(1, end)
            }
            if (keys.length == 0) {
                return
            }
            // Keys are split on commas without trimming, so "a, b" looks up "a" and " b". Each key
            // parses the latest event_info, so the removals add up across iterations.
            for (key in StringsKt.split(keys, kotlin.arrayOf(","))) {
                try {
                    val eventInfo = JSONObject(bean.event_info)
                    if (eventInfo.has(key)) {
                        eventInfo.remove(key)
                        val updated = eventInfo.toString()
                        bean.event_info = updated
                    }
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Merges two coroutine contexts. When neither has copyable elements, a plain plus is
         * enough. Otherwise the original is folded through CopyElementsFold, which can replace the
         * append context held in the ObjectRef. If the append context had copyable elements, that
         * leftover is folded again with ContextFolds.foldCopies. The leftover is added last, so
         * its elements win on shared keys.
         */
        @JvmStatic
        fun foldCopies(
            originalContext: CoroutineContext,
            appendContext: CoroutineContext,
            isNewCoroutine: Boolean
        ): CoroutineContext {
            val hasElementsLeft = originalContext.fold(false, ContextFolds.hasCopyable) as Boolean
            val appendHasCopyable = appendContext.fold(false, ContextFolds.hasCopyable) as Boolean
            if (!hasElementsLeft && !appendHasCopyable) {
                return originalContext.plus(appendContext)
            }
            val leftoverContext = ObjectRef<Any?>()
            leftoverContext.element = appendContext
            val empty = EmptyCoroutineContext.INSTANCE
            val folded = originalContext.fold(empty, CopyElementsFold(2, leftoverContext, isNewCoroutine)) as CoroutineContext
            if (appendHasCopyable) {
                leftoverContext.element = (leftoverContext.element as CoroutineContext).fold(empty, ContextFolds.foldCopies)
            }
            return folded.plus(leftoverContext.element as CoroutineContext)
        }

        /**
         * Rebuilds an event from JSON. A missing netType or uploadType defaults to 1, dataType
         * defaults to 0, and a missing _id, eventTime or encryptType defaults to 0. Example:
         * {"uploadType":3,"netType":2} gives TrackEventHashWifi.
         */
        @JvmStatic
        fun trackEventFromJson(jsonString: String): TrackEventData? {
            val result: Any? = try {
                val json = JSONObject(jsonString)
                val id = json.optLong("_id")
                val data = json.optString("data")
                val eventTime = json.optLong("eventTime")
                val netType = json.optInt("netType", 1)
                val uploadType = json.optInt("uploadType", 1)
                val encryptType = json.optInt("encryptType")
                val dataType = json.optInt("dataType", 0)
                val isAllNet = netType == 1
                if (uploadType == 2) {
                    TrackEventRealTime(id, data, eventTime, encryptType = encryptType, dataType = dataType)
                } else if (uploadType == 1) {
                    if (isAllNet) {
                        TrackEventAllNet(id, data, eventTime, encryptType = encryptType, dataType = dataType)
                    } else {
                        TrackEventWifi(id, data, eventTime, encryptType = encryptType, dataType = dataType)
                    }
                } else if (uploadType == 3) {
                    if (isAllNet) {
                        TrackEventHashAllNet(id, data, eventTime, encryptType = encryptType, dataType = dataType)
                    } else {
                        TrackEventHashWifi(id, data, eventTime, encryptType = encryptType, dataType = dataType)
                    }
                } else {
                    // An uploadType outside 1 to 3 is logged and gives null, which is the same
                    // result as malformed JSON.
                    Logger2.warn(
                        LoggerHolder.logger,
                        "TrackExt",
                        "return null uploadType=[" + uploadType + "] is wrong",
                        null,
                        12
                    )
                    null
                }
            } catch (e: Throwable) {
                createFailure(e)
            }
            return (if (result !is FailureResult) result else null) as TrackEventData?
        }

        @JvmStatic
        fun getElement(element: ContextElement, key: ContextKey): ContextElement? {
            return if (!areEqual(element.key, key)) null else element
        }

        /**
         * Requests the dynamic host configuration and returns the data of its body. It returns
         * null for an IOException, a null response, an unsuccessful response or a null body.
         * Exceptions other than IOException are not caught and reach the caller.
         */
        @JvmStatic
        fun getDynamicHostConfig(host: String?): DynamicHostResponse? {
            val request = DynamicHostRequest()
            var response: CallResponse<*>?
            try {
                response = (ServiceFactory.create(host) as CloudInnerService).getDynamicHostConfig(request).execute()
            } catch (e: IOException) {
                e.printStackTrace()
                response = null
            }
            if (response == null) {
                NetLog.info("CloudRepository", "getDynamicHostConfig, response is null")
                return null
            }
            NetLog.info("CloudRepository", "getDynamicHostConfig, response = " + response)
            if (response.isSuccessful()) {
                val body = response.body as CoreResponse<*>?
                if (body == null) {
                    NetLog.info("CloudRepository", "getDynamicHostConfig, responseBody is null")
                    return null
                }
                NetLog.info("CloudRepository", "getDynamicHostConfig, responseBody = " + response.rawResponse)
                return body.data as DynamicHostResponse?
            }
            return null
        }

        /**
         * uploadType 2 gives TrackEventRealTime whatever the netType. Types 1 and 3 pick the
         * all-net or Wi-Fi class by whether netType is 1, and any other uploadType logs a warning
         * and falls back to the type 1 classes. Example: (2, 3) gives TrackEventHashWifi.
         */
        @JvmStatic
        fun getTrackEventClass(netType: Int, uploadType: Int): Class<*> {
            val isAllNet = netType == 1
            val eventClass: Class<*>
            if (uploadType == 2) {
                eventClass = TrackEventRealTime::class.java
            } else {
                if (uploadType == 1) {
                    if (isAllNet) {
                        return TrackEventAllNet::class.java
                    }
                } else {
                    if (uploadType == 3) {
                        return if (isAllNet) TrackEventHashAllNet::class.java else TrackEventHashWifi::class.java
                    }
                    Logger2.warn(
                        LoggerHolder.logger,
                        "TrackExt",
                        StringUtils.concatInt("return TrackEventAllNet or TrackEventWifi when uploadType=[", uploadType, "] is wrong"),
                        null,
                        12
                    )
                    if (isAllNet) {
                        return TrackEventAllNet::class.java
                    }
                }
                eventClass = TrackEventWifi::class.java
            }
            return eventClass
        }

        /**
         * Returns 2 for TrackEventHashWifi and TrackEventWifi, and 1 for every other class,
         * including TrackEventRealTime. A class outside the five known ones also logs a warning.
         */
        @JvmStatic
        fun getEventUploadType(clazz: Class<*>): Int {
            if (clazz != TrackEventRealTime::class.java) {
                if (clazz != TrackEventHashWifi::class.java) {
                    if (clazz == TrackEventHashAllNet::class.java) {
                        return 1
                    }
                    if (clazz != TrackEventWifi::class.java) {
                        if (clazz == TrackEventAllNet::class.java) {
                            return 1
                        }
                        Logger2.warn(
                            LoggerHolder.logger,
                            "TrackExt",
                            "return all_net when clazz=[$clazz] is wrong",
                            null,
                            12
                        )
                        return 1
                    }
                }
                return 2
            }
            return 1
        }

        @JvmStatic
        fun getLastIndex(list: List<*>): Int {
            // An empty list gives -1, so a loop from 0 to this value runs no times.
            return list.size - 1
        }
    }
}
