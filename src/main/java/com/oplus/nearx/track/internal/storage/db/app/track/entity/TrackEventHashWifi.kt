package com.oplus.nearx.track.internal.storage.db.app.track.entity

import androidx.annotation.Keep
import database.schema.Column
import database.schema.Entity
import database.schema.Index

/**
 * 事件表
 */
@Keep
@Entity(tableName = "event_hash_wifi", addedVersion = 4, indices = [Index(value = ["event_time"])])
internal data class TrackEventHashWifi(
        override var _id: Long = 0,
        @Column override var data: String = "",
        @Column(dbColumnName = "event_time") override var eventTime: Long = 0,
        override val netType: Int = 2,
        override val isRealTime: Boolean = false,
        override val uploadType: Int = 3,
        @Column override val encryptType: Int = 0,
        @Column(dbColumnName = "data_type", defaultValue = "0") override val dataType: Int = 0
) : ITrackEvent
