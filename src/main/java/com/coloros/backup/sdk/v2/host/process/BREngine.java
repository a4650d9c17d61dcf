/*
 * Runs backup/restore plugins on worker threads and reports each plugin's events and the overall
 * end to one listener. Callers set a listener and config, then start plugins. Each plugin, plus
 * any child plugins read from BRPluginSource, becomes a Task that WorkThreadPool queues in mTasks
 * under a task ID. Worker threads poll those queues, create or reuse a BRPluginProxy, run it by
 * its run type and decrement mRunningTaskCount; once that count is zero after work was taken, an
 * idle worker calls onAllEnd. The cancel flags are checked before each task runs, and release
 * stops the workers and quits the handler threads.
 */
package com.coloros.backup.sdk.v2.host.process;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.coloros.backup.sdk.utils.HypnusServiceHelper;
import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.common.utils.BRExceptionHandler;
import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.backup.sdk.v2.common.utils.PerfServiceManager;
import com.coloros.backup.sdk.v2.common.utils.StaticHandler;
import com.coloros.backup.sdk.v2.compat.BRPluginProxyCompatV1;
import com.coloros.backup.sdk.v2.compat.BRPluginServiceInfoCompatV1;
import com.coloros.backup.sdk.v2.host.BRPluginProxy;
import com.coloros.backup.sdk.v2.host.BRPluginServiceInfo;
import com.coloros.backup.sdk.v2.host.BRPluginSource;
import com.coloros.backup.sdk.v2.host.listener.BRListener;
import com.coloros.backup.sdk.v2.host.listener.BRListenerHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 对外暴露备份/恢复操作的唯一接口。
 * 备份/恢复接口的UI调用端需要开发者自行使用。API使用说明如下：
 * <p>
 * 1. 接口设置流程
 * 如创建对象{@link BREngine}，设置{@link BRListener}，调用开始接口，
 * 具体的调用接口可以自行组合必要的参数。
 * <p>
 * 2.释放对象
 * 功能完成主动调用{@link BREngine#release()} 来释放引擎中的资源
 */
public class BREngine {
    public static final String TAG = "BackupEngine";
    /**
     * Key under which Task.run stores the run type in the config bundle passed to the proxy.
     */
    public static final String RUN_TYPE = "runType";
    /**
     * Each value selects one proxy method in Task.run; values 1 to 3 are the manual sequence,
     * where steps and end reuse the proxy made at begin.
     */
    public static final int RUN_TYPE_AUTO = 0;
    public static final int RUN_TYPE_MANUAL_BEGIN = 1;
    public static final int RUN_TYPE_MANUAL_STEP = 2;
    public static final int RUN_TYPE_MANUAL_END = 3;
    public static final int RUN_TYPE_PREVIEW = 4;

    /**
     * Five minutes (300000 ms), used both as the argument passed on each refresh and as the
     * minimum gap startPlugin waits before scheduling another refresh.
     */
    private static final int HYPNUS_TIME_OUT = 5 * 60 * 1000;
    private static final int MSG_FOR_HYPNUS = 0x11;

    private Context mContext;
    private WorkThreadPool mWorkThreadPool;
    private ArrayList<BRPluginServiceInfo> mPluginInfos = new ArrayList<>();
    /**
     * Set by cancelAll and not reset anywhere here, so every task taken afterwards is skipped for
     * the life of the engine.
     */
    private volatile boolean mIsAllCancel = false;
    /**
     * Per-plugin cancel flags, guarded by synchronizing on the map itself; true makes a worker
     * skip that plugin's queued tasks.
     */
    private final HashMap<BRPluginServiceInfo, Boolean> mCancelMap = new HashMap<>();

    /**
     * Task queues keyed by task ID: the plugin's thread ID for shared work, or a negative ID below
     * -1 for each single-thread task.
     */
    private SparseArray<ConcurrentLinkedQueue<Task>> mTasks = new SparseArray<>();

    private HandlerThread mListenerThread;
    private HandlerThread mReceiveMsgThread;
    private HandlerThread mReceiveWorkThread;

    /**
     * 备份结果接口回调处理
     */
    private BRListenerHandler mBRListenerHandler;

    /**
     * 记录所有的任务，用于cancelAll
     * key为对应的是的Plugin信息
     */
    private ConcurrentHashMap<BRPluginServiceInfo, BRPluginProxy> mRecordTasks = new ConcurrentHashMap<>();

    /**
     * 用于统一处理核心流程中的异常
     */
    private BRExceptionHandler mBRExceptionHandler = new BRExceptionHandler();

    /**
     * Counts queued tasks not yet finished or skipped; applyTask increments it, and workers
     * decrement it after running or skipping a task.
     */
    private AtomicInteger mRunningTaskCount = new AtomicInteger(0);
    /**
     * Set whenever a worker takes a task and cleared when onAllEnd is reported, so each burst of
     * work produces one onAllEnd.
     */
    private volatile boolean mDirtyOnAllEnd = false;
    private BREngineConfig mConfig;

    private HashMap<String, List<BRPluginServiceInfo>> mChildPlugins; // 所有子插件，key为父插件的UniqueID
    /**
     * Time of the last refresh done by HypnusHandler; 0 means none, which lets the next
     * startPlugin schedule one.
     */
    private long mLastSetHypnusTime;
    private HypnusHandler mHypnusHandler;

    /**
     * Starts the three handler threads and, through WorkThreadPool, two worker threads at once;
     * they run until release is called.
     */
    public BREngine(Context context) {
        BRLog.d(TAG, "new BREngine()");
        mContext = context;
        mListenerThread = new HandlerThread("mListenerThread");
        mListenerThread.start();
        mReceiveMsgThread = new HandlerThread("mReceiverMsgThread");
        mReceiveMsgThread.start();
        mReceiveWorkThread = new HandlerThread("mReceiverWorkThread");
        mReceiveWorkThread.start();
        mWorkThreadPool = new WorkThreadPool();

        // PerfService 性能优化
        PerfServiceManager.perfServiceInit();
        PerfServiceManager.perfServiceEnable();
        try {
            HypnusServiceHelper.hypnusServiceInit();
        } catch (Exception e) {
            BRLog.e(TAG, "HypnusServiceHelper.HypnusSetAction init failed");
        }
        // Refresh messages are handled on the main looper, so mLastSetHypnusTime is written from
        // the main thread.
        mHypnusHandler = new HypnusHandler(this, context.getMainLooper());
    }

    /**
     * 设置用于接收回调的impl
     *
     * @param listener 回调实例
     */
    public void setBRListener(BRListener listener) {
        // A null listener is ignored. The handler is created only once on the listener thread, and
        // later calls only swap the listener inside it.
        if (listener != null) {
            if (mBRListenerHandler == null) {
                Looper lls = mListenerThread.getLooper();
                if (lls != null) {
                    mBRListenerHandler = new BRListenerHandler(lls);
                } else {
                    // HandlerThread.getLooper returns null once the thread is no longer alive, for
                    // example after release, so no handler can be created then.
                    BRLog.w(TAG, "looper is not alive when setBRListener!");
                }
            }
            BRLog.i(TAG, "setBRListener: " + listener);
            if (mBRListenerHandler != null) {
                mBRListenerHandler.setListener(listener);
            }
        }
    }

    /**
     * 运行指定的备份/恢复插件及其子插件
     *
     * @param info    需要要启动的插件信息
     * @param runType 0===自动   1~3 === 手动   4 === 预览
     */
    public void startPlugin(BRPluginServiceInfo info, int runType) {
        // Schedules a refresh one second ahead only if none is pending and five minutes have
        // passed. Example: last refresh at t, a start at t+4 min schedules nothing, and a start at
        // t+6 min schedules one.
        if (mHypnusHandler != null && !mHypnusHandler.hasMessages(MSG_FOR_HYPNUS) &&
                (System.currentTimeMillis() - mLastSetHypnusTime) >= HYPNUS_TIME_OUT) {
            mHypnusHandler.sendEmptyMessageDelayed(MSG_FOR_HYPNUS, 1000);
        }
        // Clears any earlier cancel flag for this plugin before queuing, so restarting a cancelled
        // plugin runs it.
        synchronized (mCancelMap) {
            mCancelMap.put(info, false);
        }
        if (mBRListenerHandler != null) {
            mBRListenerHandler.onPluginAdd(info, null);
        }
        // Queues the parent before its children; each child gets its own Task with the same run
        // type.
        mWorkThreadPool.applyTask(new Task(info, runType));

        //查找当前info是否存在child
        HashMap<String, List<BRPluginServiceInfo>> childs = getChildPlugins();
        if (childs != null) {
            // Children are keyed by the parent's unique ID. Only direct children are started here,
            // because children's own children are not looked up.
            List<BRPluginServiceInfo> childChilds = childs.get(info.getUniqueID());
            if (childChilds != null && childChilds.size() > 0) {
                for (BRPluginServiceInfo item : childChilds) {
                    BRLog.d(TAG, "start offer child:" + item);
                    if (mBRListenerHandler != null) {
                        mBRListenerHandler.onPluginAdd(item, null);
                    }
                    mWorkThreadPool.applyTask(new Task(item, runType));
                }
            }
        }
    }

    public void startPlugin(BRPluginServiceInfo info) {
        startPlugin(info, RUN_TYPE_AUTO);
    }

    /**
     * 使用备份/恢复插件准备完成后，可以使用该方法开启备份/恢复。
     * 此方法中会依次添加并开启列表中的插件。
     *
     * @param list    需要运行的插件列表
     * @param runType 插件运行类型：<p>
     *                   0、自动模式;<p>
     *                   1~3、手动模式;<p>
     *                   4、预览模式;<p>
     */
    public void start(List<BRPluginServiceInfo> list, int runType) {
        // Keeps the list for invokeOtherPluginMethod lookups; a null list starts nothing.
        int count = 0;
        if (list != null) {
            mPluginInfos.addAll(list);
            count = list.size();
        }
        for (int i = 0; i < count; i++) {
            BRLog.d(TAG, "start offer" + list.get(i));
            startPlugin(list.get(i), runType);
        }
    }

    public void start(List<BRPluginServiceInfo> list) {
        start(list, RUN_TYPE_AUTO);
    }

    /**
     * 暂停指定的插件
     *
     * @param info 需要被暂停的插件
     */
    public void pausePlugin(BRPluginServiceInfo info) {
        // Only plugins whose proxy a worker has already created are reached; tasks still waiting
        // in a queue are not paused.
        BRPluginProxy proxy = mRecordTasks.get(info);
        if (proxy != null) {
            proxy.doPause(null);
        }
    }

    /**
     * 继续运行指定的插件
     *
     * @param info 需要被继续运行的插件
     */
    public void continuePlugin(BRPluginServiceInfo info) {
        BRPluginProxy proxy = mRecordTasks.get(info);
        if (proxy != null) {
            proxy.doContinue(null);
        }
    }

    /**
     * 取消指定的插件
     *
     * @param info 需要被取消的插件
     */
    public void cancelPlugin(BRPluginServiceInfo info) {
        // Sets the flag before cancelling the proxy, so a task not yet taken is skipped even
        // though no proxy exists for it.
        synchronized (mCancelMap) {
            mCancelMap.put(info, true);
        }
        BRPluginProxy impl = mRecordTasks.get(info);
        if (impl != null) {
            impl.cancel(null);
        }
    }

    /**
     * Runs a named method on a plugin found by unique ID, on the caller's thread, and returns its
     * result or null when no plugin matches.
     */
    public Bundle invokeOtherPluginMethod(String pluginID, String method, Bundle params) {
        BRPluginServiceInfo info = null;
        // The last match wins, and children are searched after the started list, so a child with
        // the same ID overrides a top-level match.
        for (BRPluginServiceInfo item : mPluginInfos) {
            if (item.getUniqueID().equals(pluginID)) {
                info = item;
            }
        }
        //查找当前info是否存在child
        HashMap<String, List<BRPluginServiceInfo>> childs = getChildPlugins();
        if (childs != null) {
            List<BRPluginServiceInfo> childChilds = null;
            Iterator iter = childs.values().iterator();
            while (iter.hasNext()) {
                childChilds = (List<BRPluginServiceInfo>) iter.next();
                for (BRPluginServiceInfo item : childChilds) {
                    if (item.getUniqueID().equals(pluginID)) {
                        info = item;
                    }
                }
            }
        }

        if (info != null) {
            // Builds a new proxy for each call instead of using the one in mRecordTasks, wired
            // with the same handlers, config and listener as worker proxies.
            BRPluginProxy proxy = new BRPluginProxy(mContext, this, info, mReceiveMsgThread.getLooper(), mReceiveWorkThread.getLooper());
            proxy.setBRExceptionHandler(mBRExceptionHandler);
            proxy.setBREngineConfig(mConfig);
            proxy.setBRListener(mBRListenerHandler);
            // Same bundle layout as a worker run: engine config under "config" and the plugin's
            // own params under "params".
            Bundle bundle = getConfigBundle();
            bundle.putBundle("params", info.getParams());
            return proxy.invokeMethod(bundle, method, params);
        } else {
            BRLog.w(TAG, "invokeOtherPluginMethod not info found:" + pluginID);
            return null;
        }
    }

    /**
     * 暂停所有插件任务
     */
    public void pauseAll() {
        for (BRPluginProxy impl : mRecordTasks.values()) {
            impl.doPause(null);
        }
    }

    /**
     * 继续所有插件任务
     */
    public void continueAll() {
        for (BRPluginProxy impl : mRecordTasks.values()) {
            impl.doContinue(null);
        }
    }

    /**
     * 取消所有插件任务
     */
    public void cancelAll() {
        // Setting the flag first keeps workers from starting queued tasks while running proxies
        // are being cancelled.
        mIsAllCancel = true;
        for (BRPluginProxy impl : mRecordTasks.values()) {
            BRLog.d(TAG, "plugin onCancel: " + impl);
            impl.cancel(null);
        }
        BRListener listener = mBRListenerHandler;
        int taskCount = mRunningTaskCount.get();
        // With no counted task, onAllEnd is reported here directly on the caller's thread,
        // carrying the config bundle.
        if (taskCount == 0) {
            if (listener != null) {
                Bundle resultBundle = new Bundle();
                // Creates and keeps a default config when none was set, matching getConfigBundle.
                if (mConfig != null) {
                    resultBundle.putBundle("config", mConfig.getBundle());
                } else {
                    mConfig = new BREngineConfig();
                    resultBundle.putBundle("config", mConfig.getBundle());
                }
                BRLog.d(TAG, "cancelAll ,no task do onAllEnd");
                listener.onAllEnd(resultBundle);
            }
        }
    }

    /**
     * 获取当前设置的回调
     *
     * @see BRListener
     */
    public BRListener getBRListener() {
        return mBRListenerHandler;
    }

    /**
     * 传入设置Engine全局的config
     *
     * @param config
     * @see BREngineConfig
     */
    public void setBRConfig(BREngineConfig config) {
        // A null config is accepted; the log level changes only for a non-null one, and later
        // bundles then use a default config.
        mConfig = config;
        BRLog.d(TAG, "setBRConfig: " + mConfig);
        if (mConfig != null) {
            BRLog.setLogLevel(mConfig.getLogLevel());
        }
    }

    /**
     * 释放掉核心流程中所有的资源.当调用任务开始的接口之后，需要主动调用该接口来释放资源。
     */
    public void release() {
        // Stopping only sets each worker's flag, so a worker ends after its current task or its
        // current 500 ms sleep; the threads are not joined.
        if (mWorkThreadPool != null) {
            mWorkThreadPool.stop();
        }
        // Quitting the listener looper means callbacks posted after this point are not handled.
        Looper l = mListenerThread.getLooper();
        if (l != null) {
            l.quit();
        }
        Looper lm = mReceiveMsgThread.getLooper();
        if (lm != null) {
            lm.quit();
        }

        Looper lw = mReceiveWorkThread.getLooper();
        if (lw != null) {
            lw.quit();
        }
        // PerfService 性能优化（结束）
        PerfServiceManager.perfServiceDisable();
        try {
            // Called with 0 where each refresh passes HYPNUS_TIME_OUT.
            HypnusServiceHelper.hypnusSetAction(12, 0);
        } catch (Exception e) {
            BRLog.e(TAG, "HypnusServiceHelper.HypnusSetAction failed");
        }
        // Reset so that a later startPlugin can schedule a refresh right away.
        mLastSetHypnusTime = 0;
    }

    /**
     * Returns a new bundle on each call, so callers can add keys such as "params" without
     * affecting other runs.
     */
    private Bundle getConfigBundle() {
        Bundle bundle = new Bundle();
        if (mConfig != null) {
            bundle.putBundle("config", mConfig.getBundle());
        } else {
            mConfig = new BREngineConfig();
            bundle.putBundle("config", mConfig.getBundle());
        }
        return bundle;
    }

    /**
     * Loaded once and cached; if the source returns null, it is queried again on the next call.
     */
    private HashMap<String, List<BRPluginServiceInfo>> getChildPlugins() {
        if (mChildPlugins == null) {
            mChildPlugins = BRPluginSource.getChildBRPluginServiceInfos(mContext);
        }
        return mChildPlugins;
    }

    /**
     * 用于接收hypnus刷新的Handler，主线程处理。
     */
    private static class HypnusHandler extends StaticHandler<BREngine> {

        /**
         * Holds the engine through StaticHandler, and handleMessage receives it as a parameter.
         */
        public HypnusHandler(BREngine engine, Looper looper) {
            super(engine, looper);
        }

        @Override
        protected void handleMessage(Message msg, BREngine engine) {
            // The time is recorded even when the call throws, so startPlugin still waits five
            // minutes before scheduling another refresh.
            if (msg.what == MSG_FOR_HYPNUS) {
                try {
                    HypnusServiceHelper.hypnusSetAction(12, HYPNUS_TIME_OUT);
                } catch (Exception e) {
                    BRLog.e(TAG, "HypnusServiceHelper.HypnusSetAction failed");
                }
                engine.mLastSetHypnusTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * One queued run of one plugin, carrying the run type that decides which proxy method runs.
     */
    private class Task {
        private final BRPluginServiceInfo mPluginInfo;
        private final int mRunType;

        /**
         * Integer.MIN_VALUE means no ID was assigned; applyTask sets a negative ID below -1 for
         * single-thread plugins.
         */
        private int mSingleTaskID = Integer.MIN_VALUE; // 单线程时有作用

        public Task(BRPluginServiceInfo pluginInfo, int runtype) {
            mPluginInfo = pluginInfo;
            mRunType = runtype;
        }

        public BRPluginServiceInfo getPluginInfo() {
            return mPluginInfo;
        }

        /**
         * Example: a plugin with thread ID 3 uses queue 3, while a single-thread task given -2
         * uses queue -2 whatever its thread ID is.
         */
        public int getTaskID() {
            if (mSingleTaskID != Integer.MIN_VALUE) {
                return mSingleTaskID;
            }
            return mPluginInfo.getThreadID();
        }

        public boolean isSingleThread() {
            return mPluginInfo.isSingleThread();
        }

        public void setSingleTaskID(int taskID) {
            mSingleTaskID = taskID;
        }

        public int getPriority() {
            return mPluginInfo.getPriority();
        }

        /**
         * True for begin, step and end, which WorkThread uses to decide whether a proxy can be
         * reused.
         */
        public boolean isManual() {
            return (mRunType == RUN_TYPE_MANUAL_BEGIN || mRunType == RUN_TYPE_MANUAL_STEP || mRunType == RUN_TYPE_MANUAL_END);
        }

        public boolean isManualBegin() {
            return (mRunType == RUN_TYPE_MANUAL_BEGIN);
        }

        public boolean isManualStep() {
            return (mRunType == RUN_TYPE_MANUAL_STEP);
        }

        public boolean isManualEnd() {
            return (mRunType == RUN_TYPE_MANUAL_END);
        }

        public boolean isPreview() {
            return (mRunType == RUN_TYPE_PREVIEW);
        }

        /**
         * Adds the run type to the config and calls the matching proxy method; an unknown run type
         * calls nothing, but the worker still counts the task as finished.
         */
        public void run(BRPluginProxy plugin, Bundle config) {
            if (plugin == null) {
                BRLog.e(TAG, "run BRPluginProxy, plugin == null!");
                return;
            }
            config.putInt(RUN_TYPE, mRunType);
            switch (mRunType) {
                case RUN_TYPE_AUTO:
                    plugin.runOne(config);
                    break;
                case RUN_TYPE_MANUAL_BEGIN:
                    plugin.runBeginByManual(config);
                    break;
                case RUN_TYPE_MANUAL_STEP:
                    plugin.runStepByManual(config);
                    break;
                case RUN_TYPE_MANUAL_END:
                    plugin.runEndByManual(config);
                    break;
                case RUN_TYPE_PREVIEW:
                    plugin.runPreview(config);
                    break;
            }
        }
    }

    /**
     * 工作线程：从队列中获取需要运行的数据以及插件
     */
    private class WorkThread extends Thread {
        // 线程中包含的任务理论上不需要同步
        private WorkThreadPool mPool;
        /**
         * Volatile so a stopRun from another thread is seen by the run loop.
         */
        private volatile boolean mIsStop = false;
        /**
         * Proxies created by this thread, used only by this thread, so manual step and end find
         * the begin proxy only when they run on the same thread.
         */
        private HashMap<BRPluginServiceInfo, BRPluginProxy> mTasksInThread = new HashMap<BRPluginServiceInfo, BRPluginProxy>();
        private boolean mIsSingleThread = false;

        /**
         * IDs of the queues this thread serves, checked in the order they were added; a claimed ID
         * is never removed.
         */
        private final ArrayList<Integer> mTaskIndexs = new ArrayList<Integer>();

        /**
         * Threads created with an ID below -1 are single-thread and serve only that one queue.
         */
        public WorkThread(WorkThreadPool pool, int taskIndex) {
            mPool = pool;
            mTaskIndexs.add(taskIndex);
            mIsSingleThread = isSingleThread(taskIndex);
        }

        private void addTaskIndex(int taskIndex) {
            mTaskIndexs.add(taskIndex);
        }

        /**
         * Returns the first task found in this thread's own queues. A universal thread with all
         * queues empty claims one unassigned task ID from the pool, keeps serving it from then on,
         * and tries that queue once.
         */
        private Task getTask() {
            Task task = null;
            ConcurrentLinkedQueue<Task> taskQueue = null;
            for (Integer taskIndex : mTaskIndexs) {
                taskQueue = mTasks.get(taskIndex);
                if (taskQueue != null) {
                    task = taskQueue.poll();
                } else {
                    task = null;
                }
                if (task != null) {
                    return task;
                }
            }

            // Single-thread workers never claim IDs, so each serves only its own plugin's queue.
            if (!mIsSingleThread && task == null) {
                Integer applyTaskID = mPool.pollNotApplyedTaskID();
                if (applyTaskID != null) {
                    BRLog.d(TAG, this + " apply getTaskID:" + applyTaskID);
                    addTaskIndex(applyTaskID);
                    taskQueue = mTasks.get(applyTaskID);
                    if (taskQueue != null) {
                        task = taskQueue.poll();
                    }
                }
            }
            return task;
        }

        @Override
        public void run() {
            // Each pass either handles one task or, when idle, checks for the overall end and
            // sleeps.
            while (!mIsStop) {
                Task task = getTask();

                BRPluginServiceInfo info = null;
                BRPluginProxy plugin = null;
                if (task != null) {
                    info = task.getPluginInfo();
                }
                if (info != null) {
                    Boolean isSigleCancel;
                    synchronized (mCancelMap) {
                        isSigleCancel = mCancelMap.get(info);
                    }
                    BRLog.d(TAG, "WorkThread infos: " + info + ", " + this
                            + ", mIsAllCancel:" + mIsAllCancel
                            + ", mCancelMap.get(pluginInfo)" + isSigleCancel
                    );
                    // Marks that work was taken, so the idle branch later reports onAllEnd once
                    // the count drains.
                    mDirtyOnAllEnd = true;
                    // A plugin queued without startPlugin has no entry and is treated as not
                    // cancelled.
                    if (isSigleCancel == null) {
                        isSigleCancel = false;
                    }
                    // A skipped task still decrements the count, otherwise it would never reach
                    // zero and onAllEnd would never fire.
                    if (mIsAllCancel || isSigleCancel) {
                        mRunningTaskCount.decrementAndGet();
                        continue;
                    }
                    //记录在task中
                    boolean isManual = task.isManual();
                    boolean isManualBegin = task.isManualBegin();
                    BRLog.d(TAG, "mTasksInThread: " + mTasksInThread);
                    // Manual step and end reuse the proxy created at begin on this thread; if none
                    // is found, a new proxy is created below.
                    if (isManual && !isManualBegin) {
                        plugin = mTasksInThread.get(info);
                        BRLog.d(TAG, "not need to new BRPluginProxy " + info + ", proxy:" + plugin);
                    }
                    if (plugin == null) {
                        //兼容V1的插件
                        if (info instanceof BRPluginServiceInfoCompatV1) {
                            // Plugin infos of the V1 compat type get the V1 proxy, which is built
                            // without the engine's loopers.
                            plugin = new BRPluginProxyCompatV1(mContext, info);
                        } else {
                            Looper me = mReceiveMsgThread.getLooper();
                            Looper workMe = mReceiveWorkThread.getLooper();
                            plugin = new BRPluginProxy(mContext, BREngine.this, info, me, workMe);
                        }
                        plugin.setBRExceptionHandler(mBRExceptionHandler);
                        plugin.setBREngineConfig(mConfig);
                        plugin.setBRListener(mBRListenerHandler);
                        // Overwrites any earlier proxy for the same info, so pause, continue and
                        // cancel reach the latest one.
                        mRecordTasks.put(info, plugin);
                        mTasksInThread.put(info, plugin);
                        BRLog.d(TAG, "new BRPluginProxy " + info + ", proxy" + plugin);
                    }

                    // Each run gets a new bundle with the engine config and the plugin's params.
                    Bundle config = getConfigBundle();
                    // 向plugin传入PluginInfo中的param
                    config.putBundle("params", info.getParams());
                    BRLog.d(TAG, "proxy start:" + plugin);
                    task.run(plugin, config);
                    // The count drops only after task.run returns, so onAllEnd cannot fire while
                    // this call is in progress.
                    mRunningTaskCount.decrementAndGet();
                    BRLog.d(TAG, "mRunningTaskCount:" + mRunningTaskCount.get() + ", proxy end:" + plugin);
                } else {
                    // onAllEnd fires only when work was taken since the last report and no counted
                    // task remains; the flag is cleared first so other idle workers do not repeat
                    // it.
                    if (mDirtyOnAllEnd) {
                        // 没有正在执行的任务，说明已经全部结束
                        if (mRunningTaskCount.get() == 0) {
                            //重置
                            mDirtyOnAllEnd = false;
                            BRListener listener = mBRListenerHandler;
                            if (listener != null) {
                                Bundle resultBundle = getConfigBundle();
                                BRLog.d(TAG, "do onAllEnd");
                                listener.onAllEnd(resultBundle);
                            }
                        }
                    }

                    try {
                        // Idle threads poll every 500 ms, which also bounds how long stopRun takes
                        // to end an idle thread.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void stopRun() {
            mIsStop = true;
        }

        @Override
        public String toString() {
            return super.toString() + ", " + mTaskIndexs;
        }

        /**
         * Example: -1 is the universal index, so it returns false; -2 or -3 are single-thread IDs
         * and return true.
         */
        private boolean isSingleThread(int taskIndex) {
            return taskIndex < WorkThreadPool.UNIVERSAL_INDEX;
        }
    }

    /**
     * 线程池，主要提供插件任务分配以及调整
     */
    private class WorkThreadPool {
        /**
         * Task ID that marks universal threads. Tasks whose plugin thread ID is -1 share this
         * queue, which every universal thread serves from the start.
         */
        public static final int UNIVERSAL_INDEX = -1; //用于标记通用的线程

        private ArrayList<WorkThread> mThreadArray = new ArrayList<WorkThread>();
        /**
         * Each single-thread task takes the next ID below -1 from this counter.
         */
        private int mSingleThreadCount = 0;
        /**
         * Thread IDs already offered to universal threads, so each ID is offered only once.
         */
        private ArrayList<Integer> mRecordTaskIDs = new ArrayList<Integer>();
        // 策略：多线程中的通用线程，如果有空闲则获取引擎中的对应线程ID
        private ConcurrentLinkedQueue<Integer> mNotApplyedTaskIDs = new ConcurrentLinkedQueue<Integer>();

        /**
         * By default, two universal threads serve the -1 queue and claim other thread IDs.
         */
        public WorkThreadPool() {
            this(2);
        }

        public WorkThreadPool(int universalThreadCount) {
            for (int i = 0; i < universalThreadCount; i++) {
                WorkThread thread = new WorkThread(this, UNIVERSAL_INDEX);
                thread.start();
                mThreadArray.add(thread);
            }
        }

        public Integer pollNotApplyedTaskID() {
            return mNotApplyedTaskIDs.poll();
        }

        /**
         * Synchronized so ID assignment and queue creation do not interleave. Example: the first
         * two single-thread tasks get IDs -2 and -3, each with a new thread. A plugin with thread
         * ID 5 is offered for claiming the first time, and later tasks with ID 5 only join queue
         * 5.
         */
        public synchronized void applyTask(Task task) {
            int applyTaskID = task.getTaskID(); //单线程的ID在下面重新分配
            BRLog.d(TAG, "WorkThreadPool mRecordTaskIDs" + mRecordTaskIDs + ", applyTaskID:" + applyTaskID + ", task:" + task.getPluginInfo());
            // 单线程模式，单独起一个新的线程来执行
            if (task.isSingleThread()) {
                applyTaskID = (UNIVERSAL_INDEX - (++mSingleThreadCount));
                task.setSingleTaskID(applyTaskID);
                WorkThread thread = new WorkThread(this, applyTaskID);
                thread.start();
                mThreadArray.add(thread);
                BRLog.d(TAG, "WorkThreadPool start new thread: " + applyTaskID);
            } else {
                // 多线程模式
                if (applyTaskID != UNIVERSAL_INDEX && !mRecordTaskIDs.contains(applyTaskID)) {
                    // 记录分配到线程的任务编号
                    mRecordTaskIDs.add(applyTaskID);
                    // 记录由于线程不足待分配的编号
                    mNotApplyedTaskIDs.offer(applyTaskID);
                    BRLog.d(TAG, "WorkThreadPool mNotApplyedTaskIDs.offer(applyTaskID)" + applyTaskID);
                } else {
                    BRLog.d(TAG, "WorkThreadPool no need to apply.");
                }
            }

            // The queue for an ID is created on first use and shared by every later task with that
            // ID.
            ConcurrentLinkedQueue<Task> taskQueue = mTasks.get(applyTaskID);
            if (taskQueue != null) {
                taskQueue.add(task);
            } else {
                taskQueue = new ConcurrentLinkedQueue<Task>();
                taskQueue.add(task);
                mTasks.put(applyTaskID, taskQueue);
            }
            // One count per queued task, balanced by the single decrement a worker makes when it
            // runs or skips that task.
            mRunningTaskCount.incrementAndGet();
        }

        public void stop() {
            // Covers the universal threads and every single-thread worker started so far.
            int count = mThreadArray.size();
            for (int i = 0; i < count; i++) {
                mThreadArray.get(i).stopRun();
            }
        }
    }
}
