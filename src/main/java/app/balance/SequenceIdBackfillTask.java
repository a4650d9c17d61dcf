/*
 * Gives a random UUID sequence_id to every row of one completeness table that lacks one, then
 * loads the rows that have one into holder, all inside the caller's transaction. Kind 0 selects
 * BalanceCompleteness, 1 selects BalanceHashCompleteness, and any other value selects
 * BalanceRealtimeCompleteness. BalanceStorageImpl reads holder.element once runInTransaction
 * returns. Because the second query runs after the updates, the returned list includes the rows
 * just stamped. Those rows carry the event_time and sequence_id pair that removeRecords later
 * matches on.
 */
package app.balance;

import android.content.ContentValues;

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness;
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness;

import java.util.UUID;

import app.database.SupportDatabase;

import app.database2.EntityAction;
import app.database2.EntityOperator;

import dbutil.QueryParserKt;

import net.jalrenix.RequestParams;

import reflection.ObjectRef;

import query.QueryParser;

public final class SequenceIdBackfillTask implements EntityAction {
    /**
     * 0 means the plain table, 1 the hash table, and any other value the realtime table.
     */
    public final int kind;
    /**
     * Written only at the end of each branch, so a throw during the updates leaves the caller's
     * value unchanged.
     */
    public final ObjectRef holder;

    public SequenceIdBackfillTask(ObjectRef holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    // 为缺少 sequence_id 的记录补充随机值，再查询已有 sequence_id 的记录
    @Override
    public final void execute(EntityOperator entityOperator) {
        SupportDatabase supportDatabase = entityOperator.database;
        QueryParser queryParser = entityOperator.parser;
        int kind = this.kind;
        ObjectRef holder = this.holder;
        switch (kind) {
            case 0: {
                // Treats both 0 and NULL as a missing sequence_id.
                RequestParams params = new RequestParams("sequence_id=0 OR sequence_id IS NULL", null, null, null, 251);
                Iterable iterable = QueryParserKt.queryList(queryParser, BalanceCompleteness.class, supportDatabase, params);
                if (iterable != null) {
                    for (BalanceCompleteness completeness : (Iterable<BalanceCompleteness>) iterable) {
                        ContentValues values = new ContentValues();
                        // A fresh UUID is generated on each pass of the loop.
                        values.put("sequence_id", UUID.randomUUID().toString());
                        // The update matches by event_time and a missing sequence_id, not by row.
                        // If two rows at event time T both lack an id, the first pass gives them
                        // the same UUID and the second pass updates nothing.
                        entityOperator.update(values,
                                "event_time=" + completeness.getEventTime()
                                + " AND (sequence_id=0 OR sequence_id IS NULL)", BalanceCompleteness.class);
                    }
                }
                // The exact complement of the first filter, so after the updates every row in the
                // table qualifies.
                RequestParams params2 = new RequestParams("sequence_id!=0 AND sequence_id IS NOT NULL", null, null, null, 251);
                // If the first query returned null, no rows are stamped, but this query still runs
                // and sets the result.
                holder.element = QueryParserKt.queryList(queryParser, BalanceCompleteness.class, supportDatabase, params2);
                return;
            }
            case 1: {
                RequestParams params = new RequestParams("sequence_id=0 OR sequence_id IS NULL", null, null, null, 251);
                Iterable iterable = QueryParserKt.queryList(queryParser, BalanceHashCompleteness.class, supportDatabase, params);
                if (iterable != null) {
                    for (BalanceHashCompleteness completeness : (Iterable<BalanceHashCompleteness>) iterable) {
                        ContentValues values = new ContentValues();
                        values.put("sequence_id", UUID.randomUUID().toString());
                        // Same per-event-time update as in the first branch, applied to the hash
                        // table.
                        entityOperator.update(values,
                                "event_time=" + completeness.getEventTime()
                                + " AND (sequence_id=0 OR sequence_id IS NULL)", BalanceHashCompleteness.class);
                    }
                }
                RequestParams params2 = new RequestParams("sequence_id!=0 AND sequence_id IS NOT NULL", null, null, null, 251);
                // The result for kind 1 is the hash-table rows that carry a sequence_id.
                holder.element = QueryParserKt.queryList(queryParser, BalanceHashCompleteness.class, supportDatabase, params2);
                return;
            }
            default: {
                RequestParams params = new RequestParams("sequence_id=0 OR sequence_id IS NULL", null, null, null, 251);
                Iterable iterable = QueryParserKt.queryList(queryParser, BalanceRealtimeCompleteness.class, supportDatabase, params);
                if (iterable != null) {
                    for (BalanceRealtimeCompleteness completeness : (Iterable<BalanceRealtimeCompleteness>) iterable) {
                        ContentValues values = new ContentValues();
                        values.put("sequence_id", UUID.randomUUID().toString());
                        // Same per-event-time update, applied to the realtime table.
                        entityOperator.update(values,
                                "event_time=" + completeness.getEventTime()
                                + " AND (sequence_id=0 OR sequence_id IS NULL)", BalanceRealtimeCompleteness.class);
                    }
                }
                RequestParams params2 = new RequestParams("sequence_id!=0 AND sequence_id IS NOT NULL", null, null, null, 251);
                // The result for kind 2, which getRealtimeCompletenessList returns.
                holder.element = QueryParserKt.queryList(queryParser, BalanceRealtimeCompleteness.class, supportDatabase, params2);
                return;
            }
        }
    }
}
