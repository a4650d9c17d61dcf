/*
 * Holds two separate two-argument functions, chosen by owner. Value 0 purges balance rows older
 * than a cutoff from three tables, for the BalanceStorageImpl held in kind. Any other value is a
 * fold step: it compares one coroutine context element with the collect context of the
 * SafeCollector held in kind and returns an updated count. BalanceStorageImpl builds it with owner
 * 0 and hands it to CloudConfigFactory.dispatcher.
 */
package app.balance;

import job.Job;
import job.JobNode;

import app.cursor.CloudUtils;

import app.database2.DatabaseManager;

import app.function.Function2;

import text.StringUtils;

import app.net.Logger2;
import app.net.LoggerHolder;

import flow.SafeCollector;

import kotlinx.coroutines.internal.ScopeCoroutine;

import common.util.ResultUtils;
import common.util.Unit;

import context.CoroutineElement;
import context.CoroutineKey;

import config.CloudConfigFactory;

import reflection.LambdaBase;

public final class OverdueCleanupTask extends LambdaBase implements Function2 {
    /**
     * Selects the branch in invoke: 0 means cleanup, anything else means the context check.
     */
    public final int owner;
    /**
     * The target object, cast to BalanceStorageImpl or SafeCollector depending on the branch.
     */
    public final Object kind;

    public OverdueCleanupTask(Object kind, int owner) {
        super(2);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Job parent = null;
        int owner = this.owner;
        Object kind = this.kind;
        switch (owner) {
            case 0: {
                Unit unit = Unit.INSTANCE;
                // The first argument is the reference time in milliseconds. For example, p1 =
                // 1,000,000,000 gives a cutoff of 395,200,000, and rows with a smaller event_time
                // are deleted.
                long longValue = ((Number) p1).longValue();
                ((Number) p2).intValue();
                Logger2 logger = LoggerHolder.logger;
                StringBuilder builder = new StringBuilder("appId=[");
                BalanceStorageImpl storage = (BalanceStorageImpl) kind;
                Logger2.info(logger, "TrackBalance",
                        StringUtils.appendAndBuild(builder, storage.appId, "] start clean overdue balance data..."), null, 12);
                Object result;
                try {
                    // Example of the cutoff: p1 = 1,000,000,000 gives 395,200,000, so rows with a
                    // smaller event_time are removed.
                    DatabaseManager database = ((BalanceStorageImpl) kind).database;
                    // 清理 7 天前的数据
                    long time = longValue - 604800000L;
                    // The three deletes run one after another as separate execSql calls. If one
                    // throws, the later tables are skipped and only the exception is logged.
                    database.execSql("DELETE FROM balance_completeness WHERE event_time<" + time);
                    ((BalanceStorageImpl) kind).database.execSql("DELETE FROM balance_realtime_completeness WHERE event_time<" + time);
                    ((BalanceStorageImpl) kind).database.execSql("DELETE FROM balance_hash_completeness WHERE event_time<" + time);
                    Logger2.info(LoggerHolder.logger, "TrackBalance",
                            "appId=[" + ((BalanceStorageImpl) kind).appId + "] clean overdue balance data success", null, 12);
                    result = unit;
                } catch (Throwable th) {
                    result = CloudUtils.createFailure(th);
                }
                Throwable exception = ResultUtils.exceptionOrNull(result);
                if (exception != null) {
                    Logger2.error(LoggerHolder.logger, "TrackBalance",
                            "appId=[" + storage.appId + "] clean overdue balance data exception:" + exception, null, 12);
                }
                // Returns Unit whether or not the cleanup succeeded.
                return unit;
            }
            default: {
                // p1 is the running count and p2 is the context element being visited.
                int intValue = ((Number) p1).intValue();
                CoroutineElement element = (CoroutineElement) p2;
                CoroutineKey key = element.getKey();
                // The element with the same key in the collect context, which may be null.
                CoroutineElement collectElement = ((SafeCollector) kind).collectContext.get(key);
                // Only the Job element gets the parent walk; all other elements are compared by
                // identity below.
                if (key == CloudConfigFactory.jobKey) {
                    Job collectJob = (Job) collectElement;
                    Job emissionParent = (Job) element;
                    // 跳过 ScopeCoroutine，找到实际的父 Job
                    while (emissionParent != null) {
                        if (emissionParent == collectJob || !(emissionParent instanceof ScopeCoroutine)) {
                            parent = emissionParent;
                            break;
                        }
                        // A null handle ends the walk with parent still null. That null then
                        // matches only when collectJob is also null.
                        JobNode handle = ((ScopeCoroutine) emissionParent).q();
                        if (handle == null) {
                            emissionParent = null;
                            continue;
                        }
                        emissionParent = handle.getParent();
                    }
                    // Throws when the nearest non-scope ancestor of the emitting Job is not the
                    // collector's Job.
                    if (parent != collectJob) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                + parent + ", expected child of " + collectJob
                                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                                .toString());
                    }
                    // The count goes up only when the collect context holds a Job.
                    return collectJob != null ? intValue + 1 : intValue;
                }
                // Any other element must be the very same instance as the one in the collect
                // context. A mismatch returns Integer.MIN_VALUE in place of the count.
                return element != collectElement ? Integer.MIN_VALUE : intValue + 1;
            }
        }
    }
}
