/*
 * Implements BRListener as a relay that posts every callback as a Message to a WorkHandler on a
 * given Looper, which unpacks the arguments and calls the listener set through setListener.
 * onPluginAdd must register each plugin before its end event, recording it as unfinished and
 * linking a child to its parent ID. onPluginEnd marks the plugin finished and sends a parent's end
 * message only once that parent and every registered child have finished, holding it in
 * mWaitMsgMap until then. A child's own end event is never passed on. The three tracking maps are
 * guarded by a lock on the class object, shared by all instances.
 */
package com.coloros.backup.sdk.v2.host.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.backup.sdk.v2.common.utils.StaticHandler;
import com.coloros.backup.sdk.v2.host.BRPluginProxy;
import com.coloros.backup.sdk.v2.host.BRPluginServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BRListenerHandler implements BRListener {

    private static final String TAG = "BRListenerHandler";
    private static final boolean DEBUG = false;

    /**
     * Message codes switched on in WorkHandler.handleMessage; each must stay distinct, and the
     * order of the numbers has no meaning.
     */
    private static final int MSG_ON_CREATE           = 0;
    private static final int MSG_ON_PREPARE          = 1;
    private static final int MSG_ON_START            = 2;
    private static final int MSG_ON_END              = 3;
    private static final int MSG_ON_ALL_END          = 4;
    private static final int MSG_ON_PROGRESS_CHANGED = 5;
    private static final int MSG_ON_ERROR            = 6;
    private static final int MSG_ON_PREVIEW          = 7;

    /**
     * Carries the callback arguments in call order; handleMessage casts by position, index 0 a
     * proxy and index 1 a Bundle, except for all-end, where index 0 is the Bundle.
     */
    private class Agrs {
        public Agrs(Object... args) {
            this.objects = args;
        }
        Object[] objects;
    }

    /**
     * Read on the Looper thread when each message is handled, so any message handled while it is
     * null is dropped with a warning.
     */
    private BRListener mBRListener;

    private Handler mHandler;

    private HashMap<String, Boolean> mRecordMap = new HashMap<String, Boolean>(); // 记录插件是否完成
    private HashMap<String, ArrayList<String>> mParentChildRelationshipMap = new HashMap<String, ArrayList<String>>(); // 记录parentId -> 子插件们...
    /**
     * Keyed by the parent's unique ID; the stored Message is obtained but not yet sent.
     */
    private HashMap<String, Message> mWaitMsgMap = new HashMap<String, Message>(); // 记录父插件的结束回调消息（目前只记录父插件）

    public BRListenerHandler(Looper looper) {
        mHandler = new WorkHandler(this, looper);
    }

    public void setListener(BRListener listener) {
        mBRListener = listener;
    }

    public void onPluginAdd(BRPluginServiceInfo serviceInfo, Bundle data) {
        // The class object is the lock, so every instance shares it with onPluginEnd.
        synchronized (getClass()) {
            initRecordPlugin(serviceInfo);
        }
    }

    @Override
    public void onPluginCreate(BRPluginProxy pluginProxy, Bundle data) {
        // Posting rather than calling directly runs the listener on the Looper's thread and keeps
        // callbacks in the order they arrive.
        mHandler.obtainMessage(MSG_ON_CREATE, new Agrs(pluginProxy, data)).sendToTarget();
    }

    @Override
    public void onPluginPreview(BRPluginProxy pluginProxy, Bundle data) {
        mHandler.obtainMessage(MSG_ON_PREVIEW, new Agrs(pluginProxy, data)).sendToTarget();
    }

    @Override
    public void onPluginPrepare(BRPluginProxy pluginProxy, Bundle data) {
        mHandler.obtainMessage(MSG_ON_PREPARE, new Agrs(pluginProxy, data)).sendToTarget();
    }

    @Override
    public void onPluginStart(BRPluginProxy pluginProxy, Bundle data) {
        mHandler.obtainMessage(MSG_ON_START, new Agrs(pluginProxy, data)).sendToTarget();
    }

    @Override
    public void onPluginEnd(BRPluginProxy pluginProxy, Bundle data) {
        synchronized (getClass()) {
            // Marking first lets the check below count the plugin that is ending now.
            setTrueInRecord(pluginProxy);

            boolean isAllEnd = false;
            BRPluginServiceInfo serviceInfo = pluginProxy.getServiceInfo();
            // Example with parent P and children C1, C2: P ends first, check is false and P's
            // message is stored; C1 ends, false, nothing sent; C2 ends, true, the stored P message
            // is sent. If P ends last, it is sent directly.
            isAllEnd = isAllParentAndChildEnd(pluginProxy);
            if(isAllEnd) {
                if(serviceInfo.isParent()) {
                    mHandler.obtainMessage(MSG_ON_END, new Agrs(pluginProxy, data)).sendToTarget();
                } else {
                    // Reaching this branch requires the parent to be finished, so its end message
                    // was stored earlier by the else branch below.
                    Message message = mWaitMsgMap.get(serviceInfo.getParentID());
                    if(message != null) {
                        message.sendToTarget();
                    }
                }
            } else {
                if(serviceInfo.isParent()) {
                    // Obtained but not sent, so it can be fired later by the last child to finish.
                    Message message = mHandler.obtainMessage(MSG_ON_END, new Agrs(pluginProxy, data));
                    mWaitMsgMap.put(serviceInfo.getUniqueID(), message);
                }
            }
        }
    }

    @Override
    public void onAllEnd(Bundle data) {
        BRLog.d(TAG,"onAllEnd");

        mHandler.obtainMessage(MSG_ON_ALL_END, new Agrs(data)).sendToTarget();
    }

    @Override
    public void onProgressChanged(BRPluginProxy pluginProxy, Bundle data) {
        mHandler.obtainMessage(MSG_ON_PROGRESS_CHANGED, new Agrs(pluginProxy, data)).sendToTarget();
    }

    @Override
    public void onError(BRPluginProxy pluginProxy, Bundle data) {
        mHandler.obtainMessage(MSG_ON_ERROR, new Agrs(pluginProxy, data)).sendToTarget();
    }

    /**
     * 静态的消息处理，避免泄露BRListenerHandler
     */
    private static class WorkHandler extends StaticHandler<BRListenerHandler> {

        public WorkHandler(BRListenerHandler listenerHandler, Looper looper) {
            super(listenerHandler, looper);
        }

        @Override
        protected void handleMessage(Message msg, BRListenerHandler listenerHandler) {

            // Safe only because every message posted by this class carries an Agrs object.
            Agrs args = (Agrs) msg.obj;
            Object[] objects = args.objects;
            BRListener listener = listenerHandler.mBRListener;
            if(listener == null) {
                BRLog.w(TAG, "listener == null, msg:" + msg);
                return;
            }

            switch (msg.what) {
                case MSG_ON_CREATE:
                    listener.onPluginCreate((BRPluginProxy)objects[0], (Bundle)objects[1]);
                    break;

                case MSG_ON_PREPARE:
                    listener.onPluginPrepare((BRPluginProxy)objects[0], (Bundle)objects[1]);
                    break;

                case MSG_ON_START:
                    listener.onPluginStart((BRPluginProxy)objects[0], (Bundle)objects[1]);
                    break;

                case MSG_ON_END:
                    listener.onPluginEnd((BRPluginProxy)objects[0], (Bundle)objects[1]);
                    break;

                case MSG_ON_ALL_END:
                    listener.onAllEnd((Bundle)objects[0]);
                    break;

                case MSG_ON_PROGRESS_CHANGED:
                    listener.onProgressChanged((BRPluginProxy)objects[0], (Bundle)objects[1]);
                    break;

                case MSG_ON_ERROR:
                    listener.onError((BRPluginProxy)objects[0], (Bundle)objects[1]);
                    break;

                case MSG_ON_PREVIEW:
                    listener.onPluginPreview((BRPluginProxy)objects[0], (Bundle)objects[1]);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 初始化记录的插件是否完成的相关数据
     *
     * @param serviceInfo 插件服务单位
     */
    private void initRecordPlugin(BRPluginServiceInfo serviceInfo) {
        // Re-adding the same plugin resets its flag to false; a repeated child ID is appended
        // again, which leaves the end check unchanged since both entries read the same flag.
        String uniqueId = serviceInfo.getUniqueID();
        mRecordMap.put(uniqueId, false);

        if (!serviceInfo.isParent()) {
            String parentId = serviceInfo.getParentID();
            ArrayList<String> list = mParentChildRelationshipMap.get(parentId);
            if (list == null) {
                list = new ArrayList<String>();
                mParentChildRelationshipMap.put(parentId, list);
            }
            list.add(uniqueId);
        }
    }

    /**
     * 标记插件已完成
     *
     * @param pluginProxy 插件对象
     */
    private void setTrueInRecord(BRPluginProxy pluginProxy) {
        String uniqueId = pluginProxy.getServiceInfo().getUniqueID();
        mRecordMap.put(uniqueId, true);
    }

    /**
     * 判断父插件和子插件是否全部执行完成
     *
     * @param pluginProxy 当前的插件对象
     * @return 结果true or false
     */
    private boolean isAllParentAndChildEnd(BRPluginProxy pluginProxy) {
        // Whether called for a parent or a child, the check runs over the whole group identified
        // by the parent ID.
        BRPluginServiceInfo serviceInfo = pluginProxy.getServiceInfo();
        String parentId;
        if (!serviceInfo.isParent()) {
            parentId = serviceInfo.getParentID();
        } else {
            parentId = serviceInfo.getUniqueID();
        }
        Boolean isParentEnd = mRecordMap.get(parentId);
        // A parent never registered through onPluginAdd reads as null here, so its group is never
        // reported as finished.
        if (isParentEnd == null || !isParentEnd) {
            return false;
        } else {
            // A parent with no registered children has no list, so it counts as finished as soon
            // as it has ended itself.
            ArrayList<String> sonUniqueIdList = mParentChildRelationshipMap.get(parentId);
            if (sonUniqueIdList != null) {
                for (String id : sonUniqueIdList) {
                    isParentEnd = mRecordMap.get(id);
                    if (isParentEnd == null || !isParentEnd) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
