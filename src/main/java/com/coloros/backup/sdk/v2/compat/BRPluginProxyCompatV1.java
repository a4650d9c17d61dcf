/*
 * Adapts a legacy BackupAgent to the plugin-proxy lifecycle. The agent comes from a
 * BRPluginServiceInfoCompatV1. create wires the agent to the engine's ITransport and its target
 * folder. preview and prepare report the agent's item count, backup or restore drive it one item
 * at a time, and destroy sends counts and a result to the BRListener. An inner listener turns the
 * agent's per-item callbacks into throttled progress events. create must run first, because it
 * sets the transport, the folder and the counters that the later steps and getPluginBackupPath
 * read, and the agent's onEnd goes through one guarded helper so it runs once per cycle.
 */
package com.coloros.backup.sdk.v2.compat;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.BackupGroupAgent;
import com.coloros.backup.sdk.ITransport;
import com.coloros.backup.sdk.OnProgressListener;
import com.coloros.backup.sdk.TargetDirInfo;
import com.coloros.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.backup.sdk.v2.host.BRPluginProxy;
import com.coloros.backup.sdk.v2.host.BRPluginServiceInfo;
import com.coloros.backup.sdk.v2.host.listener.BRListener;

import java.util.ArrayList;
import java.util.List;

public class BRPluginProxyCompatV1 extends BRPluginProxy {

    private static final String TAG = "BRPluginProxyCompatV1";
    private BackupAgent mBackupAgent;
    /**
     * Written at the end of backup or restore and read by destroy; volatile so a destroy on
     * another thread sees the last value. It holds whatever the agent's last one-step call
     * returned, which can be -1 or below max when the loop stopped early, and stays 0 when the
     * loop never ran.
     */
    private volatile int mCompletedCount;
    private ITransport mITransport;
    private String mPluginPath;
    /**
     * The same Bundle instance is reused for every progress event, with its counts overwritten
     * before each hand-off to the listener.
     */
    private Bundle mProgressBundle = new Bundle();

    /**
     * Set by doEnd so the agent's onEnd runs at most once per create; create clears it again.
     */
    private boolean mHasRunEnd;
    private final Object mLock = new Object();

    public BRPluginProxyCompatV1(Context context, BRPluginServiceInfo serviceInfo, Looper pluginLooper,
        Looper scanToPluginIOLooper) {
        // The agent is taken from the service info, and a service info of any other class is
        // rejected with a RuntimeException.
        super(context, null, serviceInfo, null, null);
        if (serviceInfo instanceof BRPluginServiceInfoCompatV1) {
            setCompat(((BRPluginServiceInfoCompatV1) serviceInfo).getBackupAgent());
        } else {
            throw new RuntimeException("info is not BRPluginServiceInfoCompatV1");
        }
    }

    public BRPluginProxyCompatV1(Context context, BRPluginServiceInfo info) {
        super(context, info);
        if (info instanceof BRPluginServiceInfoCompatV1) {
            setCompat(((BRPluginServiceInfoCompatV1) info).getBackupAgent());
        } else {
            throw new RuntimeException("info is not BRPluginServiceInfoCompatV1");
        }
    }

    @Override
    public String toString() {
        return "[" + this.mBackupAgent.getBackupAgentInfo().moduleType + ","
            + this.mBackupAgent.getBackupAgentInfo().packageName + "]";
    }

    /**
     * Registering the inner listener here is what routes the agent's per-item callbacks to
     * onProgressChanged.
     */
    private void setCompat(BackupAgent backupAgent) {
        this.mBackupAgent = backupAgent;
        this.mBackupAgent.setProgressListener(new CompatOnProgressListener());
    }

    @Override
    public String getPluginBackupPath() {
        return this.mPluginPath;
    }

    @Override
    public void create(Bundle bundle) {
        // Resets the per-run state so a reused proxy starts from zero progress and can reach onEnd
        // again.
        this.mHasRunEnd = false;
        this.mCompletedCount = 0;
        this.mPercent = 0;
        // The engine config must be a BREngineConfigCompatV1, or this cast throws
        // ClassCastException.
        this.mITransport = ((BREngineConfigCompatV1) this.mBREngineConfig).getTransport();
        List strs = new ArrayList();
        Bundle params = getServiceInfo().getParams();
        String[] stringArray = null;
        // A missing params Bundle, or an absent or empty "params" array, leaves the list empty.
        if (params != null) {
            stringArray = params.getStringArray("params");
        }
        if ((stringArray != null) && (stringArray.length > 0)) {
            for (String str : stringArray) {
                strs.add(str);
            }
        }
        // 16 equals LocalTransport.TYPE_APP (1 << 4), so only agents of that type receive the
        // parameter list.
        if (this.mBackupAgent.getBackupAgentInfo().moduleType == 16) {
            this.mBackupAgent.setParams(strs);
        }
        if ((this.mBackupAgent instanceof BackupGroupAgent)) {
            ((BackupGroupAgent) this.mBackupAgent).setTransport(this.mITransport);
        }

        // BR type 0 takes the backup-prepare path, and every other value prepares a restore.
        if (this.mBREngineConfig.getBRType() == 0) {
            this.mITransport.prepareBackup(this.mBackupAgent);
        } else {
            this.mITransport.prepareRestore(this.mBackupAgent);
        }
        // The transport chooses the folder. Storing it in mPluginPath is what getPluginBackupPath
        // returns, so that method gives null before this point.
        TargetDirInfo targetDirInfo = this.mITransport.getTargetDirInfo(this.mBackupAgent);
        this.mPluginPath = targetDirInfo.folder;
        this.mBackupAgent.setTargetDirInfo(targetDirInfo);
        // The listener hears of creation before mBRPluginConfig is rebuilt below, so during this
        // callback the config is not yet the new one.
        this.mBRListener.onPluginCreate(this, bundle);
        Bundle bundle2 = new Bundle();
        this.mBRPluginConfig = new BRPluginConfig(bundle2);
        this.mBRPluginConfig.putValue("uniqueID",
            String.valueOf(this.mBackupAgent.getBackupAgentInfo().moduleType));
    }

    @Override
    public void preview(Bundle input) {
        this.mBackupAgent.onInit();
        int maxCount = this.mBackupAgent.getMaxCount();
        // A negative count from the agent is reported as 0; for example, -1 becomes 0 and the size
        // estimate is made for zero items.
        int mMaxCount = maxCount < 0 ? 0 : maxCount;
        Bundle bundle = new Bundle();

        BRListener.ProgressConstants.Helper.putMaxCount(bundle, mMaxCount);

        long estimateSize = DataSizeUtils.estimateSize(this.mBackupAgent.getBackupAgentInfo().moduleType, mMaxCount);

        BRListener.ProgressConstants.Helper.putPreviewDataSize(bundle, estimateSize);

        BRLog.d(TAG, "onPreview: Bundle: " + bundle);
        this.mBRListener.onPluginPreview(this, bundle);
    }

    @Override
    public void prepare(Bundle input) {
        this.mBackupAgent.onInit();
        int maxCount = this.mBackupAgent.getMaxCount();
        int mMaxCount = maxCount < 0 ? 0 : maxCount;
        Bundle bundle = new Bundle();

        com.coloros.backup.sdk.v2.host.listener.BRListener.ProgressConstants.Helper.putMaxCount(bundle, mMaxCount);
        BRLog.d(TAG, "onPrepare: Bundle: " + bundle);
        this.mBRListener.onPluginPrepare(this, bundle);
    }

    @Override
    public void backup(Bundle bundle) {
        // The agent is started and the listener notified before the count is read, so max reflects
        // the agent after onStart.
        this.mBackupAgent.onStart();
        this.mBRListener.onPluginStart(this, bundle);
        int max = this.mBackupAgent.getMaxCount();
        if (max > 0) {
            int loopTime = 0;
            // Starts at -2 so the first check passes: -2 is below any positive max and is not the
            // -1 stop value.
            int completedCnt = -2;
            // At most max * 2 + 1 rounds, so an agent that never reaches max still terminates
            while ((completedCnt < max) && (!this.mBackupAgent.isCancel())) {
                // A -1 from onBackupOne stops the loop at the next round. For example, with max =
                // 3 and returns 1 then -1, there are two rounds, mCompletedCount becomes -1, and
                // destroy reports result 2.
                if (completedCnt == -1) {
                    break;
                }
                if (loopTime > max * 2) {
                    break;
                }
                completedCnt = this.mBackupAgent.onBackupOne();
                BRLog.v(TAG,
                    new StringBuilder().append("BackupThread->backupAgent:").append(
                        this.mBackupAgent.getBackupAgentInfo().moduleType).append(" onBackupOne, loopTime")
                        .append(loopTime).toString());
                loopTime++;
            }
            // After a cancel this keeps the count from the last round that ran.
            this.mCompletedCount = completedCnt;
        } else {
            BRLog.v(TAG, "BackupThread->backupAgent, backupAgent.getMaxCount() < 0");
        }
    }

    @Override
    public void restore(Bundle bundle) {
        this.mBackupAgent.onStart();
        this.mBRListener.onPluginStart(this, bundle);
        int max = this.mBackupAgent.getMaxCount();
        if (max > 0) {
            int loopTime = 0;
            int completedCnt = -2;
            // At most max * 2 + 1 rounds, so an agent that never reaches max still terminates
            while ((completedCnt < max) && (!this.mBackupAgent.isCancel())) {
                if (completedCnt == -1) {
                    break;
                }
                if (loopTime > max * 2) {
                    break;
                }
                // Same stopping rules as backup: -1, reaching max, cancel, or more than max * 2
                // rounds.
                completedCnt = this.mBackupAgent.onRestoreOne();
                BRLog.v(TAG,
                    new StringBuilder().append("BackupThread->backupAgent:").append(
                        this.mBackupAgent.getBackupAgentInfo().moduleType).append(" onRestoreOne, loopTime").append(
                        loopTime).toString());
                loopTime++;
            }
            this.mCompletedCount = completedCnt;
            // A cancelled restore ends the agent here instead of waiting for destroy; doEnd's flag
            // keeps the later call from destroy from running onEnd twice.
            if (this.mBackupAgent.isCancel()) {
                doEnd();
            }
        } else {
            BRLog.v(TAG, "BackupThread->backupAgent, backupAgent.getMaxCount() < 0");
        }
    }

    /**
     * Left empty, so pause and continue requests never reach the agent.
     */
    @Override
    public void doPause(Bundle bundle) {
    }

    @Override
    public void doContinue(Bundle bundle) {
    }

    @Override
    public void cancel(Bundle bundle) {
        BRLog.d(TAG, "onCancel:" + this.mBackupAgent.getBackupAgentInfo().moduleType);
        // This only raises the agent's flag; a running backup or restore loop sees it at its next
        // round check and stops.
        this.mBackupAgent.setCancel(true);
    }

    @Override
    public void destroy(Bundle bundle) {
        BRLog.d(TAG, "onDestroy:" + this.mBackupAgent.getBackupAgentInfo().moduleType);
        Bundle resultMap = new Bundle();
        int mMaxCount = this.mBackupAgent.getMaxCount();
        int mCompletedCount = this.mCompletedCount;
        // Clamped like preview, so a negative max compares as 0.
        int mMaxCount2 = mMaxCount < 0 ? 0 : mMaxCount;

        BRListener.ProgressConstants.Helper.putCompletedCount(resultMap, mCompletedCount);
        BRListener.ProgressConstants.Helper.putMaxCount(resultMap, mMaxCount2);
        // Result is 1 when the completed count equals the clamped max, otherwise 2. For example,
        // max 5 with 5 done gives 1 and with 3 done gives 2; a max of -1 with nothing done
        // compares 0 with 0 and gives 1.
        BRListener.ProgressConstants.Helper.putBRResult(resultMap, mCompletedCount == mMaxCount2 ? 1 : 2);

        // doEnd runs before onPluginEnd, so the agent has finished before the listener learns the
        // result.
        doEnd();
        this.mBRListener.onPluginEnd(this, resultMap);
    }

    /**
     * Last progress fraction sent to the listener; create resets it to 0, and onOneFinished raises
     * it only when it reports.
     */
    private float mPercent = 0;

    class CompatOnProgressListener implements com.coloros.backup.sdk.OnProgressListener {

        @Override
        public void onStart(BackupAgent backupAgent) {

        }

        @Override
        public void onOneFinished(BackupAgent backupAgent, int completedCount) {
            int totalCount = BRPluginProxyCompatV1.this.mBackupAgent.getMaxCount();
            com.coloros.backup.sdk.v2.host.listener.BRListener.ProgressConstants.Helper.putCompletedCount(
                BRPluginProxyCompatV1.this.mProgressBundle, completedCount);
            com.coloros.backup.sdk.v2.host.listener.BRListener.ProgressConstants.Helper.putMaxCount(
                BRPluginProxyCompatV1.this.mProgressBundle, totalCount);
            float mPercentTemp = (float) completedCount / (float) totalCount;
            // Reports only at completion or when progress grew by more than 0.02. For example,
            // with 100 items and 0 reported, item 2 gives 0.02 and is skipped, item 3 gives 0.03
            // and is sent, and the next report then needs more than 0.05.
            if ((mPercentTemp == 1.0F) || (mPercentTemp - BRPluginProxyCompatV1.this.mPercent > 0.02F)) {
                BRPluginProxyCompatV1.this.mPercent = mPercentTemp;
                if (BRPluginProxyCompatV1.this.mBRListener != null) {
                    BRPluginProxyCompatV1.this.mBRListener
                        .onProgressChanged(BRPluginProxyCompatV1.this, BRPluginProxyCompatV1.this.mProgressBundle);
                }
            }
        }

        /**
         * Error, end and other agent callbacks are ignored; ending is handled through doEnd
         * instead.
         */
        @Override
        public void onErr(Exception e) {
        }

        @Override
        public void onEnd(BackupAgent backupAgent, boolean success) {
        }

        @Override
        public void onSpecialChange(BackupAgent backupAgent, Object obj) {
        }

        @Override
        public void onAppError(String value) {
        }
    }

    private void doEnd() {
        // Locked because restore's cancel path and destroy can both get here; the check-and-set
        // under the lock lets only the first caller run onEnd.
        synchronized (this.mLock) {
            if (!this.mHasRunEnd) {
                this.mHasRunEnd = true;
                this.mBackupAgent.onEnd();
            }
        }
    }

}
