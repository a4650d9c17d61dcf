/*
 * Wraps a BackupAgent as a BRPluginServiceInfo so BRPluginProxyCompatV1 can take the agent back
 * out. Package, class name and the parent check are read straight from the agent, while the unique
 * ID and the hash are fixed at construction from the agent's module type.
 */
package com.coloros.backup.sdk.v2.compat;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.backup.sdk.v2.host.BRPluginServiceInfo;

public class BRPluginServiceInfoCompatV1 extends BRPluginServiceInfo {

    private static final String TAG = "BRPluginServiceInfoCV1";
    private final String mUniqueID;
    private BackupAgent mBackupAgent;

    /**
     * The agent must be non-null, since its module type is read at once for the log and the ID.
     */
    public BRPluginServiceInfoCompatV1(BackupAgent backupAgent) {
        this.mBackupAgent = backupAgent;
        BRLog.d(TAG, "backupAgent type = " + mBackupAgent.getBackupAgentInfo().moduleType);
        this.mUniqueID = String.valueOf(backupAgent.getBackupAgentInfo().moduleType);
        setColorOSSupport(true);
    }

    public BackupAgent getBackupAgent() {
        return mBackupAgent;
    }

    @Override
    public String getPackageName() {
        return mBackupAgent.getBackupAgentInfo().packageName;
    }

    /**
     * Group type 0 marks a parent, and any other value a child.
     */
    @Override
    public boolean isParent() {
        return mBackupAgent.getGroupType() == 0;
    }

    @Override
    public String getUniqueID() {
        return mUniqueID;
    }

    /**
     * mUniqueID comes from String.valueOf of an int, so it is never null here and the hash is that
     * string's hash.
     */
    @Override
    public int hashCode() {
        return this.mUniqueID != null ? this.mUniqueID.hashCode() : -1;
    }

    @Override
    public String getClassName() {
        return mBackupAgent.getBackupAgentInfo().className;
    }

    @Override
    public String toString() {
        return "BRPluginServiceInfoCompatV1_" + this.mBackupAgent.getBackupAgentInfo().moduleType;
    }
}
