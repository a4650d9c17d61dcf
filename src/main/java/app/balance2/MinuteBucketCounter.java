/*
 * Builds a per-minute histogram of timestamps in a shared concurrent map, measuring each
 * timestamp's age against an anchor time passed in by the caller.
 */
package app.balance2;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

// Counts the timestamps of the last week per minute bucket.
public final class MinuteBucketCounter extends Lambda implements Function2 {
    public final BalanceExecutors owner;
    public final List timestamps;
    public final ConcurrentHashMap buckets;

    public MinuteBucketCounter(BalanceExecutors balanceExecutors, List list, ConcurrentHashMap buckets2) {
        super(2);
        this.owner = balanceExecutors;
        this.timestamps = list;
        this.buckets = buckets2;
    }

    @Override
    public final Object invoke(Object anchor, Object j) {
        // The anchor is the first argument; entries less than 604800000 ms before it are counted,
        // and a null timestamp list counts nothing.
        long anchorTimestamp = ((Number) anchor).longValue();
        ((Number) j).intValue();
        Iterable iterable = this.timestamps;
        if (iterable != null) {
            for (Number time : (Iterable<Number>) iterable) {
                long entryTimestamp = time.longValue();
                if (anchorTimestamp - entryTimestamp < 604800000L) {
                    this.owner.getClass();
                    // Floors to a whole minute: 125000 ms gives 125000 / 60000 = 2, times 60000 =
                    // 120000, so 120000 and 179999 share a bucket.
                    long bucketKey = (entryTimestamp / 60000L) * 60000L;
                    // An existing bucket is replaced with its count plus one; a new bucket starts
                    // at 1.
                    if (this.buckets.containsKey(Long.valueOf(bucketKey))) {
                        Long current = (Long) this.buckets.get(Long.valueOf(bucketKey));
                        if (current != null) {
                            this.buckets.replace(Long.valueOf(bucketKey), Long.valueOf(current.longValue() + 1));
                        }
                    } else {
                        this.buckets.putIfAbsent(Long.valueOf(bucketKey), 1L);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
