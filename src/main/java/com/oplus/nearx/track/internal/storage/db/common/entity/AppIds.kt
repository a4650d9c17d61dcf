package com.oplus.nearx.track.internal.storage.db.common.entity

import androidx.annotation.Keep
import database.schema.Column
import database.schema.Entity

/**
 * An app registered with the SDK.
 */
@Keep
@Entity(tableName = "app_ids", addedVersion = 1)
data class AppIds(
    var _id: Long = 0,
    @Column(dbColumnName = "app_id", isUnique = true) val appId: Long = 0,
    @Column(dbColumnName = "create_time") val createTime: Long = System.currentTimeMillis(),
    @Column(dbColumnName = "update_time") val updateTime: Long = System.currentTimeMillis()
)
