/*
 * Adds a count to the create_num or upload_num column of the row for an event time, and inserts
 * that row when the lookup finds none. Kind 0 targets create_num and any other kind targets
 * upload_num. An uploadType of 2 picks the realtime table, 3 the hash table, and any other value
 * balance_completeness. Only rows whose sequence_id equals 0 are looked up and updated, so rows
 * that SequenceIdBackfillTask has stamped with a UUID are left alone. Every Throwable is caught
 * and logged inside execute, so the caller's transaction call sees a normal return.
 */
package app.balance;

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness;

import java.util.Collection;

import app.cursor.CloudUtils;

import app.database.SupportDatabase;

import app.database2.EntityAction;
import app.database2.EntityOperator;
import app.database2.InsertConflictType;

import app.net.Logger2;
import app.net.LoggerHolder;

import dbutil.QueryParserKt;

import common.util.ResultUtils;
import common.util.Unit;

import net.jalrenix.RequestParams;

import query.QueryParser;

public final class CompletenessUpsertTask implements EntityAction {
    /**
     * 0 adds to create_num; every other value adds to upload_num.
     */
    public final int kind;
    public final BalanceStorageImpl owner;
    /**
     * Matched exactly against event_time in the lookup, the UPDATE and the new row.
     */
    public final long eventTime;
    /**
     * 2 means the realtime table, 3 the hash table, anything else the plain table; the same
     * mapping is repeated in every lookup, UPDATE and insert.
     */
    public final int uploadType;
    /**
     * Concatenated into the UPDATE as a literal and added to the stored column, so a negative
     * value lowers the count.
     */
    public final long num;

    /**
     * The argument order differs from the field order: eventTime comes before uploadType and kind
     * comes last. BalanceStorageImpl passes them in this order.
     */
    public CompletenessUpsertTask(BalanceStorageImpl owner, long eventTime, int uploadType, long num, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.eventTime = eventTime;
        this.uploadType = uploadType;
        this.num = num;
    }

    @Override
    public final void execute(EntityOperator entityOperator) {
        Unit unit = Unit.INSTANCE;
        // Under this conflict type, an insert that clashes with an existing row is skipped rather
        // than raising, so its count is not recorded.
        InsertConflictType insertConflictType = InsertConflictType.TYPE_INSERT_IGNORE_ON_CONFLICT;
        SupportDatabase supportDatabase = entityOperator.database;
        QueryParser queryParser = entityOperator.parser;
        int kind = this.kind;
        int uploadType = this.uploadType;
        long eventTime = this.eventTime;
        BalanceStorageImpl owner = this.owner;
        // The two branches are identical apart from the column they fill and the log wording.
        switch (kind) {
            case 0: {
                Object result;
                try {
                    // This query only tests whether a row exists; its contents are not read.
                    Collection collection = QueryParserKt.queryList(queryParser, uploadType == 2 ? BalanceRealtimeCompleteness.class : uploadType == 3 ? BalanceHashCompleteness.class : BalanceCompleteness.class, supportDatabase, new RequestParams("event_time=" + eventTime + " AND sequence_id=0", null, null, null, 251));
                    // A null or empty result leads to an insert. Otherwise the count is added in
                    // SQL, for example create_num 5 with num 3 becomes 8.
                    if (collection != null && !collection.isEmpty()) {
                        if (uploadType == 2) {
                            entityOperator.execSql("UPDATE balance_realtime_completeness SET create_num=create_num+" + this.num + " WHERE event_time=" + eventTime + " AND sequence_id=0");
                        } else {
                            if (uploadType == 3) {
                                entityOperator.execSql("UPDATE balance_hash_completeness SET create_num=create_num+" + this.num + " WHERE event_time=" + eventTime + " AND sequence_id=0");
                            } else {
                                entityOperator.execSql("UPDATE balance_completeness SET create_num=create_num+" + this.num + " WHERE event_time=" + eventTime + " AND sequence_id=0");
                            }
                        }
                        Logger2 logger = LoggerHolder.logger;
                        StringBuilder sb = new StringBuilder("appId=[");
                        sb.append(owner.appId);
                        sb.append("] uploadType=");
                        sb.append(uploadType);
                        sb.append(" update [eventTime:");
                        sb.append(eventTime);
                        sb.append(", createNum:");
                        sb.append(this.num);
                        sb.append("]");
                        Logger2.info(logger, "TrackBalance", sb.toString(), null, 12);
                    } else {
                        if (uploadType == 2) {
                            // The new entity carries num in the third constructor slot (the create
                            // count) and 0 in the fourth (the upload count), matching the
                            // createNum shown in the log below.
                            entityOperator.insertEntities(CloudUtils.listOf(new BalanceRealtimeCompleteness(0L, this.eventTime, this.num, 0L, null, 25, null)), insertConflictType);
                        } else {
                            if (uploadType == 3) {
                                entityOperator.insertEntities(CloudUtils.listOf(new BalanceHashCompleteness(0L, this.eventTime, this.num, 0L, null, 25, null)), insertConflictType);
                            } else {
                                entityOperator.insertEntities(CloudUtils.listOf(new BalanceCompleteness(0L, this.eventTime, this.num, 0L, null, 25, null)), insertConflictType);
                            }
                        }
                        Logger2 logger = LoggerHolder.logger;
                        StringBuilder sb2 = new StringBuilder("appId=[");
                        sb2.append(owner.appId);
                        sb2.append("] uploadType=");
                        sb2.append(uploadType);
                        sb2.append(" insert [eventTime:");
                        sb2.append(eventTime);
                        sb2.append(", createNum:");
                        sb2.append(this.num);
                        sb2.append("]");
                        Logger2.info(logger, "TrackBalance", sb2.toString(), null, 12);
                    }
                    // Unit marks success, so exceptionOrNull returns null and no error is logged.
                    result = unit;
                } catch (Throwable th) {
                    // Captures failures from the query, the UPDATE or the insert. The error is
                    // only logged and never rethrown.
                    result = CloudUtils.createFailure(th);
                }
                Throwable exception = ResultUtils.exceptionOrNull(result);
                if (exception != null) {
                    // This message names the create path, which tells it apart from the
                    // upload-path message in the other branch.
                    Logger2.error(LoggerHolder.logger, "TrackBalance", "appId=[" + owner.appId + "] uploadType=" + uploadType + " insertCreateCompletenessBeanList exception:" + exception, null, 12);
                }
                return;
            }
            default: {
                Object result;
                try {
                    // Same existence lookup as in the create branch, using the same table mapping.
                    Collection collection = QueryParserKt.queryList(queryParser, uploadType == 2 ? BalanceRealtimeCompleteness.class : uploadType == 3 ? BalanceHashCompleteness.class : BalanceCompleteness.class, supportDatabase, new RequestParams("event_time=" + eventTime + " AND sequence_id=0", null, null, null, 251));
                    if (collection != null && !collection.isEmpty()) {
                        if (uploadType == 2) {
                            // Example: upload_num 10 with num 4 becomes 14 for the row at this
                            // event time.
                            entityOperator.execSql("UPDATE balance_realtime_completeness SET upload_num=upload_num+" + this.num + " WHERE event_time=" + eventTime + " AND sequence_id=0");
                        } else {
                            if (uploadType == 3) {
                                entityOperator.execSql("UPDATE balance_hash_completeness SET upload_num=upload_num+" + this.num + " WHERE event_time=" + eventTime + " AND sequence_id=0");
                            } else {
                                entityOperator.execSql("UPDATE balance_completeness SET upload_num=upload_num+" + this.num + " WHERE event_time=" + eventTime + " AND sequence_id=0");
                            }
                        }
                        Logger2 logger = LoggerHolder.logger;
                        StringBuilder sb3 = new StringBuilder("appId=[");
                        sb3.append(owner.appId);
                        sb3.append("] uploadType=");
                        sb3.append(uploadType);
                        sb3.append(" update [eventTime:");
                        sb3.append(eventTime);
                        sb3.append(", uploadNum:");
                        sb3.append(this.num);
                        sb3.append("]");
                        Logger2.info(logger, "TrackBalance", sb3.toString(), null, 12);
                    } else {
                        if (uploadType == 2) {
                            // Here the counts are reversed: the third slot gets 0 and the fourth
                            // gets num, the upload count.
                            entityOperator.insertEntities(CloudUtils.listOf(new BalanceRealtimeCompleteness(0L, this.eventTime, 0L, this.num, null, 21, null)), insertConflictType);
                        } else {
                            if (uploadType == 3) {
                                entityOperator.insertEntities(CloudUtils.listOf(new BalanceHashCompleteness(0L, this.eventTime, 0L, this.num, null, 21, null)), insertConflictType);
                            } else {
                                entityOperator.insertEntities(CloudUtils.listOf(new BalanceCompleteness(0L, this.eventTime, 0L, this.num, null, 21, null)), insertConflictType);
                            }
                        }
                        Logger2 logger = LoggerHolder.logger;
                        StringBuilder sb4 = new StringBuilder("appId=[");
                        sb4.append(owner.appId);
                        sb4.append("] uploadType=");
                        sb4.append(uploadType);
                        sb4.append(" insert [eventTime:");
                        sb4.append(eventTime);
                        sb4.append(", uploadNum:");
                        sb4.append(this.num);
                        sb4.append("]");
                        Logger2.info(logger, "TrackBalance", sb4.toString(), null, 12);
                    }
                    // Reached only when the lookup and the update or insert all completed without
                    // throwing.
                    result = unit;
                } catch (Throwable th) {
                    result = CloudUtils.createFailure(th);
                }
                Throwable exception = ResultUtils.exceptionOrNull(result);
                if (exception != null) {
                    // Logged with appId and uploadType so the failing table can be told apart.
                    Logger2.error(LoggerHolder.logger, "TrackBalance", "appId=[" + owner.appId + "] uploadType=" + uploadType + " insertUploadCompletenessBeanList exception:" + exception, null, 12);
                }
                return;
            }
        }
    }
}
