package com.oplus.nearx.track.internal.storage.db.app.balance.entity

import androidx.annotation.Keep
import database.schema.Column
import database.schema.Entity
import database.schema.Index

/**
 * Created and uploaded counts of the timing events of one minute.
 */
@Keep
@Entity(tableName = "balance_completeness", addedVersion = 2, indices = [Index(value = ["event_time"])])
data class BalanceCompleteness(
    override var _id: Long = 0,
    @Column(dbColumnName = "event_time") override val eventTime: Long = 0,
    @Column(dbColumnName = "create_num") override val createNum: Long = 0,
    @Column(dbColumnName = "upload_num") override val uploadNum: Long = 0,
    @Column(dbColumnName = "sequence_id", defaultValue = "0") override val sequenceId: String? = "0"
) : IBalanceCompleteness
