/*
 * Gathers unrelated static helpers in one object. It has reflective calls into platform classes
 * for system properties, ROM and SDK versions and color scroll offsets, AES/CTR string encryption
 * wrapped in Base64, and coroutine plumbing that starts coroutines and resumes dispatched tasks.
 * The thread-context helpers work as a pair: the state returned by enterThreadContext must go back
 * to restoreThreadContext with the same context, and NO_THREAD_ELEMENTS marks that nothing was
 * changed. The rest are small argument checks and comparisons with no shared state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.support

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.CallbackHolder
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.log.Logger
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigObserver
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity
import app.net.LoggerHolder
import applog.AppLog
import bootstrap.Bootstrap
import cloudconfig.GlobalConfigControl
import codec.StringCodec
import contextfold.ContextFolds
import holder.ValueHolder
import identity.IdentifierInfo
import names.ClassNameTable
import java.io.Closeable
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.random.Random
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.LazyStandaloneCoroutine
import kotlinx.coroutines.StandaloneCoroutine
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.ThreadState
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.updateUndispatchedCompletion

object SupportUtils {
    /**
     * Holds the reflected SystemProperties.get(String, String), filled lazily by
     * getSystemProperty. It is volatile so the double-checked lock there publishes the Method
     * safely to other threads.
     */
    @Volatile
    @JvmField
    var systemPropertyGetter: Method? = null

    @JvmField
    var cachedValue: String = ""

    @JvmField
    var cachedName: String = ""

    @JvmField
    var cachedTag: String = ""

    /**
     * Replaced on every initGlobalConfig call by the newest control; earlier controls are not kept
     * here.
     */
    @JvmField
    var globalConfigManager: GlobalConfigControl? = null

    @JvmField
    var valueHolder: ValueHolder? = null

    @JvmField
    var initialized: Boolean = false

    /**
     * Has 15 slots, where only indices 10 to 13 hold strings and every other index is null, so
     * lookups must handle null.
     */
    @JvmField
    val versionNames: Array<String?> = arrayOf(
        null, null, null, null, null, null, null, null, null, null, "9.0", "9.5", "10.0",
        "10.5", null
    )

    /**
     * Compared by identity only: enterThreadContext returns it when there is nothing to change,
     * and restoreThreadContext returns at once when it gets it back.
     */
    @JvmField
    val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

    @JvmField
    val curveNames: Array<String> = arrayOf("standard", "accelerate", "decelerate", "linear")

    /**
     * Runs Bootstrap() once, when the object is first loaded and before any member is used.
     */
    init {
        Bootstrap()
    }

    /**
     * Reverses all eight bytes, so 0x0102030405060708 becomes 0x0807060504030201. The top byte is
     * moved with ushr so the sign bit is not copied down.
     */
    @JvmStatic
    fun swapLongBytes(yields: Long): Long =
        ((yields and 0xffL) shl 56) or
                ((yields and 0xffffffffffffffL.inv()) ushr 56) or
                ((yields and 0xff000000000000L) ushr 40) or
                ((yields and 0xff0000000000L) ushr 24) or
                ((yields and 0xff00000000L) ushr 8) or
                ((yields and 0xff000000L) shl 8) or
                ((yields and 0xff0000L) shl 24) or
                ((yields and 0xff00L) shl 40)

    /**
     * Calls a static setScrollXForColor(View, int) found by reflection. It first probes the named
     * wrapper class and, if that cannot load, builds a 32-character class name from
     * ClassNameTable. Every failure is logged at debug level and swallowed, so the call may
     * silently do nothing.
     */
    @JvmStatic
    fun setColorScrollX(borderPos: Int, view: View?) {
        var invoked = false
        try {
            Class.forName("com.oplus.inner.view.ViewWrapper")
            invoked = true
        } catch (exception: Exception) {
            Log.d("ViewNative", exception.toString())
        }
        val className: String
        if (invoked) {
            className = "com.oplus.inner.view.ViewWrapper"
        } else {
            // Double-checked creation makes sure a single ClassNameTable instance exists before
            // its table is read.
            if (ClassNameTable.instance == null) {
                synchronized(ClassNameTable::class.java) {
                    if (ClassNameTable.instance == null) {
                        ClassNameTable.instance = ClassNameTable()
                    }
                }
            }
            // the fallback class name is assembled from the lookup table
            val chars = CharArray(32)
            // Each position i takes chars[indices[i]], so indices needs at least 32 entries and
            // each must be a valid index into chars.
            for (i in 0 until 32) {
                chars[i] = ClassNameTable.chars[ClassNameTable.indices[i]]
            }
            className = String(chars)
        }
        try {
            // Passing null as the receiver works only because the target method is static; the
            // argument order is view, then borderPos.
            Class.forName(className)
                .getDeclaredMethod("setScrollXForColor", View::class.java, Integer.TYPE)
                .invoke(null, view, borderPos)
        } catch (exception: Exception) {
            Log.d("ViewNative", exception.toString())
        }
    }

    /**
     * Mirrors setColorScrollX but calls setScrollYForColor; keep the two in step when changing
     * either.
     */
    @JvmStatic
    fun setColorScrollY(borderPos: Int, view: View?) {
        var invoked = false
        try {
            Class.forName("com.oplus.inner.view.ViewWrapper")
            invoked = true
        } catch (exception: Exception) {
            Log.d("ViewNative", exception.toString())
        }
        val className: String
        if (invoked) {
            className = "com.oplus.inner.view.ViewWrapper"
        } else {
            if (ClassNameTable.instance == null) {
                synchronized(ClassNameTable::class.java) {
                    if (ClassNameTable.instance == null) {
                        ClassNameTable.instance = ClassNameTable()
                    }
                }
            }
            // the fallback class name is assembled from the lookup table
            val chars = CharArray(32)
            for (i in 0 until 32) {
                chars[i] = ClassNameTable.chars[ClassNameTable.indices[i]]
            }
            className = String(chars)
        }
        try {
            Class.forName(className)
                .getDeclaredMethod("setScrollYForColor", View::class.java, Integer.TYPE)
                .invoke(null, view, borderPos)
        } catch (exception: Exception) {
            Log.d("ViewNative", exception.toString())
        }
    }

    /**
     * Folds the context starting from 0, and enterThreadContext reads the result as 0, another
     * Int, or a single element. The !! throws if the fold yields null.
     */
    @JvmStatic
    fun countContextElements(context: CoroutineContext): Any {
        return context.fold(0, ContextFolds.COUNT_ELEMENTS)!!
    }

    /**
     * A null countOrElement makes it count the elements itself. Zero returns the marker. An Int
     * folds the context into a ThreadState sized by that count. Anything else is treated as one
     * ThreadContextElement, whose updateThreadContext returns the old value to restore later.
     */
    @JvmStatic
    fun enterThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
        var obj: Any? = countOrElement
        if (obj == null) {
            obj = countContextElements(context)
        }
        return when {
            obj === 0 -> NO_THREAD_ELEMENTS
            obj is Int -> context.fold(ThreadState(context, obj), ContextFolds.UPDATE_STATE)
            else -> {
                @Suppress("UNCHECKED_CAST")
                (obj as ThreadContextElement<Any?>).updateThreadContext(context)
            }
        }
    }

    /**
     * Returns null for null or empty input, or when Base64 decoding gives no bytes. Flag 2 is
     * Base64.NO_WRAP and cipher mode 2 is Cipher.DECRYPT_MODE. The key's bytes must be 16, 24 or
     * 32 long and iv must be 16 bytes, otherwise the cipher throws. In CTR the plaintext has the
     * same length as the ciphertext, and String(bytes) decodes it as UTF-8.
     */
    @kotlin.jvm.Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
    @JvmStatic
    fun decryptAes(encodedContent: String?, secretKey: String?, iv: ByteArray?): String? {
        if (!TextUtils.isEmpty(encodedContent)) {
            val decode: ByteArray? = if (TextUtils.isEmpty(encodedContent)) null else Base64.decode(encodedContent, 2)
            if (decode == null || decode.size == 0) {
                return null
            } else if (TextUtils.isEmpty(secretKey)) {
                throw NoWhenBranchMatchedException("Secret Key is null")
            } else {
                val instance = Cipher.getInstance("AES/CTR/Nopadding")
                instance.init(2, SecretKeySpec(secretKey!!.toByteArray(), "AES"), IvParameterSpec(iv))
                return String(instance.doFinal(decode))
            }
        }
        return null
    }

    /**
     * Empty content is checked before the key, so empty content with an empty key returns the
     * Base64 of zero bytes instead of throwing. Mode 1 is Cipher.ENCRYPT_MODE. Decrypting needs
     * the same key and iv.
     */
    @kotlin.jvm.Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
    @JvmStatic
    fun encryptAes(content: String?, secretKey: String?, iv: ByteArray?): String {
        val doFinal = if (TextUtils.isEmpty(content)) ByteArray(0) else {
            if (TextUtils.isEmpty(secretKey)) {
                throw NoWhenBranchMatchedException("Secret Key is null")
            }
            val instance: Cipher = Cipher.getInstance("AES/CTR/Nopadding")
            instance.init(1, SecretKeySpec(secretKey!!.toByteArray(), "AES"), IvParameterSpec(iv))
            instance.doFinal(content!!.toByteArray(StandardCharsets.UTF_8))
        }
        return Base64.encodeToString(doFinal, 2)
    }

    /**
     * Compares byteCount bytes starting at each offset. A zero or negative byteCount returns true.
     * The caller must keep both ranges inside their arrays, or the indexing throws.
     */
    @JvmStatic
    fun check(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false
            }
        }
        return true
    }

    /**
     * Defaults to "unknown" when reflection fails; stack traces are printed only when
     * Logger.isDebug() is true. Because get is static, the receiver passed to invoke is ignored.
     */
    @JvmStatic
    fun getRomVersion(): String? {
        var str: String? = "unknown"
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            str = systemProperties.getMethod("get", String::class.java, String::class.java)
                .invoke(systemProperties, "ro.rom.version", "unknown") as String?
        } catch (e: Exception) {
            if (Logger.isDebug()) {
                e.printStackTrace()
            }
        }
        return str
    }

    /**
     * Throws when offset (j) or byteCount is negative, when offset is past size (i), or when fewer
     * than byteCount bytes remain. For example, size 10, offset 4, byteCount 7 throws because 10 -
     * 4 = 6 < 7. OR-ing the two values tests both signs in one compare. Subtracting instead of
     * adding j + byteCount avoids overflow.
     */
    @JvmStatic
    fun fromInt(i: Long, j: Long, cancellable: Long) {
        if ((j or cancellable) < 0 || j > i || i - j < cancellable) {
            throw ArrayIndexOutOfBoundsException("size=$i offset=$j byteCount=$cancellable")
        }
    }

    /**
     * 2..36 is the radix range that Character.digit and Character.forDigit accept.
     */
    @JvmStatic
    fun checkRadix(radix: Int) {
        if (radix !in IntRange(2, 36)) {
            throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
        }
    }

    /**
     * When th is non-null, a failure from close() is attached to th as suppressed and not thrown,
     * so the caller can rethrow th. When th is null, close() errors propagate. A null closeable
     * does nothing.
     */
    @JvmStatic
    fun closeWithSuppressed(closeable: Closeable?, th: Throwable?) {
        if (closeable != null) {
            if (th != null) {
                try {
                    closeable.close()
                } catch (th2: Throwable) {
                    th.addSuppressed(th2)
                }
            } else {
                closeable.close()
            }
        }
    }

    /**
     * Completes the continuation with the failure and then rethrows the same exception, so it
     * never returns normally.
     */
    @JvmStatic
    fun resumeWithError(continuation: Continuation<*>, exception: Throwable) {
        continuation.resumeWith(Result.failure(exception))
        throw exception
    }

    /**
     * Uppercasing both characters and then lowercasing the results also matches characters whose
     * uppercase forms differ but whose lowercase forms agree. For example, dotless 'ı' and 'i'
     * both uppercase to 'I'.
     */
    @JvmStatic
    fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
        if (first == second) {
            return true
        }
        if (!ignoreCase) {
            return false
        }
        val upperFirst = Character.toUpperCase(first)
        val upperSecond = Character.toUpperCase(second)
        return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
    }

    /**
     * Returns defaultValue when the lookup or the call throws; the call itself can also return
     * null. The lock is the SupportUtils class object, and it is held only while the Method is
     * first resolved.
     */
    @JvmStatic
    fun getSystemProperty(key: String?, defaultValue: String?): String? {
        var result = defaultValue
        try {
            if (systemPropertyGetter == null) {
                synchronized(SupportUtils::class.java) {
                    if (systemPropertyGetter == null) {
                        systemPropertyGetter = Class.forName("android.os.SystemProperties")
                            .getDeclaredMethod("get", String::class.java, String::class.java)
                    }
                }
            }
            result = systemPropertyGetter!!.invoke(null, key, defaultValue) as String?
        } catch (th: Throwable) {
            AppLog.log("SystemPropertyUtils", th.toString())
        }
        return result
    }

    @JvmStatic
    fun getRealScreenHeight(context: Context): Int {
        // "window" is Context.WINDOW_SERVICE. maximumWindowMetrics needs API 30 or higher and
        // gives the largest bounds a window could take, not the current window's size.
        val height = (context.getSystemService("window") as WindowManager).maximumWindowMetrics.bounds.height()
        AppLog.log("DisplayUtil", "realScreenHeight = $height")
        return height
    }

    /**
     * Calls the no-argument method named by PlatformConstants.SDK_VERSION on the class named by
     * PlatformConstants.BUILD. Any Exception, including a result that is not an Int, leaves the
     * result at 0.
     */
    @JvmStatic
    fun getPlatformVersion(): Int {
        var version = 0
        try {
            val buildClass = Class.forName(PlatformConstants.BUILD)
            version = buildClass.getDeclaredMethod(PlatformConstants.SDK_VERSION).invoke(buildClass) as Int
        } catch (e: Exception) {
            // stays 0 when the lookup fails
        }
        return version
    }

    /**
     * Builds a fresh map on each call. A null identifier gives an empty map. Otherwise all five
     * headers are always present, and null or empty ids become "" because ConcurrentHashMap
     * rejects null values.
     */
    @JvmStatic
    fun buildClientIdHeaders(identifier: IdentifierInfo?): ConcurrentHashMap<String, String> {
        val headers = ConcurrentHashMap<String, String>()
        if (identifier != null) {
            val guid = identifier.getGuid()
            headers["X-Client-GUID"] = if (TextUtils.isEmpty(guid)) "" else guid
            val ouid = identifier.getOuid()
            headers["X-Client-OUID"] = if (TextUtils.isEmpty(ouid)) "" else ouid
            val duid = identifier.getDuid()
            headers["X-Client-DUID"] = if (TextUtils.isEmpty(duid)) "" else duid
            val auid = identifier.getAuid()
            headers["X-Client-AUID"] = if (TextUtils.isEmpty(auid)) "" else auid
            val apid = identifier.getApid()
            headers["X-Client-APID"] = if (!TextUtils.isEmpty(apid)) apid else ""
        }
        return headers
    }

    @JvmStatic
    fun getSystemVersionProperty(): String? {
        // Reads the first encoded key and falls back to the second only when the result is exactly
        // "". A null result is returned as it is.
        val property = getSystemProperty(StringCodec.decode("zg&j}adl&~mz{agf&gxd}{zge"), "")
        return if ("" == property) getSystemProperty(StringCodec.decode("zg&j}adl&~mz{agf&gxxgzge"), "") else property
    }

    /**
     * Same approach as getRealScreenHeight, but returns the width of the maximum window bounds.
     */
    @JvmStatic
    fun getRealScreenWidth(context: Context): Int {
        val width = (context.getSystemService("window") as WindowManager).maximumWindowMetrics.bounds.width()
        AppLog.log("DisplayUtil", "realScreenWidth = $width")
        return width
    }

    /**
     * Builds a control and an observer with the same flag. It subscribes to the config list on the
     * io scheduler, with an empty list as the default value and errors sent to
     * CallbackHolder.globalConfigError. The subscription is stored on the control before the
     * control is published in globalConfigManager.
     */
    @JvmStatic
    fun initGlobalConfig(isTestDevice: Boolean) {
        LoggerHolder.logger.debug("RemoteGlobalConfigManager", "init globalConfig starting... isTestDevice=[$isTestDevice]")
        val control = GlobalConfigControl(isTestDevice)
        val observer = GlobalConfigObserver(isTestDevice)
        control.subscription = control.queryBuilder().from(control.config.configCode)
            .defaultValue(emptyList<GlobalConfigEntity>())
            .observableList(GlobalConfigEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(observer, CallbackHolder.globalConfigError)
        globalConfigManager = control
    }

    @JvmStatic
    fun isEmptyString(emptyOrBlank: String): Boolean {
        // Treats "", the two-character text "" and the text null as empty. Blank text such as " "
        // returns false.
        return emptyOrBlank.isEmpty() || (emptyOrBlank == "\"\"") || (emptyOrBlank == "null")
    }

    @JvmStatic
    fun isSpaceOrWhitespace(char: Char): Boolean {
        // The second test catches characters such as the no-break space U+00A0, which isSpaceChar
        // accepts but isWhitespace rejects.
        return Character.isWhitespace(char) || Character.isSpaceChar(char)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @JvmStatic
    fun startCoroutine(
        scope: CoroutineScope,
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> Unit,
        defaultsMask: Int
    ): StandaloneCoroutine {
        var addedContext: CoroutineContext = context
        // Bit 0 of defaultsMask replaces the given context with EmptyCoroutineContext, and bit 1
        // selects start mode 1.
        if ((defaultsMask and 1) != 0) {
            addedContext = EmptyCoroutineContext
        }
        // start mode: 0 = none, 1 = default, 2 = lazy, 3 = atomic, 4 = undispatched
        val start = if ((defaultsMask and 2) != 0) 1 else 0
        // Merges the scope's context with the chosen context, so the scope's elements serve as the
        // base.
        val newContext = scope.newCoroutineContext(addedContext)
        if (start == 0) {
            throw NullPointerException()
        }
        // A lazy coroutine keeps the block to run later. Any other mode creates an active
        // StandaloneCoroutine and starts the block below.
        val coroutine: StandaloneCoroutine = if (start == 2) {
            LazyStandaloneCoroutine(newContext, block)
        } else {
            StandaloneCoroutine(newContext, true)
        }
        when (start - 1) {
            // Dispatches the block through the context's interceptor with a cancellable resume. A
            // failure while starting is reported to the coroutine, and resumeWithError rethrows
            // it.
            0 -> try {
                block.createCoroutineUnintercepted(coroutine, coroutine).intercepted()
                    .resumeCancellableWith(Result.success(Unit), null)
            } catch (e: Throwable) {
                resumeWithError(coroutine, e)
                throw NullPointerException()
            }

            // Lazy mode starts nothing here; the block runs when the coroutine is first started.
            1 -> {
            }

            // Resumes through the interceptor without the cancellation check, so the block runs
            // even if the coroutine is cancelled before dispatch.
            2 -> block.createCoroutineUnintercepted(coroutine, coroutine).intercepted()
                .resumeWith(Result.success(Unit))

            // Runs the block on the calling thread up to its first suspension, with thread-context
            // elements entered before the call and restored in finally. A thrown exception
            // completes the coroutine with failure.
            3 -> {
                val value = try {
                    val coroutineContext = coroutine.context
                    val oldState = enterThreadContext(coroutineContext, null)
                    try {
                        @Suppress("UNCHECKED_CAST")
                        (block as Function2<CoroutineScope, Continuation<Unit>, Any?>).invoke(coroutine, coroutine)
                    } finally {
                        restoreThreadContext(coroutineContext, oldState)
                    }
                } catch (e: Throwable) {
                    coroutine.resumeWith(Result.failure(e))
                    return coroutine
                }
                // COROUTINE_SUSPENDED means the block will resume the coroutine itself later. Any
                // other value is the finished result.
                if (value !== COROUTINE_SUSPENDED) {
                    @Suppress("UNCHECKED_CAST")
                    coroutine.resumeWith(Result.success(value) as Result<Unit>)
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
        return coroutine
    }

    @JvmStatic
    fun <T> createLazy(initializer: () -> T): Lazy<T> {
        // lazy() with no mode argument is synchronized, so the initializer runs at most once even
        // when several threads read the value.
        return lazy(initializer)
    }

    /**
     * The range is inclusive but nextLong(from, until) excludes until, so last + 1 is used. When
     * last is Long.MAX_VALUE that would overflow, so the window moves down by one. For example,
     * 5..MAX draws from nextLong(4, MAX) and adds 1. The full Long range uses plain nextLong().
     */
    @JvmStatic
    fun nextLongInRange(random: Random, longRange: LongRange): Long {
        val first = longRange.first
        val last = longRange.last
        if (first > last) {
            throw IllegalArgumentException("Cannot get random in empty range: $longRange")
        }
        return if (last < Long.MAX_VALUE) {
            random.nextLong(first, last + 1L)
        } else if (first > Long.MIN_VALUE) {
            random.nextLong(first - 1L, last) + 1L
        } else {
            random.nextLong()
        }
    }

    @JvmStatic
    fun hasRequestBody(method: String): Boolean {
        // The match is case-sensitive, so "get" counts as having a body.
        return !(method == "GET") && !(method == "HEAD")
    }

    @JvmStatic
    fun combineContext(base: CoroutineContext, context: CoroutineContext): CoroutineContext {
        // An empty context returns base unchanged. Otherwise each element of context is folded
        // onto base with COMBINE.
        val combined: CoroutineContext = if (context !== EmptyCoroutineContext) {
            context.fold(base, ContextFolds.COMBINE) as CoroutineContext
        } else {
            base
        }
        return combined
    }

    /**
     * Anything that is not CompletedExceptionally, null included, is wrapped as a success.
     */
    @JvmStatic
    fun unwrapResult(state: Any?): Result<Any?> {
        return if (state is CompletedExceptionally) {
            Result.failure(state.cause)
        } else {
            Result.success(state)
        }
    }

    /**
     * Undoes enterThreadContext by handling the same three cases. For a single element, the
     * element is found again by folding with FIND_ELEMENT, and the cast fails if none is found.
     */
    @JvmStatic
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        if (oldState === NO_THREAD_ELEMENTS) {
            return
        }
        if (oldState is ThreadState) {
            oldState.restore(context)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val element = context.fold(null, ContextFolds.FIND_ELEMENT) as ThreadContextElement<Any?>
        element.restoreThreadContext(context, oldState)
    }

    @JvmStatic
    fun <T> dispatchResume(task: DispatchedTask<T>, delegate: Continuation<T>, undispatched: Boolean) {
        // takeState reads the task's stored state, which is then turned into a failure or a
        // success Result.
        val state = task.takeState()
        val exception = task.getExceptionalResult(state)
        val result: Result<T> = if (exception != null) {
            Result.failure(exception)
        } else {
            Result.success(task.getSuccessfulResult<T>(state))
        }

        // When undispatched is true, delegate must be a DispatchedContinuation, or the cast
        // throws. The inner continuation is resumed on the current thread with its thread context
        // entered.
        if (undispatched) {
            val dispatchedContinuation = delegate as DispatchedContinuation<T>
            val continuation = dispatchedContinuation.continuation
            val context = continuation.context
            val oldValue = enterThreadContext(context, dispatchedContinuation.countOrElement)
            val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
                continuation.updateUndispatchedCompletion(context, oldValue)
            } else {
                null
            }
            try {
                dispatchedContinuation.continuation.resumeWith(result)
            } finally {
                // Restores here only when there is no undispatched completion or
                // clearThreadContext returns true; otherwise the old value stays recorded on that
                // completion.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        } else {
            // The dispatched path hands the result to the delegate, which decides where it runs.
            delegate.resumeWith(result)
        }
    }

}
