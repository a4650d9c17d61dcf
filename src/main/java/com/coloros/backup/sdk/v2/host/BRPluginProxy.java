/*
 * Drives one backup or restore plugin that runs in another app's service, talking to it over
 * bound-service Messengers. A run binds the service, then sends create, prepare, backup or
 * restore, and destroy requests in that order. Each request blocks the caller in waitForReturn
 * until ReceiverHandler passes the matching reply to receiveReturn. File and tar requests coming
 * from the plugin are moved to a work looper, handled in handleMsg, and answered with
 * sendIntentMsg. While a run is active, the plugin package is kept under a timed protection entry,
 * which progress messages refresh on the main looper.
 */
package com.coloros.backup.sdk.v2.host;

import android.app.OppoWhiteListManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.coloros.backup.sdk.utils.BackupRestoreSrv;
import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.coloros.backup.sdk.v2.common.utils.BRExceptionHandler;
import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.backup.sdk.v2.common.utils.FileUtils;
import com.coloros.backup.sdk.v2.common.utils.StaticHandler;
import com.coloros.backup.sdk.v2.exception.ServiceConnectFailException;
import com.coloros.backup.sdk.v2.host.listener.BRListener;
import com.coloros.backup.sdk.v2.host.process.BREngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BRPluginProxy{

    private static final String TAG = "BRPluginProxy";

    /**
     * Protection period handed to the whitelist manager: 5 * 60 * 1000 = 300000 ms.
     */
    private static final long PROTECT_TIME = 5 * 60 * 1000;
    /**
     * Delay before a progress-triggered protection refresh: 60000 ms, so at most one refresh is
     * pending at a time.
     */
    private static final long UPDATE_DELAY_TIME = 60 * 1000;
    /**
     * Base step for connectServiceBlock's waits; the i-th wait lasts (i + 1) * 1500 ms.
     */
    private static final int RETRY_DURATION = 1500;
    // BR处理时重试次数
    private static final int BR_RETRY_TIMES = 3;
    // service重连重试次数
    private static final int SERVICE_CONNECT_RETRY_TIMES = 3;

    /**
     * Set from outside through setBREngineConfig; getBRType() of 0 means backup and 1 means
     * restore, and run methods do nothing for any other value.
     */
    protected BREngineConfig mBREngineConfig;
    /**
     * Built from the service's reply to create, so it is null until create has succeeded.
     */
    protected BRPluginConfig mBRPluginConfig;
    protected BRListener     mBRListener;

    /**
     * Serves both as the monitor for request/reply and as the slot that holds the reply under key
     * "return".
     */
    private final Bundle mWaitForReturnLock = new Bundle();
    /**
     * Monitor that onServiceConnected notifies to wake connectServiceBlock.
     */
    private final Object mServiceConnectLock = new Object();
    private final Object mInstallLock = new Object();
    /**
     * 是否等待返回
     */
    private volatile boolean mIsWaitReturn;
    /**
     * service是否已连接
     */
    private volatile boolean mIsServiceConnected;
    /**
     * 是否已经调用destroy方法
     */
    private volatile boolean mIsDestroy;
    /**
     * Descriptors opened for the plugin, keyed by path and guarded by the map itself; they stay
     * open until cancel or destroy closes them.
     */
    private HashMap<String, ParcelFileDescriptor> mFileDescriptorMap = new HashMap<>();

    private Context mContext;
    /**
     * Remote service endpoint; it is null whenever the service is unbound or disconnected, and
     * every send checks for that first.
     */
    private Messenger mService;
    private Intent mIntent;
    // 服务信息
    private BRPluginServiceInfo mInfo;
    /**
     * replyTo for every outgoing message, so replies arrive on mReceiverMsgHandler; it is rebuilt
     * in each create.
     */
    private Messenger mMessenger;
    private Handler mReceiverMsgHandler;
    private Handler mReceiverWorkHandler;
    private Handler mPluginProtectHandler;
    // 异常处理
    private BRExceptionHandler mBRExceptionHandler;
    // 引擎
    private BREngine mBREngine;

    // 服务接口
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BRLog.d(TAG, "onServiceConnected, " + name);
            // mService is assigned before the lock is taken, so a woken waiter sees a usable
            // endpoint.
            mService = new Messenger(service);
            synchronized (mServiceConnectLock) {
                mIsServiceConnected = true;
                mServiceConnectLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BRLog.d(TAG, "onServiceDisconnected" + name);
            // Clearing mService and waking any blocked waitForReturn makes it throw
            // ServiceConnectFailException instead of waiting for a reply that will not come.
            mIsServiceConnected = false;
            mService = null;
            synchronized (mWaitForReturnLock) {
                mWaitForReturnLock.notifyAll();
            }
        }
    };

    /**
     * Each handler is created only when its looper is given; the two-argument constructor passes
     * null for both loopers and for the engine.
     */
    public BRPluginProxy(Context context, BREngine engine, BRPluginServiceInfo info, Looper receiveHandleMsgLooper,
                         Looper receiverWorkLooper){
        mContext = context;
        mInfo = info;
        mIntent = info.getIntent();
        mBREngine = engine;

        if (receiveHandleMsgLooper != null) {
            mReceiverMsgHandler = new ReceiverHandler(this, receiveHandleMsgLooper);
        }
        if (receiverWorkLooper != null) {
            mReceiverWorkHandler = new ReceiverWorkHandler(this, receiverWorkLooper);
        }
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            // Protection refreshes run on the main looper, independent of the two receiver
            // loopers.
            mPluginProtectHandler = new PluginProtectHandler(this, mainLooper);
        }
    }

    public BRPluginProxy(Context context,
                         BRPluginServiceInfo brServiceInfo) {
        this(context, null, brServiceInfo, null, null);
    }

    /**
     * 设置引擎的回调
     * 
     * @param listener 回调对象
     */
    public void setBRListener(BRListener listener) {
        mBRListener = listener;
    }

    public void setBRExceptionHandler(BRExceptionHandler exceptionHandler) {
        mBRExceptionHandler = exceptionHandler;
    }

    public BRPluginServiceInfo getServiceInfo() {
        return mInfo;
    }

    public BRPluginConfig getBRPluginConfig() {
        return mBRPluginConfig;
    }

    public BREngineConfig getBREngineConfig() {
        return mBREngineConfig;
    }

    /**
     * 获取插件备份路径，备份时为备份根目录+插件备份目录；恢复时为恢复根目录+插件备份目录；其他类型返回null
     * 
     * @return 路径字符串
     */
    public String getPluginBackupPath() {
        // Needs mBREngineConfig and mBRPluginConfig, so call it only after create. Example: backup
        // root "/r" with backup folder "f" gives "/r/f".
        String path = null;

        if (mBREngineConfig.getBRType() == 0) {
            path = mBREngineConfig.getBackupRootPath() + File.separator + mBRPluginConfig.getBackupFolder();
        } else if (mBREngineConfig.getBRType() == 1) {
            path = mBREngineConfig.getRestoreRootPath() + File.separator + mBRPluginConfig.getBackupFolder();
        }
        return path;
    }

    public void doPause(Bundle args) {
        // arg1 0 sends without waiting for a reply, unlike the lifecycle requests, which pass 1
        // and block.
        sendMessage(9, args, 0);
    }

    public void doContinue(Bundle args) {
        sendMessage(10, args, 0);
    }

    public void cancel(Bundle args) {
        // Once destroy has started, the cancel request is not sent, but open descriptors are
        // released either way.
        if(!mIsDestroy){
            sendMessage(11, args, 0);
        }
        releaseFileDescriptors();
    }

    /**
     * Performs one full lifecycle. When binding or messaging fails with
     * ServiceConnectFailException, it unbinds, drops protection and starts again from create, up
     * to 3 attempts. Any other exception stops the run and goes to the exception handler.
     */
    public void runOne(final Bundle args) {
        int retryTimes = 0;
        Exception t = null;
        try {
            while (retryTimes < BR_RETRY_TIMES) {
                try {
                    if (mBREngineConfig.getBRType() == 0) {
                        create(args);
                        prepare(args);
                        backup(args);
                        destroy(args);
                    } else if (mBREngineConfig.getBRType() == 1) {
                        create(args);
                        prepare(args);
                        restore(args);
                        destroy(args);
                    }
                    // Also reached when the type is neither 0 nor 1, so such a config exits
                    // without doing anything.
                    break;
                } catch (ServiceConnectFailException e) {
                    t = e;
                    retryTimes++;
                    BRLog.e(TAG, "runOne retryTimes:" + retryTimes + ", " + t);
                    releaseService();
                    removePluginProtect();
                }
            }
            // Only true after three connection failures, so t holds the last failure. Example:
            // fail, fail, fail gives retryTimes 3 and onError with code 1.
            if(retryTimes == BR_RETRY_TIMES){
                mBRListener.onError(this,
                        BRListener.ErrorHelper.buildErrorBundle(1, t.toString()));
            }
        } catch (Exception e) {
            if (mBRExceptionHandler != null) {
                mBRExceptionHandler.catchThrowable(1, e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Same retry scheme as runOne, but the lifecycle is create, preview, destroy for both backup
     * and restore.
     */
    public void runPreview(final Bundle args) {
        int retryTimes = 0;
        Exception t = null;
        try {
            while (retryTimes < BR_RETRY_TIMES) {
                try {
                    if (mBREngineConfig.getBRType() == 0) {
                        create(args);
                        preview(args);
                        destroy(args);
                    } else if (mBREngineConfig.getBRType() == 1) {
                        create(args);
                        preview(args);
                        destroy(args);
                    }
                    break;
                } catch (ServiceConnectFailException e) {
                    t = e;
                    retryTimes++;
                    BRLog.e(TAG, "runPreview retryTimes:" + retryTimes + ", " + t);
                    releaseService();
                    removePluginProtect();
                }
            }
            if(retryTimes == BR_RETRY_TIMES){
                mBRListener.onError(this,
                        BRListener.ErrorHelper.buildErrorBundle(1, t.toString()));
            }
        } catch (Exception e) {
            if (mBRExceptionHandler != null) {
                mBRExceptionHandler.catchThrowable(1, e);
            }
            e.printStackTrace();
        }
    }

    /**
     * The manual steps are split into begin, any number of steps, and end, with no retry; a
     * connection failure here goes to the exception handler as a generic exception.
     */
    public void runBeginByManual(final Bundle args) {
        try {
            if (mBREngineConfig.getBRType() == 0) {
                create(args);
                prepare(args);
            } else if (mBREngineConfig.getBRType() == 1) {
                create(args);
                prepare(args);
            }
        } catch (Exception e) {
            if (mBRExceptionHandler != null) {
                mBRExceptionHandler.catchThrowable(1, e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Must follow runBeginByManual, because backup and restore need a bound service and a loaded
     * plugin config.
     */
    public void runStepByManual(final Bundle args) {
        try {
            if (mBREngineConfig.getBRType() == 0) {
                backup(args);
            } else if (mBREngineConfig.getBRType() == 1) {
                restore(args);
            }
        } catch (Exception e) {
            if (mBRExceptionHandler != null) {
                mBRExceptionHandler.catchThrowable(1, e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Unbinds the service and releases descriptors and protection through destroy.
     */
    public void runEndByManual(final Bundle args) {
        try {
            if (mBREngineConfig.getBRType() == 0) {
                destroy(args);
            } else if (mBREngineConfig.getBRType() == 1) {
                destroy(args);
            }
        } catch (Exception e) {
            if (mBRExceptionHandler != null) {
                mBRExceptionHandler.catchThrowable(1, e);
            }
            e.printStackTrace();
        }
    }

    protected void create(final Bundle args) throws ServiceConnectFailException {
        BRLog.d(TAG, "onCreate ");
        // Protection is added before binding, so the plugin package is covered while the service
        // starts.
        addPluginProtect();
        mIsDestroy = false;
        mMessenger = new Messenger(mReceiverMsgHandler);
        // connect service
        connectServiceBlock();
        // create plugin
        Bundle result = waitForReturn(new Runnable() {
            @Override
            public void run() {
                createInner(args);
            }
        });
        // A null reply means no config came back, which aborts the run with a RuntimeException
        // rather than a retryable failure.
        if(result == null){
            BRLog.e(TAG, "onCreate result == null, load config failed!");
            throw new RuntimeException("load config failed!");
        }
        // callback
        mBRPluginConfig = new BRPluginConfig(result);
        BRLog.d(TAG, "onCreate load config:" + mBRPluginConfig);
        mBRListener.onPluginCreate(this, args);
    }

    protected void preview(final Bundle args) throws ServiceConnectFailException{
        // preview
        Bundle result = waitForReturn(new Runnable() {
            @Override
            public void run() {
                // The plugin's backup or restore directory is added to the caller's args bundle
                // before sending, so the caller's bundle is changed.
                args.putString("path", getPluginBackupPath());
                sendMessage(13, args,1);
            }
        });
        // callback
        mBRListener.onPluginPreview(this, result);
    }

    protected void prepare(final Bundle args) throws ServiceConnectFailException {
        // prepare
        Bundle result = waitForReturn(new Runnable() {
            @Override
            public void run() {
                args.putString("path", getPluginBackupPath());
                sendMessage(6, args,1);
            }
        });
        // callback
        mBRListener.onPluginPrepare(this, result);
    }

    protected void backup(final Bundle args) throws ServiceConnectFailException {
        // The reply is not used; progress and errors arrive separately through ReceiverHandler.
        waitForReturn(new Runnable() {
            @Override
            public void run() {
                sendMessage(7, args,1);
            }
        });
    }

    protected void restore(final Bundle args) throws ServiceConnectFailException {
        // restore
        waitForReturn(new Runnable() {
            @Override
            public void run() {
                sendMessage(8, args,1);
            }
        });
    }

    protected void destroy(final Bundle args) throws ServiceConnectFailException{
        // Set first so that a cancel arriving while destroy waits does not send message 11.
        mIsDestroy = true;
        Bundle result = waitForReturn(new Runnable() {
            @Override
            public void run() {
                sendMessage(12, args,1);
            }
        });
        // unbind plugin
        releaseService();
        // callback
        mBRListener.onPluginEnd(this, result);
        releaseFileDescriptors();
        removePluginProtect();
    }

    /**
     * Calls a named method in the plugin, creating the plugin first if no service is bound.
     * Returns the plugin's reply, or null after three connection failures or any other exception.
     * Unlike runOne, a failed attempt does not unbind before retrying.
     */
    public Bundle invokeMethod(final Bundle bundle, final String methodName, final Bundle args) {
        BRLog.d(TAG, "invokeMethod");
        Bundle result = null;
        int retryTimes = 0;
        Exception t = null;
        try {
            while (retryTimes < BR_RETRY_TIMES) {
                try {
                    result = createAndInvokeMethod(bundle, methodName, args);
                    break;
                } catch (ServiceConnectFailException e) {
                    t = e;
                    retryTimes++;
                    BRLog.e(TAG, "createAndInvokeMethod retryTimes:" + retryTimes + ", " + t);
                }
            }
            if(retryTimes == BR_RETRY_TIMES){
                mBRListener.onError(this,
                        BRListener.ErrorHelper.buildErrorBundle(1, t.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private Bundle createAndInvokeMethod(final Bundle bundle, final String methodName, final Bundle args) throws ServiceConnectFailException{
        Bundle result;
        // create also adds protection and replaces mMessenger and mBRPluginConfig; `bundle` is the
        // create argument, while `args` goes to the method itself.
        if(!mIsServiceConnected){
            create(bundle);
        }
        result = waitForReturn(new Runnable() {
            @Override
            public void run() {
                invokeMethodInner(methodName, args);
            }
        });
        return result;
    }

    /**
     * 执行request方法并等待回调结果
     * 
     * @param runnable 执行逻辑
     * @return 回调数据
     */
    private Bundle waitForReturn(Runnable runnable) throws ServiceConnectFailException {
        // Fails fast when there is no endpoint, so the request is never sent to a missing service.
        if (mService == null) {
            BRLog.e(TAG, "waitForReturn, mService == null");
            throw new ServiceConnectFailException();
        }
        // Set before the request goes out, so a reply can only clear it afterwards.
        mIsWaitReturn = true;
        synchronized (mWaitForReturnLock) {
            if (runnable != null) {
                // The request is sent while the lock is held. receiveReturn needs the same lock,
                // so a reply cannot be stored until wait releases it.
                runnable.run();
            }
            // Loops until receiveReturn clears the flag. Each 5-second timeout, or a wake-up from
            // onServiceDisconnected, checks the endpoint again, so a lost service ends the wait
            // with an exception instead of hanging.
            while (mIsWaitReturn) {
                if (mService == null) {
                    BRLog.e(TAG, "waitForReturn, mService == null");
                    throw new ServiceConnectFailException();
                }
                // The slot is cleared before each wait. Because receiveReturn needs this lock and
                // sets both fields together, no reply can be stored during this step.
                mWaitForReturnLock.putBundle("return", null);
                try {
                    mWaitForReturnLock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Read after the loop ends, which happens only once receiveReturn has set the flag and the
        // slot.
        Bundle result = mWaitForReturnLock.getBundle("return");
        return result;
    }

    /**
     * 接收回调返回
     * 
     * @param result 回调数据
     */
    private void receiveReturn(Bundle result) {
        synchronized (mWaitForReturnLock) {
            mIsWaitReturn = false;
            mWaitForReturnLock.putBundle("return", result);
            // notify wakes a single waiter, which is enough because one request is in flight per
            // proxy.
            mWaitForReturnLock.notify();
        }
    }

    /**
     * 加载插件配置并通知服务创建插件
     * 
     * @param args 配置
     */
    private void createInner(final Bundle args) {
        // With null args no create message is sent.
        if (args == null) {
            return;
        }
        Bundle config = args.getBundle("config");
        BREngineConfig engineConfig = new BREngineConfig(config);
        // load all config
        BRPluginConfig[] brPluginConfigs = BRPluginSource.getLocalBRPlugins(mContext);
        // filter the plugin supported the service package
        ArrayList<Bundle> brPluginList = new ArrayList<Bundle>();
        BRLog.d(TAG, "mServiceInfo: " + mInfo);
        for (int i = 0, len = brPluginConfigs.length; i < len; i++) {
            // A plugin config is kept only when its unique ID and version match the bound
            // service's info and its target packages include the service component's package. The
            // inner break stops after the first matching package, so each config is added at most
            // once.
            if (mInfo.getUniqueID().equals(brPluginConfigs[i].getUniqueID())
                    && mInfo.getVersion() == brPluginConfigs[i].getVersion()) {
                String[] targetPackages = brPluginConfigs[i].getTargetPackage();
                String servicePackage = mIntent.getComponent().getPackageName();

                for (String packageName : targetPackages) {
                    if (servicePackage.equals(packageName)) {
                        addShareLibs(mContext, packageName, brPluginConfigs[i]);
                        brPluginList.add(brPluginConfigs[i].getBundle());
                        BRLog.d(TAG, "add brPluginConfigs: " + brPluginConfigs[i]);
                        break;
                    }
                }
            }
        }
        Bundle params = new Bundle();
        // The service receives the filtered plugin bundles, the original engine config and the
        // br_type; br_type is omitted for types other than 0 and 1.
        params.putParcelableArray("plugins", brPluginList.toArray(new Bundle[0]));
        params.putBundle("config", config);
        if(engineConfig.getBRType() == 0){
            params.putInt("br_type", 0);
        }else if(engineConfig.getBRType() == 1){
            params.putInt("br_type", 1);
        }
        sendMessage(0, params, 1);
    }

    /**
     * 发送消息到备份恢复service
     * 
     * @param msg 消息类型
     * @param bundle 消息附加数据
     * @param flag 调用方式标志
     */
    private void sendMessage(int msg, Bundle bundle, int flag) {
        BRLog.d(TAG, "sendMessage:" + msg + ", async:" + flag);
        if (mService == null) {
            BRLog.e(TAG, "sendMessage mService == null");
            return;
        }
        try {
            Bundle send = new Bundle();
            send.putBundle("args", bundle);
            // The what field carries the request code and arg1 the flag. The payload is always
            // wrapped under "args", and replyTo routes the reply to ReceiverHandler.
            Message message = Message.obtain(null, msg, flag, 0, send);
            message.replyTo = mMessenger;
            mService.send(message);
        } catch (Exception e) {
            e.printStackTrace();
            BRLog.d(TAG, "sendMessage " + e);
            if (mBRExceptionHandler != null) {
                mBRExceptionHandler.catchThrowable(1, e);
            }
        }
    }

    private void invokeMethodInner(String methodName, Bundle args) {
        BRLog.d(TAG, "invokeMethod:" + methodName);
        if (mService == null) {
            BRLog.e(TAG, "sendMessage service == null");
            return;
        }
        try {
            Bundle send = new Bundle();
            send.putBundle("args", args);
            send.putString("method", methodName);
            // Code 1 with arg1 1; the method name travels next to the args in the same wrapper
            // bundle.
            Message message = Message.obtain(null, 1, 1, 0, send);
            message.replyTo = mMessenger;
            mService.send(message);
        } catch (Exception e) {
            e.printStackTrace();
            BRLog.d(TAG, "sendMessage " + e);
        }
    }

    /**
     * 发送消息到插件服务
     * 
     * @param intent 要发送的intent
     * @param async 是否异步
     */
    private void sendIntentMsg(Intent intent, boolean async) {
        BRLog.d(TAG, "sendIntentMsg:" + intent + ", async:" + async);
        if (mService == null) {
            BRLog.e(TAG, "sendIntentMsg mService == null");
            return;
        }
        try {
            Bundle send = new Bundle();
            Bundle param = new Bundle();
            param.putParcelable("intent", intent);
            send.putBundle("args", param);
            // Code 2. async true sends arg1 0 and false sends 1, which is the reverse of the
            // boolean.
            Message message = Message.obtain(null, 2, async ? 0 : 1, 0, send);
            message.replyTo = mMessenger;
            mService.send(message);
        } catch (Exception e) {
            e.printStackTrace();
            BRLog.d(TAG, "sendIntentMsg " + e);
            if (mBRExceptionHandler != null) {
                mBRExceptionHandler.catchThrowable(1, e);
            }
        }
    }

    /**
     * 启动并阻塞等待插件服务
     */
    private void connectServiceBlock() {
        // BIND_AUTO_CREATE starts the service if it is not running; the connection result arrives
        // through mConn.
        mContext.bindService(mIntent, mConn, Context.BIND_AUTO_CREATE);
        for (int i = 0; i < SERVICE_CONNECT_RETRY_TIMES; i++) {
            if (mIsServiceConnected) {
                break;
            }
            synchronized (mServiceConnectLock) {
                try {
                    // Waits of 1500, 3000 and 4500 ms give at most 9000 ms in total, and each wait
                    // ends early when onServiceConnected notifies.
                    mServiceConnectLock.wait((i + 1) * RETRY_DURATION);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解绑插件服务并重置连接状态
     */
    private void releaseService() {
        // Resets the state at once instead of waiting for onServiceDisconnected, which unbinding
        // does not trigger.
        mContext.unbindService(mConn);
        mIsServiceConnected = false;
        mService = null;
    }

    @Override
    public String toString() {
        return "BRPluginProxy" + "_[" + mInfo.getUniqueID() + "]";
    }

    /**
     * 设置引擎配置
     */
    public void setBREngineConfig(BREngineConfig engineConfig) {
        mBREngineConfig = engineConfig;
    }

    /**
     * Handles a plugin request forwarded by ReceiverWorkHandler; isLast is only logged. The action
     * picks the handler. invoke_plugin_method sends its own answer, and any other handled action
     * replies with the same intent, now carrying the result extras.
     */
    public void handleMsg(Intent intent, boolean isLast) {
        BRLog.d(TAG, "onReceiveMsg: " + intent + "," + isLast);
        if (intent != null) {
            String method = intent.getAction();
            Intent resultIntent = null;
            if ("get_file_descriptor".equals(method)) {
                resultIntent = getFileDescriptor(intent);
            } else if ("backup_app_data".equals(method)) {
                resultIntent = backupAppData(intent);
            } else if ("restore_app_data".equals(method)) {
                resultIntent = restoreAppData(intent);
            } else if ("tar".equals(method)) {
                resultIntent = tar(intent);
            } else if ("restore_tar".equals(method)) {
                resultIntent = restoreTar(intent);
            } else if ("invoke_plugin_method".equals(method)) {
                handleInvokeMethod(mBREngine, intent);
            } else if ("install_app".equals(method)) {
                // 安装请求在此不做处理
            }
            // Stays null for install_app, for unknown actions, and when a handler rejects empty
            // paths, so those requests get no reply.
            if (resultIntent != null) {
                // send msg engine
                sendIntentMsg(resultIntent, true);
            }
        }
    }

    private Intent getFileDescriptor(Intent intent) {
        String path = intent.getStringExtra("file_path");
        // When no flag is given, the file is opened read-write and created if missing.
        int flag = intent.getIntExtra("file_flag", ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE);
        File file = new File(path);
        if (!file.exists()) {
            // Only the parent directories are created; the file itself is created by the open call
            // through the MODE_CREATE flag.
            FileUtils.mkdirs(file.getParentFile());
        }
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, flag);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fd != null) {
            BRLog.d(TAG, "open file success: " + path);
            ParcelFileDescriptor old;
            synchronized (mFileDescriptorMap) {
                // Reopening the same path replaces the stored descriptor, and the older one is
                // closed right away so only one descriptor per path stays open.
                old = mFileDescriptorMap.put(path, fd);
            }
            if (old != null) {
                try {
                    old.close();
                } catch (IOException e) {
                    BRLog.w(TAG, "close fileDescriptor failed, path:" + path + e);
                }
            }
        }
        // On failure a null descriptor is sent back, which the plugin must expect.
        intent.putExtra("file_descriptor", fd);
        return intent;
    }

    private Intent backupAppData(Intent intent) {
        String backupSrcFolder = intent.getStringExtra("backup_src_folder");
        String backupDstFolder = intent.getStringExtra("backup_dst_folder");
        // Requests missing either folder are dropped, and no reply is sent.
        if (TextUtils.isEmpty(backupSrcFolder) || TextUtils.isEmpty(backupDstFolder)) {
            BRLog.e(TAG, "check: backupSrcFolder, backupDstFolder: " + backupSrcFolder + ", " + backupDstFolder);
            return null;
        }

        FileUtils.mkdirs(new File(backupDstFolder));
        BackupRestoreSrv srv = new BackupRestoreSrv();
        int result = srv.backup(backupSrcFolder, backupDstFolder);
        BRLog.d(TAG, "BackupRestoreSrv backup result: " + result);
    
        // The raw result code from BackupRestoreSrv is passed back without interpretation.
        intent.putExtra("backup_restore_app_data_result", result);
        return intent;
    }

    private Intent restoreAppData(Intent intent) {
        String restoreSrcFolder = intent.getStringExtra("restore_src_folder");
        String restoreDstFolder = intent.getStringExtra("restore_dst_folder");
        if (TextUtils.isEmpty(restoreSrcFolder) || TextUtils.isEmpty(restoreDstFolder)) {
            BRLog.e(TAG, "check: restoreSrcFolder, restoreDstFolder: " + restoreSrcFolder + ", " + restoreDstFolder);
            return null;
        }

        FileUtils.mkdirs(new File(restoreDstFolder));
        BackupRestoreSrv srv = new BackupRestoreSrv();
        int result = srv.restore(restoreSrcFolder, restoreDstFolder);
        BRLog.d(TAG, "BackupRestoreSrv restore result: " + result);

        // Uses the same result key as backupAppData, so the plugin reads both operations the same
        // way.
        intent.putExtra("backup_restore_app_data_result", result);
        return intent;
    }

    private Intent tar(Intent intent) {
        String tarFilePath = intent.getStringExtra("tar_file");
        String srcFolder = intent.getStringExtra("tar_source_folder");
        String agrs = intent.getStringExtra("tar_exclude_agrs");

        if (TextUtils.isEmpty(tarFilePath) || TextUtils.isEmpty(srcFolder)) {
            BRLog.e(TAG, "check: tarFilePath, srcFolder, excludeAgrs: " + tarFilePath + ", " + srcFolder + ", " + agrs);
            return null;
        }

        // Meaning of the "tar" extra: -1 until tar runs, then the tar code, where any nonzero code
        // also deletes the partial archive, or 1 when the source folder is empty.
        int result = -1;
        if (!FileUtils.isEmptyFolder(new File(srcFolder))) {
            BackupRestoreSrv srv = new BackupRestoreSrv();
            result = srv.tar(tarFilePath, srcFolder, "");
            if (result != 0) {
                File mFile = new File(tarFilePath);
                if (mFile.exists()) {
                    FileUtils.deleteFileOrFolder(mFile);
                }
                BRLog.i(TAG, "tar app data error, delete the file");
            }
            BRLog.i(TAG, "delete srcFolder:" + srcFolder);
            // The source folder is deleted after a successful tar and after a failed one, so its
            // data lives on only in the archive.
            FileUtils.deleteFileOrFolder(new File(srcFolder));
        } else {
            result = 1;
            BRLog.d(TAG, "tar empty folder:" + srcFolder);
        }
        BRLog.d(TAG, "BackupRestoreSrv tar result: " + result);
        intent.putExtra("tar", result);

        return intent;
    }

    private Intent restoreTar(Intent intent) {
        String tarFile = intent.getStringExtra("restore_tar_file");
        String packageName = intent.getStringExtra("restore_tar_package");
        String agrs = intent.getStringExtra("tar_exclude_agrs");
        String dstFolder = intent.getStringExtra("restore_tar_app_data_dst_folder");

        int result = -1;

        // Private scratch directory "<package>_rtmp", created by getDir; the archive is extracted
        // here before being copied into place.
        File dataTmpFile = mContext.getDir(packageName + "_rtmp", 0);
        ApplicationInfo appInfo = getAppInfo(mContext, packageName);

        // An app that is not installed returns 1, the same value as a successful restore, so the
        // plugin carries on.
        if (appInfo == null) {
            result = 1;
            intent.putExtra("tar", result);
            BRLog.w(TAG, "app is not installed: " + packageName);
            return intent;
        }

        String appDataPath = dataTmpFile.getAbsolutePath();
        // Restores into the app's own data directory unless the request names a destination.
        String appDataDst = dstFolder == null ? appInfo.dataDir : dstFolder;
        String desktopTarPath = appDataPath + "/data/data/" + appInfo.packageName;
        String oldDesktopTarPath = appDataPath + "/" + appInfo.packageName;
        File f = new File(appDataPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        File appDataTar = new File(tarFile);
        if (appDataTar.exists()) {
            BRLog.d(TAG, "File(appDataTar)!= null");
            BackupRestoreSrv srv = new BackupRestoreSrv();
            int unTarResult = 0;
            if (agrs != null) {
                // The exclude pattern is passed to the extraction as a single "--exclude=" option.
                unTarResult = srv.unTar(tarFile, appDataPath, "--exclude=" + agrs);
            } else {
                unTarResult = srv.unTar(tarFile, appDataPath);
            }
            BRLog.d(TAG, "unTarResult : " + unTarResult);
            if (unTarResult != 0) {
                File mFile = new File(appDataPath);
                if (mFile.exists()) {
                    FileUtils.deleteFileOrFolder(mFile);
                }
                BRLog.d(TAG, "dearchive failed");
            }
            if (unTarResult == 0) {
                File desktopTarFile = new File(desktopTarPath);
                File newPahtTarfile = new File(oldDesktopTarPath);

                String tarPath = null;
                // The "<tmp>/<package>" layout is used only when the "<tmp>/data/data/<package>"
                // layout is missing and it exists; otherwise the data/data layout is tried.
                if (!desktopTarFile.exists() && newPahtTarfile.exists()) {
                    tarPath = oldDesktopTarPath;
                    BRLog.d(TAG, "tarPath = " + tarPath);
                } else {
                    tarPath = desktopTarPath;
                }
                int restoreResult = srv.restore(tarPath, appDataDst);
                // A negative restore code gets exactly one more attempt; any code of zero or more
                // counts as success and sets the result to 1.
                if (restoreResult < 0) { // try one more time
                    restoreResult = srv.restore(tarPath, appDataDst);
                    BRLog.d(TAG, "restore data fail ,so try one more time.");
                }
                if (restoreResult >= 0) {
                    result = 1;
                } else {
                    BRLog.d(TAG, "app data restore fail");
                }
            }
            if (f.exists()) {
                // The scratch directory is cleared after every extraction attempt, whether it
                // succeeded or not.
                srv.cleardir(f.getAbsolutePath());
            }
        } else {
            BRLog.d(TAG, "no tar app data exit");
        }
        intent.putExtra("tar", result);
        return intent;
    }

    private void handleInvokeMethod(BREngine engine, Intent intent) {
        String id = intent.getStringExtra("invoke_plugin_method_plugin_id");
        String method = intent.getStringExtra("invoke_plugin_method_name");
        Bundle args = intent.getBundleExtra("invoke_plugin_method_args");
        BRLog.d(TAG, "invokeMethod:" + method);
        // Forwards the call to another plugin through the engine, which is null when the short
        // constructor was used.
        Bundle result = engine.invokeOtherPluginMethod(id, method, args);
        intent.putExtra("invoke_plugin_method_result", result);
        // send msg engine
        sendIntentMsg(intent, true);
    }

    /**
     * Closes and forgets every descriptor handed out; a failed close is logged and does not stop
     * the rest.
     */
    private void releaseFileDescriptors() {
        synchronized (mFileDescriptorMap) {
            for (Map.Entry<String,ParcelFileDescriptor> entry : mFileDescriptorMap.entrySet()) {
                try {
                    ParcelFileDescriptor value = entry.getValue();
                    if (null != value) {
                        entry.getValue().close();
                    }
                } catch (IOException e) {
                    BRLog.w(TAG, "close fileDescriptor failed, path:" + entry.getKey() + e);
                }
            }
            mFileDescriptorMap.clear();
        }
    }

    private void addShareLibs(Context context, String packageName, BRPluginConfig brPluginConfig) {
        // Only plugins that do not use the parent class loader get extra paths. The dex paths come
        // first, then the app's shared library files. Example: ["p.apk"] and ["l.jar"] give
        // dexPaths ["p.apk", "l.jar"].
        if (!brPluginConfig.isUseParentClass()) {
            String[] paths = brPluginConfig.getDexPath();
            ApplicationInfo appInfo = getAppInfo(context, packageName);
            String[] sharedLibPaths = appInfo.sharedLibraryFiles;
            // When the plugin has no dex paths or the app has no shared libraries, the config
            // keeps its original dex paths.
            if (paths != null && sharedLibPaths != null && sharedLibPaths.length > 0) {
                ArrayList<String> ss = new ArrayList<String>();

                for (String but : paths) {
                    ss.add(but);
                }
                for (String but : sharedLibPaths) {
                    ss.add(but);
                }
                brPluginConfig.putValue("dexPaths", ss.toArray(new String[0]));
            }
        }
    }

    private ApplicationInfo getAppInfo(Context context, String packageName) {
        ApplicationInfo info;
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SHARED_LIBRARY_FILES fills sharedLibraryFiles, which addShareLibs reads; an
            // unknown package gives null.
            info = pm.getApplicationInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        return info;
    }

    private void addPluginProtect() {
        String packageName = mInfo.getPackageName();
        try {
            OppoWhiteListManager oppoWhiteListManager = new OppoWhiteListManager(mContext);
            oppoWhiteListManager.addStageProtectInfo(packageName, PROTECT_TIME);
        } catch (NoSuchMethodError e) {
            BRLog.e(TAG, "NoSuchMethodError");
        }
    }


    private void updatePluginProtect() {
        // hasMessages stops frequent progress messages from stacking refreshes; the next refresh
        // fires 60 s after the first progress message since the last one fired.
        if(mPluginProtectHandler != null && !mPluginProtectHandler.hasMessages(14)){
            mPluginProtectHandler.sendEmptyMessageDelayed(14, UPDATE_DELAY_TIME);
        }
    }

    private void removePluginProtect() {
        String packageName = mInfo.getPackageName();
        if(mPluginProtectHandler != null){
            // Removing the pending refresh first stops a queued message 14 from adding protection
            // again after it was removed.
            mPluginProtectHandler.removeMessages(14);
        }
        try {
            OppoWhiteListManager oppoWhiteListManager = new OppoWhiteListManager(mContext);
            oppoWhiteListManager.removeStageProtectInfo(packageName);
        } catch (NoSuchMethodError e) {
            BRLog.e(TAG, "NoSuchMethodError");
        }
    }

    private static class ReceiverHandler extends StaticHandler<BRPluginProxy> {

        public ReceiverHandler(BRPluginProxy v, Looper looper) {
            super(v, looper);
        }

        @Override
        protected void handleMessage(Message msg, BRPluginProxy proxy) {
            BRLog.d(TAG, "ReceiverHandler" + msg.toString());
            switch (msg.what) {
                // These codes are replies to blocking requests, so each one releases
                // waitForReturn. Pause, continue and cancel replies go through the same path, even
                // though no caller waits for them.
                case 0:
                case 1:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:{
                    Bundle ret = ((Bundle) msg.obj).getBundle("return");
                    proxy.receiveReturn(ret);
                    break;
                }
                case 2:{
                    // Copies the message and renumbers it to 0, so plugin file and tar work runs
                    // on the work looper while this looper stays free to deliver replies.
                    Message newMsg = Message.obtain(msg);
                    newMsg.what = 0;
                    proxy.mReceiverWorkHandler.sendMessage(newMsg);
                    break;
                }
                case 3:{
                    Bundle args = ((Bundle) msg.obj).getBundle("args");
                    // The proxy's class loader is set so that app-specific parcelables in the
                    // progress bundle can be unpacked.
                    args.setClassLoader(proxy.mContext.getClassLoader());
                    // Both counts are read only for logging and default to Integer.MIN_VALUE when
                    // missing.
                    int maxCount = args.getInt("max_count", Integer.MIN_VALUE);
                    int completeCount = args.getInt("completed_count", Integer.MIN_VALUE);
                    BRLog.d(TAG, "ReceiverHandler:" + msg.what + "," + maxCount + ", " + completeCount);
                    proxy.mBRListener.onProgressChanged(proxy, args);
                    // Each progress message also keeps protection alive through a delayed refresh.
                    proxy.updatePluginProtect();
                    break;
                }
                case 4:{
                    Bundle args = ((Bundle) msg.obj).getBundle("args");
                    proxy.mBRListener.onError(proxy, args);
                    break;
                }
            }
        }
    }

    /**
     * Runs plugin requests (descriptors, app data, tar) that ReceiverHandler renumbered to 0.
     */
    private static class ReceiverWorkHandler extends StaticHandler<BRPluginProxy> {
        public ReceiverWorkHandler(BRPluginProxy v, Looper looper) {
            super(v, looper);
        }

        @Override
        protected void handleMessage(Message msg, BRPluginProxy proxy) {
            BRLog.d(TAG, "ReceiverHandler, handleMessage, msg = " + msg.toString());
            if (msg.what == 0) {
                if (msg.obj == null) {
                    BRLog.w(TAG, "ReceiverHandler msg.obj == null");
                    return;
                }
                Intent intent = ((Bundle) msg.obj).getParcelable("args");
                // An arg1 of 0 is passed as isLast; the intent sits under "args", where
                // sendIntentMsg on the plugin side would put it.
                proxy.handleMsg(intent, msg.arg1 == 0);
            }
        }
    }

    private static class PluginProtectHandler extends StaticHandler<BRPluginProxy>{

        public PluginProtectHandler(BRPluginProxy v, Looper looper) {
            super(v, looper);
        }

        @Override
        protected void handleMessage(Message msg, BRPluginProxy proxy) {
            BRLog.d(TAG, "PluginProtectHandler" + msg.toString());
            // Message 14 renews protection by calling addPluginProtect again with the same 300000
            // ms period.
            if (msg.what == 14) {
                proxy.addPluginProtect();
            }
        }
        
    }

}
