package com.oplus.nearx.track.internal.storage.db.app.track.entity

/**
 * A stored event: its row id, the encrypted event JSON and its time, the kind of table it belongs to (net type
 * 1 all networks / 2 Wi-Fi, upload type 1 timing / 2 real-time / 3 hash), how [data] is encrypted and the data
 * type (0 business / 1 technical).
 */
interface ITrackEvent {
    val _id: Long
    val data: String
    val eventTime: Long
    val netType: Int
    val isRealTime: Boolean
    val uploadType: Int
    val encryptType: Int
    val dataType: Int
}
