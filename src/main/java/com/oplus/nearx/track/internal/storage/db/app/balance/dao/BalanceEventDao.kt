package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness

/**
 * Per-minute counts of events created and uploaded, one table per upload type.
 */
interface BalanceEventDao {
    /** Adds [num] created events to the minute [eventTime] of the upload type's table. */
    fun insertBalanceCreateCount(eventTime: Long, num: Long, uploadType: Int)

    /** Adds [num] uploaded events to the minute [eventTime] of the upload type's table. */
    fun insertBalanceUploadCount(eventTime: Long, num: Long, uploadType: Int)

    /** The timing events' rows, each closed for upload: new counts of their minutes go to new rows. */
    fun queryBalanceCompleteness(): List<BalanceCompleteness>?

    fun queryBalanceRealtimeCompleteness(): List<BalanceRealtimeCompleteness>?

    fun queryBalanceHashCompleteness(): List<BalanceHashCompleteness>?

    fun removeBalance(list: List<IBalanceCompleteness>?)

    /** Removes the rows older than seven days. */
    fun cleanOverdueBalance()
}
