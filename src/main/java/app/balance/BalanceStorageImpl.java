/*
 * Implements the store over one DatabaseManager and appId. Reads and count updates are
 * EntityAction tasks run through database.runInTransaction, removal deletes row by row, and
 * overdue cleanup goes to CloudConfigFactory.dispatcher. The number passed to each task picks its
 * table or column, so each pairing here must match the switch cases in SequenceIdBackfillTask and
 * CompletenessUpsertTask.
 */
package app.balance;

import java.util.List;

import app.cursor.CloudUtils;

import app.database2.DatabaseManager;

import app.common.CoreUtils;

import app.net.Logger2;
import app.net.LoggerHolder;

import trace.TraceItem;

import common.util.ResultUtils;

import config.CloudConfigFactory;

import reflection.ObjectRef;

/**
 * 数据完整性存储
 */
public final class BalanceStorageImpl implements BalanceStorage {
    /**
     * appId is used only in log messages, both here and in the tasks that receive this object.
     */
    public final long appId;

    public final DatabaseManager database;

    public BalanceStorageImpl(final long appId, final DatabaseManager database) {
        CloudUtils.requireNonNullArgument(database, "database");
        this.appId = appId;
        this.database = database;
    }

    @Override
    public final void cleanOverdue() {
        // Owner value 0 selects the cleanup branch of OverdueCleanupTask, which reads this storage
        // back from its kind field.
        CloudConfigFactory.dispatcher.dispatch(new OverdueCleanupTask(this, 0));
    }

    /**
     * 获取本地缓存量和事件量（实时日志）
     */
    @Override
    public final List getRealtimeCompletenessList() {
        // The task writes its query result into ref.element. Since that starts as null, the method
        // returns null if the task never assigns it.
        final ObjectRef ref = new ObjectRef();
        ref.element = null;

        // Kind 2 falls to the task's default branch, which uses the realtime table.
        database.runInTransaction(new SequenceIdBackfillTask(
                ref,
                2
        ));

        return (List) ref.element;
    }

    /**
     * 获取事件量和缓存量
     */
    @Override
    public final List getCompletenessList() {
        final ObjectRef ref = new ObjectRef();
        ref.element = null;

        // Kind 0 selects the BalanceCompleteness table.
        database.runInTransaction(new SequenceIdBackfillTask(
                ref,
                0
        ));

        return (List) ref.element;
    }

    @Override
    public final void insertUploadCompleteness(int uploadType, long eventTime, long num) {
        // Kind 1 reaches the task's default branch, which adds num to upload_num.
        database.runInTransaction(new CompletenessUpsertTask(
                this,
                eventTime,
                uploadType,
                num,
                1
        ));
    }

    @Override
    public final void removeRecords(List dbBalanceTable) {
        long appId = this.appId;
        // Each item is deleted from the table mapped to its class, matching both event_time and
        // sequence_id. A failure on one item is logged and the loop goes on. A null list skips the
        // loop, and the final info line is logged in every case.
        if (dbBalanceTable != null) {
            for (TraceItem entity : (List<TraceItem>) dbBalanceTable) {
                Object result;
                try {
                    DatabaseManager database = this.database;
                    String str = "event_time=" + entity.getEventTime() + " AND sequence_id=\'" + entity.getSequenceId() + "\'";
                    database.delete(entity.getClass(), str);
                    result = 0;
                } catch (Throwable th) {
                    result = CloudUtils.createFailure(th);
                }
                Throwable exception = ResultUtils.exceptionOrNull(result);
                if (exception != null) {
                    Logger2.error(
                            LoggerHolder.logger,
                            "TrackBalance",
                            "appId=[" + appId + "] remove exception:" + exception,
                            null,
                            12
                    );
                }
            }
        }
        Logger2.info(
                LoggerHolder.logger,
                "TrackBalance",
                CoreUtils.concat("appId=[", appId, "] remove success"),
                null,
                12
        );
    }

    @Override
    public final List getHashCompletenessList() {
        final ObjectRef ref = new ObjectRef();
        ref.element = null;

        // Kind 1 selects the BalanceHashCompleteness table.
        database.runInTransaction(new SequenceIdBackfillTask(
                ref,
                1
        ));

        return (List) ref.element;
    }

    @Override
    public final void insertCreateCompleteness(int uploadType, long eventTime, long num) {
        // Kind 0 selects the branch that adds num to create_num.
        database.runInTransaction(new CompletenessUpsertTask(
                this,
                eventTime,
                uploadType,
                num,
                0
        ));
    }
}
