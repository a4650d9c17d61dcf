package com.oplus.nearx.track.internal.storage.db.app.track.entity

import androidx.annotation.Keep
import database.schema.Column
import database.schema.Entity
import database.schema.Index

/**
 * 事件表: real-time events, whatever their network.
 */
@Keep
@Entity(tableName = "event_realtime", addedVersion = 1, indices = [Index(value = ["event_time"])])
internal data class TrackEventRealTime(
        override var _id: Long = 0,
        @Column override var data: String = "",
        @Column(dbColumnName = "event_time") override var eventTime: Long = 0,
        override val netType: Int = 1,
        override val isRealTime: Boolean = true,
        override val uploadType: Int = 2,
        @Column(addedVersion = 3) override val encryptType: Int = 0,
        @Column(addedVersion = 4, dbColumnName = "data_type", defaultValue = "0") override val dataType: Int = 0
) : ITrackEvent
