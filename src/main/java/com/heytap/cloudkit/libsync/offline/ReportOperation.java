package com.heytap.cloudkit.libsync.offline;

/**
 * The operation an offline report sends (CloudSyncManager.reportOfflineOperation).
 */
public class ReportOperation {
    private final String operator;

    public ReportOperation(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }
}
