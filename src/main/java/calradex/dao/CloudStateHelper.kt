/*
 * Bundles several unrelated helpers into one class whose three fields, lock, source and logger,
 * hold different objects depending on which constructor built the instance. Each method casts
 * those fields to the types one particular constructor stored, so a method works only on an
 * instance made by the matching constructor, and otherwise its casts fail. The String constructor
 * goes with putParam and track, which collect parameters and then rate-limit and post one event.
 * The Int constructor goes with getPreferences, and the store and factory constructors go with
 * getViewModel. The CloudPublicBase constructor goes with the two rule queries, the PopupContainer
 * constructor with the four panel methods, and the WidgetContainer constructor with measure,
 * setLayoutBounds and collectMatchConstraints.
 */
package calradex.dao

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.ListView
import androidx.lifecycle.b1_2
import androidx.lifecycle.c1_2
import androidx.lifecycle.v0_2
import androidx.lifecycle.x0_2
import androidx.lifecycle.z0_2
import androidx.room.b0_2
import androidx.room.e0_2
import anim.ShapeAnimation
import anim.model.ShapeEntry
import app.cloud.CloudLog
import app.cloudsync.CloudCodecUtils
import app.cursor.CloudAppUtils
import app.layout.Widget
import app.layout.WidgetContainer
import app.layout.measure.WidgetMeasure
import app.popup.PanelClickListener
import app.popup.PopupContainer
import app.popup.PopupListWindow
import app.track2.ChattyTracker
import app.track2.TrackErrorMessage
import app.track2.TrackTask
import app.track2.ChattyMessage
import app.track2.chatty.ChattyReporters
import app.track2.TrackThreads
import app.track2.WorkThread
import app.track2.event.TrackEvent
import app.track2.log.TrackLogger
import app.wifi.cloud.CloudSyncHelper
import com.coui.appcompat.poplist.RoundFrameLayout
import com.heytap.cloudkit.libcommon.db.CloudPublicBase
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule
import com.oplus.WifiBackupRestoreApplication
import msgsdk.McsHelperHolder
import msgsdk.log.McsLog
import viewmodel.d_2
import viewmodel.EmptyViewModelExtras
import viewmodel.ViewModelExtras
import java.util.LinkedList
import java.util.Queue

class CloudStateHelper : androidx.core.widget.k_2 {
    /**
     * Set by every constructor: a plain monitor for getPreferences, the entries list, a
     * RuleStatement, the default creation extras, the popup container, the root widget container,
     * or the parameter map used by track.
     */
    @JvmField
    val lock: Any

    /**
     * Holds the storage context, the ShapeAnimation list, the database, the store, the listener
     * that expandPanel installs on the background, the widget list that collectMatchConstraints
     * fills, or the log tag for track.
     */
    @JvmField
    var source: Any? = null

    /**
     * Holds the cached SharedPreferences, the created animations, a RuleInsertAdapter, the
     * factory, the listener that collapsePanel records, the WidgetMeasure reused by measure, or
     * the event id.
     */
    @JvmField
    var logger: Any? = null

    /**
     * The argument is ignored. source is set only when a context is available, and logger only
     * when source is non-null, so both may stay null and getPreferences tries again later.
     */
    constructor(unused: Int) {
        lock = Any()
        val context: Context? = McsHelperHolder.instance.context
        if (context != null) {
            var cryptoType: String? = null
            try {
                // Looks the property up reflectively; any exception leaves cryptoType null, which
                // then counts as not file-encrypted.
                val method = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String::class.java)
                cryptoType = method.invoke(null, "ro.crypto.type") as String?
            } catch (_: Exception) {
            }
            // Only the exact value "file" counts, so null, empty or any other value selects the
            // application context.
            val isFileEncrypted: Boolean = "file" == cryptoType
            McsLog.log("fbeVersion is $isFileEncrypted")
            // File-based encryption keeps the preferences in device protected storage
            source = if (isFileEncrypted) {
                context.createDeviceProtectedStorageContext()
            } else {
                context.applicationContext
            }
        }
        // Reads source back instead of a local, so when no context was found this is null and no
        // preferences are opened.
        val storageContext = source as Context?
        if (storageContext != null) {
            logger = storageContext.getSharedPreferences(
                "shared_msg_sdk", Context.MODE_PRIVATE)
        }
    }

    /**
     * Builds two lists the size of entries that stay index-aligned: position i of source holds a
     * ShapeAnimation over the second component of entry i's shape, and position i of logger holds
     * the animation created from entry i's animatable.
     */
    constructor(entries: List<*>) {
        lock = entries
        source = ArrayList<Any?>(entries.size)
        logger = ArrayList<Any?>(entries.size)
        for (i in 0 until entries.size) {
            val animations = source as MutableList<Any?>
            val shape = (entries[i] as ShapeEntry).shape
            animations.add(ShapeAnimation(shape.second as List<*>))
            val animatable = (entries[i] as ShapeEntry).animatable
            (logger as MutableList<Any?>).add(animatable.createAnimation())
        }
    }

    /**
     * The adapter and statement objects both receive a back-reference to this instance and the
     * same database that the rule queries later read through source.
     */
    constructor(context: CloudPublicBase) {
        source = context
        logger = RuleInsertAdapter(this, context, 8)
        lock = RuleStatement(this, context, 3)
    }

    /**
     * Keeps the store, factory and default extras for getOrCreateViewModel; the two-argument form
     * below passes EmptyViewModelExtras.INSTANCE as the extras.
     */
    constructor(store: c1_2, factory: z0_2, defaultCreationExtras: ViewModelExtras) {
        source = store
        logger = factory
        lock = defaultCreationExtras
    }

    /**
     * The two PanelClickListener instances differ only in their integer argument: expandPanel sets
     * source on the background layer, and collapsePanel records logger as the outside-click
     * listener.
     */
    constructor(container: PopupContainer) {
        lock = container
        source = PanelClickListener(this, 0)
        logger = PanelClickListener(this, 1)
    }

    constructor(store: c1_2, factory: z0_2) : this(store, factory, EmptyViewModelExtras.INSTANCE)

    /**
     * Starts with an empty widget list and a single WidgetMeasure that every measure call reuses.
     */
    constructor(container: WidgetContainer) {
        source = ArrayList<Widget>()
        logger = WidgetMeasure()
        lock = container
    }

    /**
     * source is a fixed log tag, logger the event id, and lock an empty map that putParam fills
     * before track.
     */
    constructor(eventId: String) {
        source = "wifi_fool_proof"
        logger = eventId
        lock = HashMap<String?, String?>()
    }

    /**
     * A repeated key overwrites the earlier value, and the HashMap accepts null keys and values.
     */
    fun putParam(key: String?, value: String?) {
        val params = lock as MutableMap<String?, String?>
        params[key] = value
    }

    /**
     * The parameter map is cleared at the end whether tracking is enabled or not, so each call to
     * track starts a fresh batch of parameters.
     */
    fun track() {
        val enabled: Boolean = CloudCodecUtils.switchStateForWifiSettings
        val params = lock
        if (enabled) {
            val application = WifiBackupRestoreApplication.instance
            val logTag = source as String
            val eventId = logger as String
            val paramMap = params as Map<String?, String?>
            val trackerFireWall = ChattyTracker.fireWall
            val event = TrackEvent(application)
            event.logTag = logTag
            event.putField("logTag", logTag)
            event.eventId = eventId
            event.putField("eventID", eventId)
            event.putAll(paramMap)
            // With category c, this instance's tag and event id x, the key is c_wifi_fool_proof_x,
            // so only events that share all three parts share one rate queue.
            val key = event.category + "_" + event.logTag + "_" + event.eventId
            val fireWall = ChattyTracker.fireWall
            val queues = fireWall.eventQueues
            // Queues are created lazily per key, and this method never removes them.
            var queue = queues.get(key) as Queue<Long>?
            if (queue == null) {
                queue = LinkedList()
                queues.put(key, queue)
            }
            // Keep only the timestamps inside the firewall window
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // The current time is added before trimming, so the event being tracked always counts
            // toward the limit.
            queue.add(elapsedRealtime)
            var oldest = queue.peek()
            // Example with a 60000 ms window at time 100000: entries older than 40000 are polled,
            // and an entry at exactly 40000 stays because the comparison is strict.
            while (oldest != null && oldest < elapsedRealtime - fireWall.windowMillis) {
                queue.poll()
                oldest = queue.peek()
            }
            val count = queue.size.toLong()
            // A count equal to maxEvents is still allowed; the first excess event makes the count
            // maxEvents + 1.
            val allowed = count <= fireWall.maxEvents
            // While over the limit, only counts ending in 1 log a warning. With maxEvents 10,
            // counts 11 and 21 warn and 12 to 20 do not, so a flood logs one warning per ten
            // events.
            if (!allowed && count % 10 == 1L) {
                TrackLogger.warn("FireWall", ChattyMessage(fireWall, key, count))
            }
            if (!allowed) {
                // Too many events with the same key: hand them to the chatty event reporter
                val reporter = ChattyReporters.reporter
                val applicationContext: Context? = event.context.applicationContext
                // Without an application context, the over-limit event is logged as an error and
                // not posted.
                if (applicationContext == null) {
                    TrackLogger.error("ChattyEventTracker", androidx.room.a_2(14))
                } else {
                    val task = androidx.emoji2.text.n_2(reporter, applicationContext, event, 5)
                    val counter = WorkThread.counter
                    val worker = TrackThreads.worker
                    // The handler check and the enqueue happen under the worker's lock, so a task
                    // goes either to the live handler or into pendingTasks while the handler is
                    // still null.
                    synchronized(worker) {
                        val handler: Handler? = worker.handler
                        if (handler != null) {
                            handler.post(task)
                        } else {
                            worker.pendingTasks.add(task)
                        }
                    }
                }
            } else {
                // Only this branch catches exceptions: a failure while building or posting the
                // normal task is logged, and the event is not sent.
                try {
                    val task = TrackTask(event, 0)
                    val counter = WorkThread.counter
                    val worker = TrackThreads.worker
                    synchronized(worker) {
                        val handler: Handler? = worker.handler
                        if (handler != null) {
                            handler.post(task)
                        } else {
                            worker.pendingTasks.add(task)
                        }
                    }
                } catch (e: Exception) {
                    TrackLogger.error("OplusTrack", TrackErrorMessage(e, 0))
                }
            }
        } else {
            CloudLog.log(2, "WifiOCloudTracker", "track disable")
        }
        (params as MutableMap<*, *>).clear()
    }

    /**
     * Double-checked lazy setup: the first read returns a cached instance without locking, and the
     * second read under lock keeps two threads from both opening the preferences.
     */
    fun getPreferences(): SharedPreferences? {
        val sharedPreferences = logger as SharedPreferences?
        if (sharedPreferences != null) {
            return sharedPreferences
        }
        synchronized(lock) {
            val sharedPreferences1 = logger as SharedPreferences?
            if (sharedPreferences1 == null) {
                // When the constructor found no context, this is null and the method returns null.
                val context = source as Context?
                if (context != null) {
                    val created = context.getSharedPreferences(
                        "shared_msg_sdk", Context.MODE_PRIVATE)
                    logger = created
                    return created
                }
            }
            return sharedPreferences1
        }
    }

    /**
     * Example: com.example.MyModel gives the key
     * androidx.lifecycle.ViewModelProvider.DefaultKey:com.example.MyModel, so each class has one
     * default slot in the store.
     */
    fun <T : x0_2> getViewModel(modelClass: Class<T>): T {
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
        return getOrCreateViewModel(modelClass, key)
    }

    /**
     * Reuses the instance stored under key when it has the requested class; otherwise it creates
     * one through the factory and stores it in place of whatever was there.
     */
    fun <T : x0_2> getOrCreateViewModel(modelClass: Class<T>, key: String): T {
        val store = source as c1_2
        val existing = store.a.get(key) as x0_2?
        if (modelClass.isInstance(existing)) {
            val onRequeryFactory = logger as? b1_2
            if (onRequeryFactory != null) {
                val savedStateFactory = onRequeryFactory as v0_2
                val lifecycle: androidx.lifecycle.o_2? = savedStateFactory.d
                if (lifecycle != null) {
                    androidx.lifecycle.k_2.a(existing, savedStateFactory.e, lifecycle)
                }
            }
            return existing as T
        }
        // The new extras are built from the defaults in lock and carry the key under
        // CloudCodecUtils.verboseLogger before the factory is called.
        val mutableCreationExtras = d_2(lock as ViewModelExtras)
        mutableCreationExtras.a.put(CloudCodecUtils.verboseLogger, key)
        // An AbstractMethodError means the factory lacks the extras-taking method, so creation
        // falls back to create(modelClass) without the extras.
        val viewModel: x0_2 = try {
            (logger as z0_2).c(modelClass, mutableCreationExtras)
        } catch (e: AbstractMethodError) {
            (logger as z0_2).create(modelClass)
        }
        // put returns the instance previously stored under this key, which can only be one of
        // another class here, and that instance gets b() called before it is dropped.
        val previous = store.a.put(key, viewModel) as x0_2?
        previous?.b()
        return viewModel as T
    }

    /**
     * Returns the most recently inserted rule (highest ROWID), or null when the table is empty;
     * each column index is looked up by name, and the lookup throws if a column is missing.
     */
    fun queryLatestRule(): CloudSliceRule? {
        val statement = e0_2.b(0, "SELECT * FROM CloudSliceRule  ORDER BY ROWID DESC LIMIT 1")
        val db = source as b0_2
        db.b()
        db.c()
        return try {
            val cursor = db.j(statement)
            try {
                val ruleIdIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "rule_id")
                val thresholdIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "small_file_threshold")
                val encryptionIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "enable_encryption")
                val largeRulesIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "large_file_rules")
                val timeIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "time")
                // LIMIT 1 means at most one row, and moveToFirst is false only for an empty
                // result.
                val cloudSliceRule = if (cursor.moveToFirst()) {
                    CloudSliceRule().apply {
                        this.ruleId = if (cursor.isNull(ruleIdIndex)) {
                            null
                        } else {
                            cursor.getString(ruleIdIndex)
                        }
                        this.smallFileThreshold = cursor.getLong(thresholdIndex)
                        // Any nonzero integer, such as 1 or 2, reads as true; 0 reads as false.
                        this.enableEncryption = cursor.getInt(encryptionIndex) != 0
                        this.largeFileRulesJson = if (cursor.isNull(largeRulesIndex)) {
                            null
                        } else {
                            cursor.getString(largeRulesIndex)
                        }
                        this.time = cursor.getLong(timeIndex)
                    }
                } else {
                    null
                }
                db.k()
                cloudSliceRule
            } finally {
                // The inner finally closes the cursor even when a column lookup throws, and the
                // outer finally then runs after it in every case.
                cursor.close()
                statement.l0()
            }
        } finally {
            db.h()
        }
    }

    /**
     * Copies the widget's behaviors and size into the shared WidgetMeasure, lets measurer fill in
     * the results, and writes width, height and baseline back; the return value tells whether the
     * measurer asked for another solver pass.
     */
    fun measure(pass: Int, constraintWidget: Widget, measurer: androidx.constraintlayout.widget.e_2): Boolean {
        val measureSpec = logger as WidgetMeasure
        val behaviors = constraintWidget.dimensionBehaviors
        measureSpec.horizontalBehavior = behaviors[0]
        measureSpec.verticalBehavior = behaviors[1]
        measureSpec.horizontalDimension = constraintWidget.getWidth()
        measureSpec.verticalDimension = constraintWidget.getHeight()
        // Reset on every call because the WidgetMeasure is reused; a true left over from an
        // earlier widget would otherwise leak into this result.
        measureSpec.measuredNeedsSolverPass = false
        measureSpec.measureStrategy = pass
        val horizontalMatch = measureSpec.horizontalBehavior == 3
        val verticalMatch = measureSpec.verticalBehavior == 3
        // Example: behaviors (3, 2), a ratio of 1.5 and matchDefaults (4, 0) change the horizontal
        // behavior to 1 and leave the vertical one at 2. A ratio of 0 changes neither.
        val horizontalRatio = horizontalMatch && constraintWidget.dimensionRatio > 0.0f
        val verticalRatio = verticalMatch && constraintWidget.dimensionRatio > 0.0f
        val matchDefaults = constraintWidget.matchConstraintDefaults
        if (horizontalRatio && matchDefaults[0] == 4) {
            measureSpec.horizontalBehavior = 1
        }
        if (verticalRatio && matchDefaults[1] == 4) {
            measureSpec.verticalBehavior = 1
        }
        measurer.b(constraintWidget, measureSpec)
        constraintWidget.setWidth(measureSpec.measuredWidth)
        constraintWidget.setHeight(measureSpec.measuredHeight)
        constraintWidget.hasBaseline = measureSpec.measuredHasBaseline
        constraintWidget.baselineDistance = measureSpec.measuredBaseline
        constraintWidget.hasBaseline = measureSpec.measuredBaseline > 0
        // pass applies only while the measurer runs; the strategy goes back to 0 before returning.
        measureSpec.measureStrategy = 0
        return measureSpec.measuredNeedsSolverPass
    }

    /**
     * Focus and outline handling run only for the pieces that exist: a panel listener for the
     * focus move, and a RoundFrameLayout for the outline reset.
     */
    fun dismissPanel() {
        val panel = lock as PopupContainer
        val listener = panel.panelListener
        if (listener != null) {
            // The listener must be a CloudSyncHelper whose target is a PopupListWindow, or these
            // casts throw.
            val window = (listener as CloudSyncHelper).target as PopupListWindow
            val childAt = window.contentView.getChildAt(0)
            // 64: accessibility focus action
            childAt?.performAccessibilityAction(64, null)
        }
        val content = panel.contentLayer
        PopupContainer.updateAccessibilityState(content, true)
        val content2 = panel.contentLayer
        if (content2 is RoundFrameLayout) {
            content2.b.setEmpty()
            content2.f = 1.0f
            content2.invalidateOutline()
        }
    }

    /**
     * busy is cleared first and set back to true only when a content layer existed and was
     * removed. The pressed background is cleared from the first list child before the layer is
     * detached.
     */
    fun removePanel() {
        val panel = lock as PopupContainer
        panel.busy = false
        val content = panel.contentLayer
        if (content is RoundFrameLayout) {
            content.setAllowDispatchEvent(true)
        }
        val listener = panel.panelListener
        if (listener != null) {
            val helper = listener as CloudSyncHelper
            val window = helper.target as PopupListWindow
            if (window.pressedBackground != null) {
                val contentView = window.contentView
                if (contentView != null && contentView.getChildAt(0) != null) {
                    (helper.target as PopupListWindow).contentView.getChildAt(0).background = null
                }
                (helper.target as PopupListWindow).pressedBackground = null
            }
        }
        val background = panel.backgroundLayer
        PopupContainer.updateAccessibilityState(background, true)
        panel.outsideClickListener = null
        val content2 = panel.contentLayer
        if (content2 != null) {
            panel.removeView(content2)
            // Both contentLayer and contentRef are cleared after removeView, so neither still
            // refers to the detached view.
            panel.contentLayer = null
            panel.contentRef.set(null)
            panel.busy = true
        }
    }

    /**
     * Opposite of collapsePanel: dispatch and scrolling are turned on and list rows become
     * non-focusable. The background becomes a click target using the source listener, and those
     * background steps run only when a background layer exists.
     */
    fun expandPanel() {
        val panel = lock as PopupContainer
        panel.busy = false
        val content = panel.contentLayer
        if (content is RoundFrameLayout) {
            content.setAllowDispatchEvent(true)
        }
        val listener = panel.panelListener
        if (listener != null) {
            val helper = listener as CloudSyncHelper
            // The window is scrollable here, and collapsePanel passes false.
            PopupListWindow.setScrollable(helper.target as PopupListWindow, true)
            val listView: ListView? = (helper.target as PopupListWindow).listView
            if (listView != null) {
                listView.isFocusable = false
                // Visits only the rows that exist now, since childCount counts the attached child
                // views.
                for (i in 0 until listView.childCount) {
                    listView.getChildAt(i).isFocusable = false
                }
            }
        }
        val background = panel.backgroundLayer
        if (background != null) {
            PopupContainer.updateClickState(background, false)
            PopupContainer.updateAccessibilityState(panel.backgroundLayer, false)
            PopupContainer.updateAccessibilityState(panel.contentLayer, false)
            val clickListener = source as View.OnClickListener
            panel.outsideClickListener = clickListener
            panel.backgroundLayer.setOnClickListener(clickListener)
        }
    }

    /**
     * Sets busy and blocks dispatch and scrolling; each current row becomes focusable while the
     * list itself does not. The background loses its click handling, and the logger listener is
     * stored only as outsideClickListener, not set on the view.
     */
    fun collapsePanel() {
        val panel = lock as PopupContainer
        panel.busy = true
        val content = panel.contentLayer
        if (content is RoundFrameLayout) {
            content.setAllowDispatchEvent(false)
        }
        val listener = panel.panelListener
        if (listener != null) {
            val helper = listener as CloudSyncHelper
            PopupListWindow.setScrollable(helper.target as PopupListWindow, false)
            val listView: ListView? = (helper.target as PopupListWindow).listView
            if (listView != null) {
                listView.isFocusable = false
                for (i in 0 until listView.childCount) {
                    listView.getChildAt(i).isFocusable = true
                }
            }
        }
        val background: View? = panel.backgroundLayer
        if (background != null) {
            background.isFocusable = false
            panel.backgroundLayer.isClickable = false
            panel.backgroundLayer.setOnClickListener(null)
            PopupContainer.updateClickState(panel.backgroundLayer, true)
            PopupContainer.updateAccessibilityState(panel.contentLayer, false)
            panel.outsideClickListener = logger as View.OnClickListener
        }
    }

    /**
     * Reads the same columns as queryLatestRule but filters on rule_id; with no ORDER BY, when
     * several rows share the id, whichever row comes first is returned.
     */
    fun getRuleById(id: String?): CloudSliceRule? {
        val statement = e0_2.b(1, "SELECT * FROM CloudSliceRule WHERE rule_id = (?)")
        if (id == null) {
            statement.R(1)
        } else {
            statement.j(1, id)
        }
        val db = source as b0_2
        db.b()
        db.c()
        return try {
            val cursor = db.j(statement)
            try {
                val ruleIdIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "rule_id")
                val thresholdIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "small_file_threshold")
                val encryptionIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "enable_encryption")
                val largeRulesIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "large_file_rules")
                val timeIndex = CloudAppUtils.getColumnIndexOrThrow(cursor, "time")
                var rule: CloudSliceRule? = null
                if (cursor.moveToFirst()) {
                    rule = CloudSliceRule()
                    if (cursor.isNull(ruleIdIndex)) {
                        rule.ruleId = null
                    } else {
                        rule.ruleId = cursor.getString(ruleIdIndex)
                    }
                    rule.smallFileThreshold = cursor.getLong(thresholdIndex)
                    rule.enableEncryption = cursor.getInt(encryptionIndex) != 0
                    if (cursor.isNull(largeRulesIndex)) {
                        rule.largeFileRulesJson = null
                    } else {
                        rule.largeFileRulesJson = cursor.getString(largeRulesIndex)
                    }
                    rule.time = cursor.getLong(timeIndex)
                }
                db.k()
                rule
            } finally {
                cursor.close()
                statement.l0()
            }
        } finally {
            db.h()
        }
    }

    /**
     * Zeroes the minimum sizes before the new width and height are set, then restores them with
     * negatives clamped to 0, so a saved minWidth of -5 comes back as 0. The root in lock, which
     * may be a different container, is then laid out at optimization level pass.
     */
    fun setLayoutBounds(constraintWidget: WidgetContainer, pass: Int, width: Int, height: Int) {
        val minWidth = constraintWidget.minWidth
        val minHeight = constraintWidget.minHeight
        constraintWidget.minWidth = 0
        constraintWidget.minHeight = 0
        constraintWidget.setWidth(width)
        constraintWidget.setHeight(height)
        if (minWidth < 0) {
            constraintWidget.minWidth = 0
        } else {
            constraintWidget.minWidth = minWidth
        }
        if (minHeight < 0) {
            constraintWidget.minHeight = 0
        } else {
            constraintWidget.minHeight = minHeight
        }
        val root = lock as WidgetContainer
        root.optimizationLevel = pass
        root.layout()
    }

    /**
     * Refills source with the direct children whose horizontal or vertical behavior is 3. A child
     * with (1, 3) is kept and one with (1, 1) is not, and the clear at the start drops widgets
     * from earlier calls.
     */
    fun collectMatchConstraints(constraintWidget: WidgetContainer) {
        val widgets = source as ArrayList<Widget>
        widgets.clear()
        val size = constraintWidget.children.size
        for (i in 0 until size) {
            val constraintWidget2 = constraintWidget.children.get(i) as Widget
            val behaviors = constraintWidget2.dimensionBehaviors
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                widgets.add(constraintWidget2)
            }
        }
        // The solver graph is marked invalidated after every collection, even when no child
        // matched.
        constraintWidget.solverGraph.invalidated = true
    }
}
