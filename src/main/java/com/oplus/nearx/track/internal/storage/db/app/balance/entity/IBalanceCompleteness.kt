package com.oplus.nearx.track.internal.storage.db.app.balance.entity

/**
 * A row of a balance table: the events of one minute ([eventTime]) created and uploaded. Rows still counting
 * have sequence id "0"; a row gets its own sequence id when it is read for upload, and new counts of that minute
 * then go to a new row.
 */
interface IBalanceCompleteness {
    val _id: Long
    val eventTime: Long
    val createNum: Long
    val uploadNum: Long
    val sequenceId: String?
}
