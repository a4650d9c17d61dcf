/*
 * Holds per-state values, a version starting at 1 and two event lists that both start as the
 * shared empty list, plus a shared lazily created pool and the holder of its property metadata.
 */
package app.balance2;

import java.util.List;

import collections.EmptyList;
import common.util.SynchronizedLazy;

import app.support.SupportUtils;
import app.track3.PoolSupplier;

public final class BalanceState {
    public static final PoolHolder poolHolder = new PoolHolder();
    // Lazily creates the pool backing the delegated "pool" property.
    public static final SynchronizedLazy scope = SupportUtils.createLazy(PoolSupplier.INSTANCE);
    public int version = 1;
    public List events;
    public List backupEvents = events = EmptyList.INSTANCE;
}
